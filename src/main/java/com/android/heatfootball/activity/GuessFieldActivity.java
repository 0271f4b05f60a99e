/*
 * Lists nearby fields for the user to pick from, using the location stored in
 * MainActivity.lastLocation when the page is created. With a location, it posts a signed request
 * carrying latitude and longitude; a non-empty park list then fills the ListView and shows the
 * list header images and the top create-new button. An empty list, a failed request or a missing
 * location all lead to the same empty state, which has its own create-new button. Picking a list
 * item or pressing either create-new button opens SettingFieldPositionActivity and finishes this
 * page with a fade.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.FootballPrefs;
import app.shared.core.common.adapter.ParkListAdapter;
import app.ui.animation.ViewAnimations;
import com.google.gson.Gson;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.guide.ActivityHelper;
import app.util.ClickGuard;
import app.util.ScreenUtils;
import app.util.AppInfo;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.location.AMapLocation;
import com.android.heatfootball.beans.ParkListBean;
import com.android.heatfootball.beans.ParkListDataBean;
import com.android.heatfootball.utils.LogDebug;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;
import java.util.Map;

public class GuessFieldActivity extends Activity {

    //dp值转换为像素
    public static float dpToPx(int dp) {
        // Multiplies by the system display density and truncates to int before widening back to
        // float, so any fraction is dropped. For example, 322 dp at density 2.75 gives 885.5,
        // which is returned as 885.0.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public ProgressBar loadingProgressBar;
    public ImageView firstTextView;
    public ImageView firstLineView;
    public ImageView secondLineView;
    public ImageView thirdTextView;
    public ImageView secondTextView;
    public ListView fieldListView;
    /**
     * Set only in the non-empty success branch. The adapter is built from this same list, so item
     * positions index it directly.
     */
    public List<ParkListDataBean> parkList;
    public ImageView positionNullView;
    public ImageView newField1Button;
    public ImageView backButton;
    public ImageView newFieldButton;
    public ParkListAdapter parkListAdapter;
    /**
     * Copied once from MainActivity.lastLocation in onCreate. A later reassignment of that static
     * field is not seen by this page.
     */
    public AMapLocation location;

    /**
     * The method has no body, so the system back key does nothing. The page is left through the
     * back button, a list pick or a create-new button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cutout mode only exists from Android P; older versions get only the flag changes below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 全面屏设置，允许内容延伸到刘海区域
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Keeps the status bar shown while the added flags let the layout extend under it and
        // beyond the screen bounds.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.heat_football_guess_position);

        Typeface sourceHanSansCNRegular = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextView titleText = findViewById(R.id.heat_football_guess_title);
        titleText.setTypeface(sourceHanSansCNRegular);
        ActivityHelper.setup(GuessFieldActivity.this);
        // If the location is null, no request is made and the empty state appears at once in the
        // else branch below.
        location = MainActivity.lastLocation;
        // The second entry of the returned array is treated as the screen height.
        int[] screenSize = ScreenUtils.getScreenSize();
        int height = screenSize[1];
        // The list height becomes the screen height minus 322 dp. For example, a screen 2340
        // pixels tall at density 3 gives 2340 - 966 = 1374.
        int changeSize = (int) dpToPx(322);
        loadingProgressBar = findViewById(R.id.heat_football_guess_loding);
        firstTextView = findViewById(R.id.heat_football_guess_text1);
        firstLineView = findViewById(R.id.heat_football_guess_line);
        secondLineView = findViewById(R.id.heat_football_guess_line1);
        thirdTextView = findViewById(R.id.heat_football_guess_text3);
        secondTextView = findViewById(R.id.heat_football_guess_text2);
        positionNullView = findViewById(R.id.heat_football_guess_position_null);
        newField1Button = findViewById(R.id.heat_football_guess_new_field1);
        backButton = findViewById(R.id.heat_football_guess_back);
        newFieldButton = findViewById(R.id.heat_football_guess_new_field);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes this page; nothing else is reset.
                GuessFieldActivity.this.finish();
            }
        });
        fieldListView = findViewById(R.id.heat_football_guess_listview);
        ConstraintLayout.LayoutParams listViewParams = (ConstraintLayout.LayoutParams) fieldListView.getLayoutParams();
        listViewParams.height = height - changeSize;
        fieldListView.setLayoutParams(listViewParams);
        fieldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item clicks can only happen once the adapter has been set in the non-empty
                // branch, so parkList is filled by then. The row's park name and pid are passed on
                // together with a fixed escaped label string and false.
                SettingFieldPositionActivity.launchSettingFieldPosition(GuessFieldActivity.this, null, parkList.get(i).getParkName(), "", parkList.get(i).getPid(), false, null, "\u751f\u6210\u70ed\u529b\u56fe");
                GuessFieldActivity.this.finish();
                GuessFieldActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        if (location != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // The keys are alphabetical with each value at the matching index. Latitude and
            // longitude become strings by concatenating with "", which gives the double's default
            // text form.
            String[] keys = {"channel", "huid", "lat", "lon", "systemType", "time", "version"};
            String[] values = {ChannelUtils.getChannel(GuessFieldActivity.this), FootballPrefs.getHuid(GuessFieldActivity.this), location.getLatitude() + "", location.getLongitude() + "", "android", String.valueOf(currentTimeMillis), AppInfo.getVersionName(GuessFieldActivity.this)};
            Map<String, String> params = MapUtils.toMap(keys, values);
            RequestUtils.postSignedRequest(GuessFieldActivity.this, "https://api.fieldapp.example/getParkList.php", keys, values, params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The raw response is mapped onto ParkListBean. Only the size of its data list
                    // decides which state is shown; the code is merely logged.
                    ParkListBean parkListBean = new Gson().fromJson(response, ParkListBean.class);
                    LogDebug.logDebug("GuessFieldActivity", "onSuccess: " + parkListBean.getCode());
                    // Non-empty list: hide the spinner, show the list, its header images and the
                    // top create-new button, then bind the adapter built from this data.
                    if (parkListBean.getData().size() > 0) {
                        loadingProgressBar.setVisibility(View.GONE);
                        newFieldButton.setVisibility(View.VISIBLE);
                        fieldListView.setVisibility(View.VISIBLE);
                        firstLineView.setVisibility(View.VISIBLE);
                        secondLineView.setVisibility(View.VISIBLE);
                        thirdTextView.setVisibility(View.VISIBLE);
                        secondTextView.setVisibility(View.VISIBLE);
                        firstTextView.setVisibility(View.VISIBLE);
                        parkList = parkListBean.getData();
                        parkListAdapter = new ParkListAdapter(GuessFieldActivity.this, parkList);
                        fieldListView.setAdapter(parkListAdapter);
                    } else {
                        // Empty list: the same empty state as a failed request or a missing
                        // location, with the spinner hidden and the second create-new button
                        // shown.
                        loadingProgressBar.setVisibility(View.GONE);
                        positionNullView.setVisibility(View.VISIBLE);
                        newField1Button.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int errorStatus, String errorMsg) {
                    // A failed request shows the same empty state as an empty list, regardless of
                    // errorStatus.
                    loadingProgressBar.setVisibility(View.GONE);
                    positionNullView.setVisibility(View.VISIBLE);
                    newField1Button.setVisibility(View.VISIBLE);
                }
            });
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            positionNullView.setVisibility(View.VISIBLE);
            newField1Button.setVisibility(View.VISIBLE);
        }
        // Shrinks on press and grows back on release, acting only when the grow animation ends and
        // the tap is not a fast repeat for this button's id. It opens the next screen with empty
        // name and id strings, unlike a list pick, then finishes this page.
        newFieldButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final ImageView imageView = (ImageView) view;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(imageView, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(imageView, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The check is keyed by this button's own view id, so it does not
                                // interfere with the other create-new button's check.
                                if (ClickGuard.isRepeatClick(R.id.heat_football_guess_new_field))
                                    return;

                                SettingFieldPositionActivity.launchSettingFieldPosition(GuessFieldActivity.this, null, "", "", "", false, null, "\u751f\u6210\u70ed\u529b\u56fe");
                                GuessFieldActivity.this.finish();
                                GuessFieldActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        break;
                }
                return true;
            }
        });
        // Same behaviour as the button above. This one is made visible by the empty-state paths,
        // while the other is shown only with a non-empty list.
        newField1Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final ImageView imageView = (ImageView) view;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(imageView, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(imageView, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Uses this button's own view id as the fast-click key.
                                if (ClickGuard.isRepeatClick(R.id.heat_football_guess_new_field1)) {
                                    return;
                                }

                                SettingFieldPositionActivity.launchSettingFieldPosition(GuessFieldActivity.this, null, "", "", "", false, null, "\u751f\u6210\u70ed\u529b\u56fe");
                                GuessFieldActivity.this.finish();
                                GuessFieldActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        break;
                }
                return true;
            }
        });
    }
}
