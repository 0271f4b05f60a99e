/*
 * Shows the summary screen for one finished match and prepares it for sharing. A caller starts it
 * through launch with a data type and a match id. onCreate sets the window flags, computes a scale
 * ratio against a 1080 by 1920 base, then sizes and styles the views. It then calls loadData,
 * which reads the match info and stats maps for that id and writes formatted values into the
 * texts, the radar chart, the level bar and the heat-map image. The same values are kept in fields
 * so the share button, the delayed snapshot of the share view and asynchronous callbacks can read
 * them later through the static getters.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchDao;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.TimeUtils;
import app.util.ScreenUtils;
import app.request.StatisticsReporter;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import app.guide.radar.RadarData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.heatfootball.view.GradientTextView;
import com.android.heatfootball.view.radarmap.RadarMapView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.io.IOException;
import java.util.Map;

/**
 * Back presses are swallowed by onBackPressed, so the screen closes only through the click handler
 * on the back view, which calls finish.
 */
public class NewFootballCompetitionOverActivity extends Activity {
    public ImageView backImage;
    public GradientTextView levelText;
    public GradientTextView levelTextWide;
    public GradientTextView heatNumText;
    public TextView heatNumTitle;
    public TextView experienceText;
    public TextView playTimeText;
    public TextView position1Text;
    public TextView position2Text;
    public TextView position3Text;
    public TextView caloriesText;
    public TextView maxSpeedText;
    public TextView sprintsText;
    public TextView avgSpeedText;
    public TextView maxHeartRateText;
    public TextView avgHeartRateText;
    public TextView intensityText;
    public TextView userNameText;
    public TextView positionNameText;
    public TextView distanceText;
    public TextView timeText;
    public TextView shareTitle;

    public ProgressBar levelProgress;
    public ImageView progressIcon;

    public ImageView userImage;
    public ImageView userImageBg;
    public ImageView heatMapImage;


    public RadarMapView radarMap;

    public Activity activity;

    /**
     * Six radar-chart axis scores parsed from the stats map; a missing or unparsable entry leaves
     * 0. Both the radar value array and the poster array use the order body, defense, speed,
     * enthusiasm, attack, endurance, which matches the label array.
     */
    public double defense;//防守
    public double attack;//进攻
    public double speed;//速度
    public double bmi;//身体
    public double ability;//耐力
    public double enthusiasm;//积极性

    /**
     * Display strings that loadData fills and the share button forwards to FootballShareActivity.
     * They stay null until loadData handles data type "1" or "2".
     */
    public String level;
    public String hotValue;
    public String dashSpeed;
    public String calories;
    public String dashNum;
    public String highTime;

    public ConstraintLayout shareView;
    /**
     * Bitmap read from shareView's drawing cache two seconds after onCreate, then written to a
     * file prepared under the name shareViewImage.
     */
    public Bitmap shareBitmap;
    /**
     * Share poster built from the heat-map bitmap. It is set at once from the cached bitmap, or
     * later in the image-loading callback. It stays null when neither produces a bitmap.
     */
    public Bitmap heatMapBitmap;
    public String mid;

    public RadarData radarData;

    /**
     * computeScreenRatio first sets this to the shorter screen side. The level bar's layout
     * listener later overwrites it with the bar's width, so anything computed from it after the
     * first layout uses the bar width.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Scale factor for the hard-coded pixel sizes: the smaller of width/1080 and height/1920. It
     * falls back to 1.0 when computeScreenRatio throws. densityRatio is the screen density divided
     * by 3.
     */
    public float ratio = 1.0f;
    public float densityRatio = 1.0f;


    public String parkName;
    public String gameNumber;
    public String playTime;
    public String distance;
    public String timeStamp;

    /**
     * Bound to the looper of the thread that constructs the activity (the main thread), so the
     * delayed snapshot task runs on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Puts the data type and match id into the extras under the keys that loadData reads back.
     * Only the values "1" and "2" cause loadData to fill the screen.
     */
    public static synchronized void launch(Activity activity, String dataType, String mid, int blinkCount) {
        Intent intent = new Intent(activity, NewFootballCompetitionOverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dataType", dataType);
        bundle.putString("mid", mid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is translucent so content draws beneath it. From API 28 the
        // short-edges cutout mode lets the window extend into display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            // applyImmersiveMode, called below, replaces these flags, because
            // setSystemUiVisibility sets the whole flag set rather than adding to it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        //取消全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN from the current attributes, then lets the window lay out over
        // the screen decorations without limits.
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.football_competition_over_new);
        activity = this;
        applyImmersiveMode();
        // Must run before any size below is multiplied by ratio. Otherwise ratio is still 1.0 and
        // screenWidth is still 0, which would give the heat map zero height.
        computeScreenRatio();
        // Four asset fonts: bebas for numbers, Source Han Sans for titles and units, SimHei for
        // the user and park names, and the block font for the level and heat values.
        final Typeface bebas = Typeface.createFromAsset(getAssets(), "fonts/BEBAS.TTF");
        final Typeface sourceHanSansCN = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        final Typeface simHeiFont = Typeface.createFromAsset(getAssets(), "fonts/SIMHEI.TTF");
        final Typeface blockMessyFont = Typeface.createFromAsset(getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        android.util.Log.d("ContentValues", "FootballCompetitionOverActivity onCreate: ");
        levelText = (GradientTextView) findViewById(R.id.heat_football_lv_view);
        levelTextWide = (GradientTextView) findViewById(R.id.heat_football_lv_view1);
        heatNumText = (GradientTextView) findViewById(R.id.heat_football_heat_num);
        heatNumTitle = (TextView) findViewById(R.id.heat_football_heat_num_title);
        shareTitle = (TextView) findViewById(R.id.heat_competition_over_new_title);
        experienceText = (TextView) findViewById(R.id.heat_football_experience);
        position1Text = (TextView) findViewById(R.id.heat_football_position1);
        position2Text = (TextView) findViewById(R.id.heat_football_position2);
        position3Text = (TextView) findViewById(R.id.heat_football_position3);
        caloriesText = (TextView) findViewById(R.id.heat_football_play_calories);
        maxSpeedText = (TextView) findViewById(R.id.heat_football_run_max_speed);
        sprintsText = (TextView) findViewById(R.id.heat_football_run_sprints_num);
        avgSpeedText = (TextView) findViewById(R.id.heat_football_run_average_speed);
        maxHeartRateText = (TextView) findViewById(R.id.heat_football_max_heart_rate);
        avgHeartRateText = (TextView) findViewById(R.id.heat_football_average_heart_rate);
        intensityText = (TextView) findViewById(R.id.heat_football_run_intensity);

        shareView = findViewById(R.id.heat_football_share_view);
        // The drawing cache is enabled here so the delayed task can read a bitmap of the whole
        // share layout. The capture runs 2000 ms later, after loadData has written its values into
        // the views. An IOException while preparing or writing the file is only printed.
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareBitmap = shareView.getDrawingCache();
                try {
                    BitmapDownloadUtil.saveBitmap(shareBitmap, BitmapDownloadUtil.prepareSaveFile(activity, "shareViewImage"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        TextView caloriesTitle = findViewById(R.id.heat_football_play_calories_title);
        TextView caloriesUnit = findViewById(R.id.heat_football_play_calories_unit);
        TextView maxSpeedTitle = findViewById(R.id.heat_football_run_max_speed_title);
        TextView maxSpeedUnit = findViewById(R.id.heat_football_run_max_speed_unit);
        TextView sprintsNumTitle = findViewById(R.id.heat_football_run_sprints_num_title);
        TextView avgSpeedTitle = findViewById(R.id.heat_football_run_average_speed_title);
        TextView avgSpeedUnit = findViewById(R.id.heat_football_run_average_speed_unit);
        TextView maxHeartRateTitle = findViewById(R.id.heat_football_max_heart_rate_title);
        TextView avgHeartRateTitle = findViewById(R.id.heat_football_average_heart_rate_title);
        TextView intensityTitle = findViewById(R.id.heat_football_run_intensity_title);
        TextView intensityUnit = findViewById(R.id.heat_football_run_intensity_unit);

        caloriesTitle.setTypeface(sourceHanSansCN);
        caloriesUnit.setTypeface(sourceHanSansCN);
        maxSpeedTitle.setTypeface(sourceHanSansCN);
        maxSpeedUnit.setTypeface(sourceHanSansCN);
        sprintsNumTitle.setTypeface(sourceHanSansCN);
        avgSpeedTitle.setTypeface(sourceHanSansCN);
        avgSpeedUnit.setTypeface(sourceHanSansCN);
        maxHeartRateTitle.setTypeface(sourceHanSansCN);
        avgHeartRateTitle.setTypeface(sourceHanSansCN);
        intensityTitle.setTypeface(sourceHanSansCN);
        intensityUnit.setTypeface(sourceHanSansCN);

        experienceText.setTypeface(bebas);

        shareTitle.setTypeface(sourceHanSansCN);

        position1Text.setTypeface(bebas);
        position2Text.setTypeface(bebas);
        position3Text.setTypeface(bebas);
        caloriesText.setTypeface(bebas);
        maxSpeedText.setTypeface(bebas);
        sprintsText.setTypeface(bebas);
        avgSpeedText.setTypeface(bebas);
        maxHeartRateText.setTypeface(bebas);
        avgHeartRateText.setTypeface(bebas);
        intensityText.setTypeface(bebas);

        levelText.setTypeface(blockMessyFont);
        levelTextWide.setTypeface(blockMessyFont);
        heatNumText.setTypeface(blockMessyFont);
        heatNumTitle.setTypeface(blockMessyFont);

        levelText.setLinearGradient(Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), 0);
        levelTextWide.setLinearGradient(Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), 0);
        heatNumText.setLinearGradient(Color.parseColor("#FFFAF871"), Color.parseColor("#FFFDA657"),
                Color.parseColor("#FFFF7D3A"));

        backImage = (ImageView) findViewById(R.id.heat_football_competition_over_back1);
        // The back arrow is sized from a 33 by 51 pixel base. On a 720 by 1280 screen, ratio is
        // 720/1080 = 0.667, giving 22 by 34. The click listener is on the enclosing view, not on
        // this image.
        LinearLayout.LayoutParams lparams1 = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        lparams1.width = (int) (33 * ratio);
        lparams1.height = (int) (51 * ratio);
        backImage.setLayoutParams(lparams1);
        findViewById(R.id.heat_football_competition_over_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        heatMapImage = findViewById(R.id.heat_football_competition_over_heat_map);
        ConstraintLayout.LayoutParams lparams = (ConstraintLayout.LayoutParams) heatMapImage.getLayoutParams();
        // Keeps the heat map at a 563:375 width-to-height proportion using integer division; a
        // 1080-wide screen gives 1080*375/563 = 719 pixels high.
        lparams.height = screenWidth * 375 / 563;
        heatMapImage.setLayoutParams(lparams);

        levelProgress = (ProgressBar) findViewById(R.id.heat_football_lv_progressbar);
        progressIcon = (ImageView) findViewById(R.id.heat_football_lv_progressbar_icon);

        userImage = (ImageView) findViewById(R.id.heat_football_user_image);
        // The avatar and its background frame get the same size and margins so they stay stacked:
        // 150 by 150 base pixels, 30 from the left and 24 from the top.
        ConstraintLayout.LayoutParams lparams4 = (ConstraintLayout.LayoutParams) userImage.getLayoutParams();
        lparams4.width = (int) (150 * ratio);
        lparams4.height = (int) (150 * ratio);
        lparams4.setMargins((int) (30 * ratio), (int) (24 * ratio), 0, 0);
        userImage.setLayoutParams(lparams4);

        userImageBg = (ImageView) findViewById(R.id.heat_football_user_image_bg);
        ConstraintLayout.LayoutParams lparams5 = (ConstraintLayout.LayoutParams) userImageBg.getLayoutParams();
        lparams5.width = (int) (150 * ratio);
        lparams5.height = (int) (150 * ratio);
        lparams5.setMargins((int) (30 * ratio), (int) (24 * ratio), 0, 0);
        userImageBg.setLayoutParams(lparams5);

        userNameText = (TextView) findViewById(R.id.heat_football_user_name);
        userNameText.setTypeface(simHeiFont);
        // measureTextWidth uses the paint that already carries the SimHei typeface set just above,
        // so the measurement matches what is drawn. A nickname wider than 420*ratio gets a fixed
        // width and margins, and the level moves to levelTextWide. At ratio 1.0, a 450-pixel name
        // takes this path; a 300-pixel name does not.
        if (measureTextWidth(userNameText, FootballPrefs.getNickname(this)) > 420f * ratio) {
            ConstraintLayout.LayoutParams lparamsx = (ConstraintLayout.LayoutParams) userNameText.getLayoutParams();
            lparamsx.width = (int) (420f * ratio);
            lparamsx.setMargins((int) (30f * ratio), (int) (50f * ratio), 0, 0);
            userNameText.setLayoutParams(lparamsx);
            userNameText.setText(FootballPrefs.getNickname(this));
            levelText.setVisibility(View.GONE);
            levelTextWide.setVisibility(View.VISIBLE);
        } else {
            userNameText.setText(FootballPrefs.getNickname(this));
            levelText.setVisibility(View.VISIBLE);
            levelTextWide.setVisibility(View.GONE);
        }


        positionNameText = findViewById(R.id.heat_football_position_name);
        ConstraintLayout.LayoutParams lparams6 = (ConstraintLayout.LayoutParams) positionNameText.getLayoutParams();
        lparams6.width = (int) (340 * ratio);
        positionNameText.setLayoutParams(lparams6);
        positionNameText.setTypeface(simHeiFont);

        timeText = (TextView) findViewById(R.id.heat_football_time);
        timeText.setTypeface(sourceHanSansCN);

        distanceText = (TextView) findViewById(R.id.heat_football_run_distance);
        distanceText.setTypeface(bebas);

        radarMap = findViewById(R.id.heat_football_radar_map);



        TextView distanceTitle = findViewById(R.id.heat_football_run_distance_title);
        distanceTitle.setTypeface(sourceHanSansCN);

        playTimeText = findViewById(R.id.heat_football_play_time);
        playTimeText.setTypeface(bebas);

        TextView playTimeTitle = findViewById(R.id.heat_football_play_time_title);
        playTimeTitle.setTypeface(sourceHanSansCN);

        // The avatar is scaled to 150 by 150 and rounded with radius 48 before display. When no
        // bitmap is found, null is passed and the view shows no image.
        Bitmap headBitmap = BitmapDownloadUtil.getUserImage(this, FootballPrefs.getAvatarUrl(this));
        if(headBitmap != null) {
            headBitmap = PosterBitmapUtil.scaleBitmap(headBitmap, 150f, 150f);
            headBitmap = PosterBitmapUtil.makeRoundedBitmap(headBitmap, 48);
        }
        userImage.setImageBitmap(headBitmap);

        // loadData needs every view found above, including radarMap and the level bar, because it
        // writes into them directly.
        loadData();

        findViewById(R.id.football_share_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the share click to analytics and to the statistics reporter, then hands
                // every loaded field to the share screen. On an unrecognised data type these are
                // still null and zero.
                FlurryAgent.logEvent("Share Bar");
                StatisticsReporter.report(NewFootballCompetitionOverActivity.this, "Share Bar", mid);
                FootballShareActivity.launch(NewFootballCompetitionOverActivity.this, mid, distance, playTime, timeStamp, parkName, gameNumber,
                        defense, attack, speed, bmi, ability, enthusiasm, level, hotValue, dashSpeed, calories, dashNum,
                        highTime);
            }
        });
    }

    //隐藏状态栏和导航栏，进入沉浸模式
    public void applyImmersiveMode() {
        // Below API 12 nothing changes. From API 19 the status and navigation bars are hidden, and
        // IMMERSIVE_STICKY shows them only briefly after a swipe from the edge.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB && currentapiVersion < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Both branches read the info and stats maps for mid and format them the same way. Type "2"
     * shows a lone "-" position as text and ends by calling syncMatch. Type "1" hides that
     * position and, when no cached bitmap exists, loads the heat map from heatmap_url. Any other
     * type leaves the views as laid out and the fields at their defaults.
     */
    public final void loadData() {
        Intent intent = getIntent();
        String dataType = intent.getStringExtra("dataType");
        mid = intent.getStringExtra("mid");
        if (TextUtils.equals(dataType, "2")) {
            Map<String, String> matchInfo = MatchRecordStore.getMatchInfo(activity, dataType, mid);
            distance = matchInfo.get("distance_all");
            playTime = matchInfo.get("playtime_string");
            timeStamp = matchInfo.get("time_stamp");
            parkName = matchInfo.get("park_name");
            gameNumber = matchInfo.get("game_number");
            Log.d("ContentValues", "timeStamp: " + timeStamp);

            Map<String, String> matchStats = MatchDao.getMatchStats(activity, mid);
            defense = parseDouble(matchStats.get("defense"));
            attack = parseDouble(matchStats.get("attack"));
            speed = parseDouble(matchStats.get("speed"));
            bmi = parseDouble(matchStats.get("bmi"));
            ability = parseDouble(matchStats.get("ability"));
            enthusiasm = parseDouble(matchStats.get("enthusiasm"));
            level = orDash(matchStats.get("lv"));
            String levelValue = matchStats.get("level_value");
            String levelMaxValue = matchStats.get("level_max");
            hotValue = orDash(matchStats.get("hot_value"));
            String position = orDash(matchStats.get("position"));
            // Speed strings swap the decimal point for a double quote, so "5.30" is shown as 5"30;
            // a missing value stays "-".
            dashSpeed = orDash(matchStats.get("dash_speed")).replace('.', '"');
            String avgSpeed = orDash(matchStats.get("avg_speed")).replace('.', '"');
            // A zero, missing or unparsable reading shows "-". Any other value is truncated toward
            // zero by the int cast, so "312.8" shows 312. high_time has no such check and shows 0
            // when absent.
            calories = parseDouble(matchStats.get("cal")) == 0.0 ? "-" : "" + (int) parseDouble(matchStats.get("cal"));
            String maxHeartRate = (parseDouble(matchStats.get("max_heart_rate")) == 0.0) ? "-" : "" + (int) parseDouble(matchStats.get("max_heart_rate"));
            String avgHeartRate = parseDouble(matchStats.get("avg_heart_rate")) == 0.0 ? "-" : "" + (int) parseDouble(matchStats.get("avg_heart_rate"));
            highTime = "" + (int) parseDouble(matchStats.get("high_time"));
            dashNum = orDash(matchStats.get("dash_num"));

            // Labels and values are parallel arrays: labels[i] names values[i]. The same value
            // order goes to makeSharePoster, so reordering one array means reordering all three.
            radarData = new RadarData();
            radarData.setSides(6);//设置网格层数
            radarData.setBorderColor(Color.parseColor("#5C40B1FF"));//雷达区域的中心颜色

            String[] labels = {"身体", "防守", "速度", "积极性", "进攻", "耐力"};
            Double[] values = {bmi, defense, speed, enthusiasm, attack, ability};

            radarData.setLabels(labels);
            radarData.setValues(values);
            radarData.setTextSize(26);
            radarData.setLabelColor(Color.parseColor("#FFFFFFFF"));
            radarData.setAreaColor(Color.parseColor("#990AB25D"));
            radarData.setShowValues(true);
            // The chart receives the RadarData object itself; the setters above must all be called
            // before this line.
            radarMap.setData(radarData);

            levelText.setText("Lv" + level);
            levelTextWide.setText("Lv" + level);
            experienceText.setText(levelValue + "/" + levelMaxValue);
            heatNumText.setText(hotValue);
            maxSpeedText.setText(dashSpeed);
            avgSpeedText.setText(avgSpeed);
            caloriesText.setText(calories);
            maxHeartRateText.setText(maxHeartRate);
            avgHeartRateText.setText(avgHeartRate);
            intensityText.setText(highTime);
            sprintsText.setText(dashNum);

            // A string such as "ST,CM" fills two texts, and the third is hidden with GONE, which
            // collapses its space. A missing position arrives as "-" through orDash and is shown
            // as is in this branch.
            String[] positions = position.split(",");
            if (positions != null && positions.length > 0) {
                position1Text.setText(positions[0]);
            }

            if (positions != null && positions.length > 1) {
                position2Text.setText(positions[1]);
            } else {
                position2Text.setVisibility(View.GONE);
            }

            if (positions != null && positions.length > 2) {
                position3Text.setText(positions[2]);
            } else {
                position3Text.setVisibility(View.GONE);
            }

            // The cached heat map is looked up under the user id joined to the match id. The view
            // shows it rotated by -90 degrees, while the unrotated bitmap goes into the share
            // poster.
            Bitmap bmp = BitmapDownloadUtil.getCachedBitmap(activity, FootballPrefs.getHuid(activity) + mid);
            if (bmp != null) {
                heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(bmp, -90));
                heatMapBitmap = PosterBitmapUtil.makeSharePoster(activity, bmp, distance, playTime, timeStamp,
                        parkName, gameNumber, "Lv" + level, hotValue, dashSpeed, new Double[]{bmi, defense, speed, enthusiasm, attack, ability});
            }

            distanceText.setText("" + distance);
            playTimeText.setText(playTime);

            timeText.setText(TimeUtils.formatTimeStamp(timeStamp));
            positionNameText.setText(parkName);
            shareTitle.setText("热力足球第" + gameNumber + "场");
            // Precondition: both level values must parse as integers, because Integer.valueOf
            // throws for null or non-numeric text and stops the screen from opening.
            levelProgress.setMax(Integer.valueOf(levelMaxValue));
            levelProgress.setProgress(Integer.valueOf(levelValue));
            //布局完成后才能获得ProgressBar的宽度
            // The bar's width is 0 until layout, so the icon offset is computed in a global-layout
            // listener that removes itself so it runs once.
            levelProgress.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getProgressBar(NewFootballCompetitionOverActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            //此处获取宽度
                            screenWidth = getProgressBar(NewFootballCompetitionOverActivity.this).getWidth();
                            Log.i("TAG", "MainActivity onCreate()==" + getProgressBar(NewFootballCompetitionOverActivity.this).getWidth());
                            // Offset = width / max * value - 19. A 600-pixel bar with max 100 and
                            // value 40 gives 6 * 40 - 19 = 221 pixels of translation.
                            double progress = 1d / (double) getProgressBar(NewFootballCompetitionOverActivity.this).getMax() * (double) screenWidth;
                            float delta = (float) progress * Integer.valueOf(levelValue) - 19.0F;
                            getProgressIcon(NewFootballCompetitionOverActivity.this).setTranslationX(delta);
                            getProgressBar(NewFootballCompetitionOverActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

            // Called only after the whole screen has been filled, and only for data type "2".
            MatchRecordStore.syncMatch(activity, dataType, mid);
        } else if (TextUtils.equals(dataType, "1")) {
            Map<String, String> matchInfo = MatchRecordStore.getMatchInfo(activity, dataType, mid);
            distance = matchInfo.get("distance_all");
            playTime = matchInfo.get("playtime_string");
            timeStamp = matchInfo.get("time_stamp");
            // Remote heat-map address, used only when no bitmap is cached for this match.
            String imageUrl = matchInfo.get("heatmap_url");
            parkName = matchInfo.get("park_name");
            gameNumber = matchInfo.get("game_number");
            Log.d("ContentValues", "timeStamp1: " + timeStamp);

            Map<String, String> matchStats = MatchDao.getMatchStats(activity, mid);
            defense = parseDouble(matchStats.get("defense"));
            attack = parseDouble(matchStats.get("attack"));
            speed = parseDouble(matchStats.get("speed"));
            bmi = parseDouble(matchStats.get("bmi"));
            ability = parseDouble(matchStats.get("ability"));
            enthusiasm = parseDouble(matchStats.get("enthusiasm"));
            level = orDash(matchStats.get("lv"));
            String levelValue = orDash(matchStats.get("level_value"));
            String levelMaxValue = orDash(matchStats.get("level_max"));
            String heatValue = hotValue = orDash(matchStats.get("hot_value"));
            String position = orDash(matchStats.get("position"));
            dashSpeed = orDash(matchStats.get("dash_speed")).replace('.', '"');
            String avgSpeed = orDash(matchStats.get("avg_speed")).replace('.', '"');
            calories = parseDouble(matchStats.get("cal")) == 0.0 ? "-" : "" + (int) parseDouble(matchStats.get("cal"));
            String maxHeartRate = (parseDouble(matchStats.get("max_heart_rate")) == 0.0) ? "-" : "" + (int) parseDouble(matchStats.get("max_heart_rate"));
            String avgHeartRate = parseDouble(matchStats.get("avg_heart_rate")) == 0.0 ? "-" : "" + (int) parseDouble(matchStats.get("avg_heart_rate"));
            highTime = "" + (int) parseDouble(matchStats.get("high_time"));
            dashNum = orDash(matchStats.get("dash_num"));


            radarData = new RadarData();
            radarData.setSides(6);//设置网格层数
            radarData.setBorderColor(Color.parseColor("#5C40B1FF"));//雷达区域的中心颜色

            String[] labels = {"身体", "防守", "速度", "积极性", "进攻", "耐力"};
            Double[] values = {bmi, defense, speed, enthusiasm, attack, ability};

            radarData.setLabels(labels);
            radarData.setValues(values);
            radarData.setTextSize(26);
            radarData.setLabelColor(Color.parseColor("#FFFFFFFF"));
            radarData.setAreaColor(Color.parseColor("#990AB25D"));
            radarData.setShowValues(true);
            radarMap.setData(radarData);

            levelText.setText("Lv" + level);
            levelTextWide.setText("Lv" + level);
            experienceText.setText(levelValue + "/" + levelMaxValue);
            heatNumText.setText(heatValue);
            maxSpeedText.setText(dashSpeed);
            avgSpeedText.setText(avgSpeed);
            caloriesText.setText(calories);
            maxHeartRateText.setText(maxHeartRate);
            avgHeartRateText.setText(avgHeartRate);
            intensityText.setText(highTime);
            sprintsText.setText(dashNum);

            String[] positions = position.split(",");
            // Here a lone "-" (no position recorded) hides the first text with INVISIBLE, which
            // keeps its space. Missing second and third entries use GONE and collapse.
            if (positions != null && positions.length > 0 && !TextUtils.equals(positions[0], "-")) {
                position1Text.setText(positions[0]);
            } else {
                position1Text.setVisibility(View.INVISIBLE);
            }

            if (positions != null && positions.length > 1) {
                position2Text.setText(positions[1]);
            } else {
                position2Text.setVisibility(View.GONE);
            }

            if (positions != null && positions.length > 2) {
                position3Text.setText(positions[2]);
            } else {
                position3Text.setVisibility(View.GONE);
            }

            Bitmap bmp = BitmapDownloadUtil.getCachedBitmap(activity, FootballPrefs.getHuid(activity) + mid);
            if (bmp != null) {
                heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(bmp, -90));
                heatMapBitmap = PosterBitmapUtil.makeSharePoster(activity, bmp, distance, playTime, timeStamp,
                        parkName, gameNumber, "Lv" + level, heatValue, dashSpeed, new Double[]{bmi, defense, speed, enthusiasm, attack, ability});
            } else {
                // Runs asynchronously after loadData has returned, so the callback reads the
                // fields through the static getters at delivery time. It shows the rotated image
                // and builds the poster. It then saves the original bitmap to a file named by the
                // same user-plus-match key used for the cache lookup. A failed save is only
                // printed.
                Glide.with(this).asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(resource, -90));
                                    heatMapBitmap = PosterBitmapUtil.makeSharePoster(getActivity(NewFootballCompetitionOverActivity.this), resource, getDistance(NewFootballCompetitionOverActivity.this), getPlayTime(NewFootballCompetitionOverActivity.this),
                                            getTimeStamp(NewFootballCompetitionOverActivity.this), getParkName(NewFootballCompetitionOverActivity.this), getGameNumber(NewFootballCompetitionOverActivity.this),
                                            "Lv" + getLevel(NewFootballCompetitionOverActivity.this), heatValue, getDashSpeed(NewFootballCompetitionOverActivity.this),
                                            new Double[]{getBmi(NewFootballCompetitionOverActivity.this), getDefense(NewFootballCompetitionOverActivity.this), getSpeed(NewFootballCompetitionOverActivity.this),
                                                    getEnthusiasm(NewFootballCompetitionOverActivity.this), getAttack(NewFootballCompetitionOverActivity.this), getAbility(NewFootballCompetitionOverActivity.this)});
                                    BitmapDownloadUtil.saveBitmap(resource, BitmapDownloadUtil.getSaveFile(getActivity(NewFootballCompetitionOverActivity.this), FootballPrefs.getHuid(getActivity(NewFootballCompetitionOverActivity.this)) + getMid(NewFootballCompetitionOverActivity.this)));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            distanceText.setText("" + distance);
            playTimeText.setText(playTime);

            timeText.setText(TimeUtils.formatTimeStamp(timeStamp));
            positionNameText.setText(parkName);
            shareTitle.setText("热力足球第" + gameNumber + "场");
            levelProgress.setMax(Integer.valueOf(levelMaxValue));
            levelProgress.setProgress(Integer.valueOf(levelValue));
            //布局完成后才能获得ProgressBar的宽度
            levelProgress.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getProgressBar(NewFootballCompetitionOverActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            //此处获取宽度
                            screenWidth = getProgressBar(NewFootballCompetitionOverActivity.this).getWidth();
                            Log.i("TAG", "MainActivity onCreate()==" + getProgressBar(NewFootballCompetitionOverActivity.this).getWidth());
                            double progress = 1d / (double) getProgressBar(NewFootballCompetitionOverActivity.this).getMax() * (double) screenWidth;
                            // Uses levelValue from the enclosing branch directly, with the same
                            // offset formula as type "2"; the listener removes itself on its first
                            // call.
                            float delta = (float) progress * Integer.valueOf(levelValue) - 19.0F;
                            getProgressIcon(NewFootballCompetitionOverActivity.this).setTranslationX(delta);
                        }
                    });

        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input: Double.valueOf throws, and the exception is
     * printed and swallowed. Callers therefore cannot tell a missing value from a real 0.
     */
    public final double parseDouble(String value) {
        double ret = 0.;
        try {
            ret = Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps null and the empty string to "-"; whitespace-only text is returned unchanged.
     */
    public final String orDash(String info) {
        return (info == null || TextUtils.equals(info, "")) ? "-" : info;
    }

    /**
     * Normalises to portrait: it keeps the larger of the reported and real-metrics heights, then
     * swaps width and height if the width is larger. ratio is the smaller of width/1080 and
     * height/1920, so scaled layouts fit both dimensions. For example, 1080 by 2340 gives min(1.0,
     * 1.21875) = 1.0. Any exception resets ratio to 1.0 and leaves the screen sizes as far as they
     * were set.
     */
    public final void computeScreenRatio() {
        try {
            int[] size = ScreenUtils.getScreenSize();
            screenWidth = size[0];
            screenHeight = size[1];
            DisplayMetrics dm = new DisplayMetrics();
            android.view.Display display = getWindowManager().getDefaultDisplay();
            display.getRealMetrics(dm);
            if(dm.heightPixels > screenHeight) {
                screenHeight = dm.heightPixels;
            }
            if(screenWidth > screenHeight) {
                int tmpInt = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmpInt;
            }

            float ratio1 = screenWidth / 1080.0f;
            float ratio2 = screenHeight / 1920.0f;
            densityRatio = ScreenUtils.getScreenDensity() / 3.0f;
            Log.d("ContentValues", "getRatio densityRation: " + densityRatio);
            ratio = ratio1 < ratio2 ? ratio1 : ratio2;
            Log.d("ContentValues", "getRatio ratio: " + ratio);
        } catch (Exception e) {
            ratio = 1.0f;
        }
    }

    /**
     * Static accessors over instance fields, called from the anonymous callbacks with the outer
     * instance passed in. Each returns the field's value at the moment of the call.
     */
    public static Activity getActivity(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.activity;
    }

    public static ProgressBar getProgressBar(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.levelProgress;
    }

    public static ImageView getProgressIcon(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.progressIcon;
    }

    public static String getMid(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.mid;
    }

    public static String getDistance(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.distance;
    }

    public static String getPlayTime(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.playTime;
    }

    public static String getTimeStamp(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.timeStamp;
    }

    public static String getParkName(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.parkName;
    }

    public static String getGameNumber(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.gameNumber;
    }

    public static double getDefense(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.defense;
    }

    public static double getAttack(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.attack;
    }

    public static double getSpeed(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.speed;
    }

    public static double getBmi(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.bmi;
    }

    public static double getAbility(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.ability;
    }

    public static double getEnthusiasm(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.enthusiasm;
    }

    public static String getLevel(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.level;
    }

    public static String getHotValue(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.hotValue;
    }

    public static String getDashSpeed(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.dashSpeed;
    }

    public static String getCalories(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.calories;
    }

    public static String getDashNum(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.dashNum;
    }

    public static String getHighTime(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.highTime;
    }

    public static ConstraintLayout getShareView(NewFootballCompetitionOverActivity relativeActivity) {
        return relativeActivity.shareView;
    }

    /**
     * Width in pixels that the text takes with the view's current paint, including its typeface
     * and text size; padding and line wrapping are not counted.
     */
    public static float measureTextWidth(TextView textView, String text) {
        Paint paint = textView.getPaint();
        float width = paint.measureText(text);
        return width;
    }

    /**
     * Omits the super call, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
