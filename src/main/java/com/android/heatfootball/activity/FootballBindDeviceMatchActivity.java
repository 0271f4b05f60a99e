/*
 * Shows a choice screen for a match. It reads the match id, park name and four latitude/longitude
 * pairs from the launching Intent when the page is created. After its release animation and a
 * fast-click check, the not-bind button calls requestMatchReadyStatus, which posts a signed
 * request. When the response code is 1000, that request opens FootballCountDownActivity with the
 * same match data. Two static Activity slots are shared with other screens: the success path
 * finishes whatever they hold and then this page, clearing both slots, and the on-screen back
 * button clears them without finishing them.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.FootballPrefs;
import app.ui.animation.ViewAnimations;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.ClickGuard;
import app.util.ToastUtil;
import app.util.AppInfo;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.utils.LogDebug;
import com.yumimobi.heatfootball.hw.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FootballBindDeviceMatchActivity extends Activity {

    /**
     * Static slots shared by every instance and by any other screen that calls the setters. A null
     * slot means there is nothing to close when the ready request succeeds.
     */
    public static Activity bindPageActivity = null;
    public static Activity bindSourceActivity = null;

    public static Activity getBindPageActivity() {
        return bindPageActivity;
    }

    /**
     * Stores the given activity, which may be null, in the shared slot and returns that same
     * value, so a caller can assign and use it in one expression.
     */
    public static Activity setBindPageActivity(Activity bindPage) {
        bindPageActivity = bindPage;
        return bindPageActivity;
    }

    public static Activity getBindSourceActivity() {
        return bindSourceActivity;
    }

    /**
     * Same pattern as setBindPageActivity, for the second shared slot.
     */
    public static Activity setBindSourceActivity(Activity bindSource) {
        bindSourceActivity = bindSource;
        return bindSourceActivity;
    }
    /**
     * Filled from the "mid" extra and null if the extra is absent. It is sent as the "mid" request
     * parameter and passed on to the countdown screen.
     */
    public String matchId;
    public String parkName;
    /**
     * The four pairs come from the lat1..lon4 extras and default to 0 when an extra is missing.
     * They are never used here except to be forwarded unchanged to FootballCountDownActivity.
     */
    public double latitude1;
    public double longitude1;
    public double latitude2;
    public double longitude2;
    public double latitude3;
    public double longitude3;
    public double latitude4;
    public double longitude4;
    public ImageView notBindDeviceView;
    public ImageView bindDeviceView;
    public TextView titleText;
    public TextView notBindText;

    /**
     * The method has no body, so the system back key does nothing on this page. The only ways out
     * are the on-screen back button or a successful ready request.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display cutout mode only exists from Android P, so older versions skip this block and
        // get only the window flag changes below.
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
        // Clearing FLAG_FULLSCREEN keeps the status bar shown, while the two flags added next let
        // the window lay out under it and beyond the screen bounds.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.heat_football_bind_device);

        // Loaded once from assets and applied to both the title and the hint text.
        Typeface sourceHanSansCNRegular = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");

        Intent receiveIntent = getIntent();
        matchId = receiveIntent.getStringExtra("mid");
        parkName = receiveIntent.getStringExtra("parkName");
        latitude1 = receiveIntent.getDoubleExtra("lat1", 0);
        longitude1 = receiveIntent.getDoubleExtra("lon1", 0);
        latitude2 = receiveIntent.getDoubleExtra("lat2", 0);
        longitude2 = receiveIntent.getDoubleExtra("lon2", 0);
        latitude3 = receiveIntent.getDoubleExtra("lat3", 0);
        longitude3 = receiveIntent.getDoubleExtra("lon3", 0);
        latitude4 = receiveIntent.getDoubleExtra("lat4", 0);
        longitude4 = receiveIntent.getDoubleExtra("lon4", 0);
        ImageView backButton = findViewById(R.id.heat_football_bind_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes only this page and empties both shared slots. Unlike the success path,
                // it does not finish the activities the slots held.
                FootballBindDeviceMatchActivity.this.finish();
                setBindPageActivity(null);
                setBindSourceActivity(null);
            }
        });

        titleText = findViewById(R.id.heat_football_bind_title);
        titleText.setTypeface(sourceHanSansCNRegular);
        notBindText = findViewById(R.id.heat_football_device_notbind_text);
        notBindText.setTypeface(sourceHanSansCNRegular);
        bindDeviceView = findViewById(R.id.heat_football_bind_device);
        // Returning true consumes every touch event, so the press feedback is the scale animation
        // alone: shrink on ACTION_DOWN, grow back on ACTION_UP.
        bindDeviceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(bindDeviceView, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(bindDeviceView, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (ClickGuard.isRepeatClick(R.id.heat_football_bind_device)) {
                                    return;
                                }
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

        notBindDeviceView = findViewById(R.id.heat_football_not_bind_device);
        // Same press pattern as the bind button. The work is tied to the end of the release
        // animation rather than to the touch itself.
        notBindDeviceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(notBindDeviceView, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(notBindDeviceView, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // ClickGuard.isRepeatClick is keyed by this view id; a tap it reports
                                // as a quick repeat ends here without sending a second request.
                                if (ClickGuard.isRepeatClick(R.id.heat_football_not_bind_device)) {
                                    return;
                                }

                                requestMatchReadyStatus();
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

    /**
     * Sends matchId together with channel, user id, platform, current time and app version, signed
     * by RequestUtils over the key and value arrays. The keys are in alphabetical order and each value
     * sits at the same index as its key, so any new parameter must be inserted into both arrays at
     * the same position.
     */
    public final void requestMatchReadyStatus() {
        // Milliseconds since the epoch, sent as a decimal string in the "time" slot.
        long currentTimeMillis = System.currentTimeMillis();
        String[] keys = {"channel", "huid", "mid", "systemType", "time", "version"};
        String[] values = {ChannelUtils.getChannel(FootballBindDeviceMatchActivity.this), FootballPrefs.getHuid(FootballBindDeviceMatchActivity.this), matchId, "android", String.valueOf(currentTimeMillis), AppInfo.getVersionName(FootballBindDeviceMatchActivity.this)};
        Map<String, String> params = MapUtils.toMap(keys, values);
        RequestUtils.postSignedRequest(FootballBindDeviceMatchActivity.this, "https://api.fieldapp.example/updateMatchReadyStatus.php", keys, values, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // The "error" field is read before the code is checked. A response that lacks
                    // it raises JSONException, which the catch below only prints, even when the
                    // code is 1000.
                    String msg = jsonObject.getString("error");
                    LogDebug.logDebug("FootballBindDeviceMatch", "onSuccess: " + code);
                    switch (code) {
                        // 1000 is the only code handled as success. Any other code shows the
                        // server's error text as a toast and leaves this page open.
                        case 1000:
                            // The coordinates are passed in pair order lat1, lon1 through lat4,
                            // lon4, followed by a fixed true flag.
                            FootballCountDownActivity.start(FootballBindDeviceMatchActivity.this, parkName, matchId, latitude1, longitude1, latitude2, longitude2, latitude3, longitude3, latitude4, longitude4, true);
                            // Each shared slot is finished and nulled only if it is set, so this
                            // works when the page was opened without them. This page finishes
                            // last, with a fade transition.
                            if (FootballBindDeviceMatchActivity.getBindPageActivity() != null) {
                                FootballBindDeviceMatchActivity.getBindPageActivity().finish();
                                FootballBindDeviceMatchActivity.setBindPageActivity(null);
                            }
                            if (FootballBindDeviceMatchActivity.getBindSourceActivity() != null) {
                                FootballBindDeviceMatchActivity.getBindSourceActivity().finish();
                                FootballBindDeviceMatchActivity.setBindSourceActivity(null);
                            }
                            FootballBindDeviceMatchActivity.this.finish();
                            FootballBindDeviceMatchActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        default:
                            ToastUtil.showToast(FootballBindDeviceMatchActivity.this, msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorStatus, String errorMsg) {

            }
        });
    }
}
