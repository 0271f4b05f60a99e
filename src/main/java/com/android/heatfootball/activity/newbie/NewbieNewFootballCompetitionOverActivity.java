/*
 * Shows a post-match summary screen filled with fixed literal match figures (level, heat score,
 * speeds, heart rates, positions, a radar chart and a rotated heat-map image) and builds a share
 * poster from the same values. onCreate sets window flags and computes a scale factor from the
 * screen size in initRatio. It then binds views, applies typefaces, sizes several views by that
 * factor and calls populateData to fill them. The finish and retry buttons appear only two seconds
 * after the heat map first lays out; each stores a guide status in FootballPrefs and closes the
 * activity, and the finish path also posts a report through uploadPopInfo. Back presses are
 * ignored, so those buttons are the only exits.
 */
package com.android.heatfootball.activity.newbie;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MapUtils;
import app.heatmap.core.TimeUtils;
import app.guide.radar.RadarData;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.ui.animation.ViewAnimations;
import app.util.AppInfo;
import app.util.ScreenUtils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.heatfootball.activity.MainActivity;
import com.android.heatfootball.activity.StartFragment;
import com.android.heatfootball.view.GradientTextView;
import com.android.heatfootball.view.radarmap.RadarMapView;
import com.yumimobi.heatfootball.hw.R;

import java.util.Map;

import static android.content.ContentValues.TAG;

/**
 * Instance fields are public so the static accessors and anonymous listeners can reach them, and
 * every size computed from ratio depends on initRatio having run first.
 */
public class NewbieNewFootballCompetitionOverActivity extends Activity {

    /**
     * Portrait-ordered screen size from initRatio; the layout listener in populateData later
     * overwrites screenWidth with the progress bar's measured width.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Uniform scale against a 1080x1920 reference; it keeps its default of 1 if initRatio throws.
     */
    public float ratio = 1;
    /**
     * Screen density divided by 3, set in initRatio.
     */
    public float densityRatio = 1;
    public RelativeLayout saveShareBg, overLayout;
    public TextView title;
    public GradientTextView levelText;
    public GradientTextView levelTextSmall;
    public GradientTextView heatNum;
    public TextView heatNumTitle;
    public TextView experience;
    public TextView positionOne;
    public TextView positionTwo;
    public TextView positionThree;
    public TextView playCalories;
    public TextView runMaxSpeed;
    public TextView runSprintsNum;
    public TextView runAverageSpeed;
    public TextView maxHeartRate;
    public TextView averageHeartRate;
    public TextView runIntensity;
    public ConstraintLayout shareView;
    public ImageView userImageBg;
    public ImageView backIcon;
    public ImageView userImage;
    public TextView userName;
    public ImageView heatMapImage;
    public TextView positionName;
    public TextView matchTime;
    public TextView runDistance;
    public TextView playTime;
    public ProgressBar levelProgressBar;
    public ImageView levelProgressIcon;
    public TextView saveShareImage;
    public TextView shareButton;
    public RadarMapView radarMap;
    public RadarData radarData;
    public TextView againButton;
    public TextView overButton;

    /**
     * Match values are set in populateData and passed both to the on-screen views and to the share
     * poster, so both show the same figures.
     */
    public String distance;
    public String duration;
    public String timeStamp;
    public String stadiumName;
    public String matchNumber;
    /**
     * Poster built in populateData; it stays null when the heat-map drawable fails to decode.
     */
    public Bitmap shareBitmap;
    /**
     * Self reference read inside anonymous listeners and passed as the poster's context.
     */
    public Activity mActivity;

    /**
     * Launches this screen from the given activity with an empty extras bundle; nothing is read
     * back from the intent here.
     */
    public synchronized static void start(Activity activity) {
        Intent intent = new Intent(activity, NewbieNewFootballCompetitionOverActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is translucent, and from API 28 content may extend into the
        // short-edge display cutout with a fullscreen, stable layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // FLAG_FULLSCREEN is cleared so the layout-in-screen and no-limits flags below govern the
        // window; setFullScreen then hides the bars through system UI flags instead.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The content must be set before any findViewById, and initRatio must run before the first
        // size computed from ratio or screenWidth below.
        setContentView(R.layout.newbie_football_competition_over_new);
        mActivity = this;
        setFullScreen();
        initRatio();
        // Fonts are loaded from assets on every creation and are shared by role: Source Han for
        // labels and units, Bebas for numbers, YouShe for level and heat text, SimHei for names.
        Typeface bebasTypeface = Typeface.createFromAsset(getAssets(), "fonts/BEBAS.TTF");
        Typeface sourceHanTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        Typeface simheiTypeface = Typeface.createFromAsset(getAssets(), "fonts/SIMHEI.TTF");
        Typeface youSheTypeface = Typeface.createFromAsset(getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");

        Log.d(TAG, "FootballCompetitionOverActivity onCreate: ");
        levelTextSmall = findViewById(R.id.heat_football_lv_view1);
        title = findViewById(R.id.heat_competition_over_new_title);
        levelText = findViewById(R.id.heat_football_lv_view);

        heatNum = findViewById(R.id.heat_football_heat_num);
        heatNumTitle = findViewById(R.id.heat_football_heat_num_title);
        experience = findViewById(R.id.heat_football_experience);
        positionOne = findViewById(R.id.heat_football_position1);
        positionTwo = findViewById(R.id.heat_football_position2);
        positionThree = findViewById(R.id.heat_football_position3);

        playCalories = findViewById(R.id.heat_football_play_calories);
        runMaxSpeed = findViewById(R.id.heat_football_run_max_speed);
        runSprintsNum = findViewById(R.id.heat_football_run_sprints_num);
        runAverageSpeed = findViewById(R.id.heat_football_run_average_speed);
        maxHeartRate = findViewById(R.id.heat_football_max_heart_rate);
        averageHeartRate = findViewById(R.id.heat_football_average_heart_rate);
        runIntensity = findViewById(R.id.heat_football_run_intensity);
        shareView = findViewById(R.id.heat_football_share_view);
        saveShareBg = findViewById(R.id.heat_football_save_share_bg);
        overLayout = findViewById(R.id.heat_football_newbie_over_layout);
        overButton = findViewById(R.id.heat_football_newbie_over_button);
        againButton = findViewById(R.id.heat_football_newbie_again_button);
        TextView playCaloriesTitle = findViewById(R.id.heat_football_play_calories_title);
        TextView playCaloriesUnit = findViewById(R.id.heat_football_play_calories_unit);
        TextView runMaxSpeedTitle = findViewById(R.id.heat_football_run_max_speed_title);
        TextView runMaxSpeedUnit = findViewById(R.id.heat_football_run_max_speed_unit);
        TextView runSprintsNumTitle = findViewById(R.id.heat_football_run_sprints_num_title);
        TextView runAverageSpeedTitle = findViewById(R.id.heat_football_run_average_speed_title);
        TextView runAverageSpeedUnit = findViewById(R.id.heat_football_run_average_speed_unit);
        TextView maxHeartRateTitle = findViewById(R.id.heat_football_max_heart_rate_title);
        TextView averageHeartRateTitle = findViewById(R.id.heat_football_average_heart_rate_title);
        TextView runIntensityTitle = findViewById(R.id.heat_football_run_intensity_title);
        TextView runIntensityUnit = findViewById(R.id.heat_football_run_intensity_unit);


        playCaloriesTitle.setTypeface(sourceHanTypeface);
        playCaloriesUnit.setTypeface(sourceHanTypeface);
        runMaxSpeedTitle.setTypeface(sourceHanTypeface);
        runMaxSpeedUnit.setTypeface(sourceHanTypeface);
        runSprintsNumTitle.setTypeface(sourceHanTypeface);
        runAverageSpeedTitle.setTypeface(sourceHanTypeface);
        runAverageSpeedUnit.setTypeface(sourceHanTypeface);
        maxHeartRateTitle.setTypeface(sourceHanTypeface);
        averageHeartRateTitle.setTypeface(sourceHanTypeface);
        runIntensityTitle.setTypeface(sourceHanTypeface);
        runIntensityUnit.setTypeface(sourceHanTypeface);

        experience.setTypeface(bebasTypeface);
        title.setTypeface(sourceHanTypeface);

        positionOne.setTypeface(bebasTypeface);
        positionTwo.setTypeface(bebasTypeface);
        positionThree.setTypeface(bebasTypeface);
        playCalories.setTypeface(bebasTypeface);
        runMaxSpeed.setTypeface(bebasTypeface);
        runSprintsNum.setTypeface(bebasTypeface);
        runAverageSpeed.setTypeface(bebasTypeface);
        maxHeartRate.setTypeface(bebasTypeface);
        averageHeartRate.setTypeface(bebasTypeface);
        runIntensity.setTypeface(bebasTypeface);

        levelText.setTypeface(youSheTypeface);
        levelTextSmall.setTypeface(youSheTypeface);
        heatNum.setTypeface(youSheTypeface);
        heatNumTitle.setTypeface(youSheTypeface);
        // The level labels get a two-colour gradient and the heat number a three-colour one, each
        // through GradientTextView.setLinearGradient.
        levelText.setLinearGradient(Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), 0);
        levelTextSmall.setLinearGradient(Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), 0);
        heatNum.setLinearGradient(Color.parseColor("#FFFAF871"), Color.parseColor("#FFFDA657"), Color.parseColor("#FFFF7D3A"));

        backIcon = findViewById(R.id.heat_football_competition_over_back1);
        // The cast requires the back icon to sit in a LinearLayout; at ratio 0.5 it becomes 16 by
        // 25 px, because (int) truncates 25.5.
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backIcon.getLayoutParams();
        backParams.width = (int) (33 * ratio);
        backParams.height = (int) (51 * ratio);
        backIcon.setLayoutParams(backParams);

        View back = findViewById(R.id.heat_football_competition_over_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        heatMapImage = findViewById(R.id.heat_football_competition_over_heat_map);
        ConstraintLayout.LayoutParams heatMapParams = (ConstraintLayout.LayoutParams) heatMapImage.getLayoutParams();
        // Height keeps a 563:375 width-to-height proportion using integer division; a 1080 px
        // screen gives 1080*375/563 = 719 px.
        heatMapParams.height = screenWidth * 375 / 563;
        heatMapImage.setLayoutParams(heatMapParams);

        // Runs after the first layout pass and schedules the button reveal two seconds later; the
        // listener removes itself, so later layouts do not schedule it again.
        heatMapImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                heatMapImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay and its two buttons become visible and gain press handling
                        // only at this point, so neither button can act during the first two
                        // seconds.
                        overLayout.setVisibility(View.VISIBLE);
                        ViewAnimations.fadeInPop(overButton);
                        ViewAnimations.fadeInPop(againButton);
                        ViewAnimations.attachPressAnimation(overButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The close happens in onAnimationEnd so the press animation plays
                                // out first; status 1 is stored and the report sent before finish.
                                FootballPrefs.setNewbieGuideStatus(mActivity, 1);
                                uploadPopInfo();
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        ViewAnimations.attachPressAnimation(againButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Retry sets StartFragment's static flag and resets the stored
                                // status to 0, then finishes without the upload done by the finish
                                // button.
                                StartFragment.pendingNewbieGuide = true;
                                FootballPrefs.setNewbieGuideStatus(mActivity, 0);
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }, 2000);
                heatMapImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        levelProgressBar = findViewById(R.id.heat_football_lv_progressbar);
        levelProgressIcon = findViewById(R.id.heat_football_lv_progressbar_icon);

        userImage = findViewById(R.id.heat_football_user_image);
        ConstraintLayout.LayoutParams userImageParams = (ConstraintLayout.LayoutParams) userImage.getLayoutParams();
        // Avatar and background get identical size and margins so they overlap; at ratio 0.5 both
        // are 75 px square with 15 px left and 12 px top margins.
        userImageParams.width = (int) (150 * ratio);
        userImageParams.height = (int) (150 * ratio);
        userImageParams.setMargins((int) (30 * ratio), (int) (24 * ratio), 0, 0);
        userImage.setLayoutParams(userImageParams);

        userImageBg = findViewById(R.id.heat_football_user_image_bg);
        ConstraintLayout.LayoutParams userImageBgParams = (ConstraintLayout.LayoutParams) userImageBg.getLayoutParams();
        userImageBgParams.width = (int) (150 * ratio);
        userImageBgParams.height = (int) (150 * ratio);
        userImageBgParams.setMargins((int) (30 * ratio), (int) (24 * ratio), 0, 0);
        userImageBg.setLayoutParams(userImageBgParams);

        userName = findViewById(R.id.heat_football_user_name);
        userName.setTypeface(simheiTypeface);
        // The typeface is set first so the width is measured with its metrics. A name wider than
        // 420*ratio px gets a capped width, and the small level label replaces the large one. At
        // ratio 1 a name measuring 500 px takes this branch and one measuring 300 px takes the
        // else.
        if (measureTextWidth(userName, FootballPrefs.getNickname(this)) > 420 * ratio) {
            ConstraintLayout.LayoutParams userNameParams = (ConstraintLayout.LayoutParams) userName.getLayoutParams();
            userNameParams.width = (int) (420 * ratio);
            userNameParams.setMargins((int) (30 * ratio), (int) (50 * ratio), 0, 0);
            userName.setLayoutParams(userNameParams);
            userName.setText(FootballPrefs.getNickname(this));
            levelText.setVisibility(View.GONE);
            levelTextSmall.setVisibility(View.VISIBLE);
        } else {
            userName.setText(FootballPrefs.getNickname(this));
            levelText.setVisibility(View.VISIBLE);
            levelTextSmall.setVisibility(View.GONE);
        }

        positionName = findViewById(R.id.heat_football_position_name);
        ConstraintLayout.LayoutParams positionNameParams = (ConstraintLayout.LayoutParams) positionName.getLayoutParams();
        positionNameParams.width = (int) (340 * ratio);
        positionName.setLayoutParams(positionNameParams);
        positionName.setTypeface(simheiTypeface);
        matchTime = findViewById(R.id.heat_football_time);
        matchTime.setTypeface(sourceHanTypeface);
        runDistance = findViewById(R.id.heat_football_run_distance);
        runDistance.setTypeface(bebasTypeface);
        radarMap = findViewById(R.id.heat_football_radar_map);
        TextView runDistanceTitle = findViewById(R.id.heat_football_run_distance_title);
        runDistanceTitle.setTypeface(sourceHanTypeface);
        playTime = findViewById(R.id.heat_football_play_time);
        playTime.setTypeface(bebasTypeface);
        TextView playTimeTitle = findViewById(R.id.heat_football_play_time_title);
        playTimeTitle.setTypeface(sourceHanTypeface);
        // When no avatar bitmap comes back, userRoundBitmap stays null and the image view is set
        // to no bitmap.
        Bitmap userBitmap = BitmapDownloadUtil.getUserImage(this, FootballPrefs.getAvatarUrl(this));
        Bitmap userRoundBitmap = null;
        if (userBitmap != null) {
            // The bitmap is scaled to a fixed 150x150 regardless of ratio, while the view that
            // shows it is 150*ratio px.
            Bitmap scaleBitmap = PosterBitmapUtil.scaleBitmap(userBitmap, 150f, 150f);
            userRoundBitmap = PosterBitmapUtil.makeRoundedBitmap(scaleBitmap, 48);
        }
        userImage.setImageBitmap(userRoundBitmap);
        saveShareImage = findViewById(R.id.heat_football_save_share_image);
        saveShareImage.setTypeface(sourceHanTypeface);
        shareButton = findViewById(R.id.heat_football_share_button);
        shareButton.setTypeface(sourceHanTypeface);
        // Runs last because it writes into views bound above, including radarMap, heatMapImage and
        // the level progress bar.
        populateData();
    }

    /**
     * Measures with the view's own paint, so the result reflects whatever typeface and text size
     * are already set on that view.
     */
    public static float measureTextWidth(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        return paint.measureText(text);
    }

    /**
     * Static accessor returning the stored self reference.
     */
    public static Activity getActivity(NewbieNewFootballCompetitionOverActivity activity) {
        return activity.mActivity;
    }

    /**
     * Sets ratio to the smaller of width/1080 and height/1920 after forcing portrait order. For
     * example, 1080x2340 gives ratioW 1 and ratioH 1.21875, so ratio is 1, and 720x1280 gives
     * about 0.667 on both. Any exception resets ratio to 1, and the screen sizes keep whatever was
     * assigned before the failure.
     */
    public final void initRatio() {
        try {
            int[] screenSizes = ScreenUtils.getScreenSize();
            screenWidth = screenSizes[0];
            screenHeight = screenSizes[1];

            DisplayMetrics dm = new DisplayMetrics();
            // The real metrics height is taken when it exceeds the ScreenUtils height, so the
            // larger of the two is kept.
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);

            int heightPixels = dm.heightPixels;
            if (heightPixels > screenHeight) {
                screenHeight = heightPixels;
            }


            int tempSize;
            // The swap makes width always the shorter side, so the 1080x1920 comparison stays in
            // portrait even when the activity is created in landscape.
            if (screenWidth > screenHeight) {
                tempSize = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tempSize;
            }

            float ratioW = screenWidth / 1080f;
            float ratioH = screenHeight / 1920f;
            densityRatio = ScreenUtils.getScreenDensity() / 3f;
            Log.d(TAG, "getRatio densityRation: " + densityRatio);
            if (ratioW < ratioH) {
                ratio = ratioW;
            } else {
                ratio = ratioH;
            }
            Log.d(TAG, "getRatio ratio: " + ratio);
        } catch (Exception e) {
            ratio = 1f;
        }
    }

    /**
     * The empty override consumes the back key, so the summary can only be left through the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * From API 19 the status and navigation bars are hidden in sticky immersive mode, where a
     * swipe shows them briefly and they hide again; between API 12 and 18 a single value is
     * applied to the decor view.
     */
    public void setFullScreen() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Posts a signed report through RequestUtils with pop fixed at "1" and the current time in
     * milliseconds. Context comes from MainActivity's static reference rather than this activity,
     * and both callbacks ignore the result.
     */
    public void uploadPopInfo() {
        long time = System.currentTimeMillis();

        // key and value are parallel arrays paired by index, so a new field must be inserted into
        // both at the same position.
        String[] key = new String[]{"channel", "huid", "pop", "systemType", "time", "version"};
        String[] value = new String[]{ChannelUtils.getChannel(MainActivity.currentActivity), FootballPrefs.getHuid(MainActivity.currentActivity), "1","android", String.valueOf(time), AppInfo.getVersionName(MainActivity.currentActivity)};
        Map<String, String> map = MapUtils.toMap(key, value);

        RequestUtils.postSignedRequest(MainActivity.currentActivity, "https://api.example/updateUserPopInfo.php", key, value, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Static accessors used by the progress-bar layout listener to reach the icon and bar.
     */
    public static ImageView getLevelProgressIcon(NewbieNewFootballCompetitionOverActivity activity) {
        return activity.levelProgressIcon;
    }

    public static ProgressBar getLevelProgressBar(NewbieNewFootballCompetitionOverActivity activity) {
        return activity.levelProgressBar;
    }

    /**
     * Fills every bound view from fixed literal values, builds the radar chart and the share
     * poster, and positions the level icon once the bar is measured; it must run after onCreate
     * has bound all these views.
     */
    public final void populateData() {
        distance = "6.52";
        duration = "02:00:00";
        timeStamp = TimeUtils.formatTimeStamp(System.currentTimeMillis());
        stadiumName = "测试球场";
        matchNumber = "1";
        String level = "0";
        Log.d(TAG, "timeStamp: " + timeStamp);
        String maxSpeed = "15.70";
        String averageSpeed = "22.56";
        // speeds are shown with '"' in place of the decimal point
        maxSpeed = maxSpeed.replace(".", "\"");
        averageSpeed = averageSpeed.replace(".", "\"");
        // Six labels pair with six values over six grid levels; all values are 60 and are drawn
        // animated once radarMap receives the data.
        radarData = new RadarData();
        radarData.setSides(6);
        radarData.setBorderColor(Color.parseColor("#5C40B1FF"));
        radarData.setLabels(new String[]{"身体", "防守", "速度", "积极性", "进攻", "耐力"});
        radarData.setValues(new Double[]{60d, 60d, 60d, 60d, 60d, 60d});
        radarData.setTextSize(26);
        radarData.setLabelColor(Color.parseColor("#FFFFFFFF"));
        radarData.setAreaColor(Color.parseColor("#990AB25D"));
        radarData.setShowValues(true);
        radarMap.setData(radarData);
        levelText.setText("Lv" + level);
        levelTextSmall.setText("Lv" + level);
        String heatNumValue = "168";
        String completionValue = "1000";
        // Experience reads as progress over target, here 168/1000, the same pair later fed to the
        // progress bar.
        experience.setText(heatNumValue.concat("/").concat(completionValue));
        heatNum.setText("168");
        runMaxSpeed.setText(maxSpeed);
        runAverageSpeed.setText(averageSpeed);
        playCalories.setText("788");
        maxHeartRate.setText("128");
        averageHeartRate.setText("99");
        runIntensity.setText("36");
        runSprintsNum.setText("19");
        String position = "中锋";
        // A comma-separated list fills up to three position labels. This value has no comma, so
        // split yields one element: positionOne shows it, and the other two are hidden.
        String[] positions = position.split(",");
        if (positions != null && positions.length > 0) {
            positionOne.setText(positions[0]);
        }
        if (positions != null && positions.length > 1) {
            positionTwo.setText(positions[1]);
        } else {
            positionTwo.setVisibility(View.GONE);
        }
        if (positions != null && positions.length > 2) {
            positionThree.setText(positions[2]);
        } else {
            positionThree.setVisibility(View.GONE);
        }

        // The drawable is shown rotated by -90 degrees, while the poster receives the unrotated
        // bitmap.
        Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.instructions_heatmap);

        if (map != null) {
            Bitmap finalBitmap = PosterBitmapUtil.rotateBitmap(map, -90);
            heatMapImage.setImageBitmap(finalBitmap);
            shareBitmap = PosterBitmapUtil.makeSharePoster(mActivity, map, distance, duration, timeStamp, stadiumName, matchNumber, "Lv" + level, heatNumValue, maxSpeed, new Double[]{60d, 60d, 60d, 60d, 60d, 60d});
        }
        // Distance, duration, stadium and title are written after the poster is built, from the
        // same fields passed into it.
        runDistance.setText(distance + "");
        playTime.setText(duration);
        // The stored timeStamp is passed back through TimeUtils.formatTimeStamp for display.
        matchTime.setText(TimeUtils.formatTimeStamp(timeStamp));
        positionName.setText(stadiumName);
        title.setText("热力足球第" + "1" + "场");

        // Max and progress are parsed from the same strings shown in the experience text; a
        // non-numeric value would throw NumberFormatException here.
        levelProgressBar.setMax(Integer.valueOf(completionValue));
        levelProgressBar.setProgress(Integer.valueOf(heatNumValue));
        levelProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //此处在onGlobalLayout回调函数中移除onGlobalLayoutListener
                getLevelProgressBar(NewbieNewFootballCompetitionOverActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Once the bar has a width, the icon moves to the fill point: width divided by
                // max, times progress, minus 19 px. For a 600 px bar that is 600/1000*168 = 100.8,
                // minus 19, giving 81.8 px. The width is stored into screenWidth, replacing the
                // value set by initRatio.
                screenWidth = getLevelProgressBar(NewbieNewFootballCompetitionOverActivity.this).getWidth();
                Log.i("TAG", "MainActivity onCreate()==" + getLevelProgressBar(NewbieNewFootballCompetitionOverActivity.this).getWidth());
                double per = getLevelProgressBar(NewbieNewFootballCompetitionOverActivity.this).getMax();
                per = (1 / per) * screenWidth;
                float iconMove = (float) per * Integer.valueOf(heatNumValue) - 19;
                getLevelProgressIcon(NewbieNewFootballCompetitionOverActivity.this).setTranslationX(iconMove);
                getLevelProgressBar(NewbieNewFootballCompetitionOverActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }
}
