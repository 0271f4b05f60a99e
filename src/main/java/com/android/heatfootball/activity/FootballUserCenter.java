/*
 * Runs the user-center screen: it shows the stored nickname and avatar, opens the binding, data,
 * protocol, help and health-data authorisation screens, and handles logout and account
 * cancellation. The static callerActivity, set by start, is the screen that opened this one. Both
 * logout and a successful cancel start LoginActivity, finish that caller and clear the reference.
 * Cancellation begins at the clickable tail of the bottom text, whose LogoutSpan asks for
 * confirmation and then calls back into cancelAccount. Every activity result is handed on to
 * HealthKitClient.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MapUtils;
import app.guide.ActivityHelper;
import app.health.kit.HealthKitClient;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.ui.animation.ViewAnimations;
import app.util.AppInfo;
import app.util.ToastUtil;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.activity.usercenter.FootballBindAccountActivity;
import com.android.heatfootball.activity.usercenter.FootballHelpActivity;
import com.android.heatfootball.activity.usercenter.FootballProtocolActivity;
import com.android.heatfootball.activity.usercenter.FootballUserDataActivity;
import com.android.heatfootball.utils.huawei.activity.HealthKitAuthActivity;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FootballUserCenter extends Activity {

    /**
     * Static, so it outlives this instance. It is set on each start and reset to null once
     * finished, so a second logout or cancel never finishes it again.
     */
    public static Activity callerActivity;

    /**
     * Records the caller before starting this screen. The bundle added to the intent is empty.
     */
    synchronized static public void start(Activity activity) {
        callerActivity = activity;
        Intent intent = new Intent(activity, FootballUserCenter.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Posts the cancel request. Only a response whose code is 1000 opens the login screen and
     * finishes the caller. Any other code leaves everything as it is, a response that is not valid
     * JSON only prints a stack trace, and a network failure shows a toast asking the user to
     * connect and retry.
     */
    public void cancelAccount(final Activity activity,DialogInterface dialogInterface) {
        FlurryAgent.logEvent("Close Account");
        StatisticsReporter.report(FootballUserCenter.this, "Close Account", "");
        long timestamp = System.currentTimeMillis();
        // Keys and values are parallel arrays matched by index. For example, time is paired with
        // the current time in milliseconds as a decimal string. Both the arrays and a map built
        // from them are passed to the request.
        String paramKeys[] = {"channel", "huid", "systemType", "time", "version"};
        String paramValues[] = {ChannelUtils.getChannel(activity), FootballPrefs.getHuid(activity),
                "android", timestamp + "", AppInfo.getVersionName(activity)};
        String urlString = "https://service.example/cancelUser.php";
        RequestUtils.postSignedRequest(activity, urlString, paramKeys, paramValues, MapUtils.toMap(paramKeys, paramValues), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.d("FootballUserCenter", "watch login status: " + response);
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("code");
                    if (status == 1000) {
                        LoginActivity.start(FootballUserCenter.this);
                        if (callerActivity != null) {
                            callerActivity.finish();
                            callerActivity = null;
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String info) {
                ToastUtil.showToast(activity, "请链接网络重试");
            }
        });
    }

    /**
     * The message is 16 characters: the first 12 form the question and characters 12 to 16 form
     * the cancel-account link. The whole string is drawn at 0.7 size, but only the last four
     * characters get the blue colour and the LogoutSpan, so only they react to taps.
     */
    public final void setupCancelAccountText(final Activity activity, TextView bottom,Typeface typeface) {
        SpannableStringBuilder style = new SpannableStringBuilder("不想继续使用热力足球了？注销账号");
        style.setSpan(new RelativeSizeSpan(0.7f), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#257fed")), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new LogoutSpan(FootballUserCenter.this, activity), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan. Without it the link text would not
        // respond.
        bottom.setMovementMethod(LinkMovementMethod.getInstance());
        bottom.setTypeface(typeface);
        bottom.setText(style);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HealthKitClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//排版上浮到顶部
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        }

        // FLAG_FULLSCREEN is added and then cleared from the same attributes. The window therefore
        // ends up with the status bar shown, while LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let
        // content extend beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        ActivityHelper.setup(this);

        this.setContentView(R.layout.heat_football_user_center);
        Time t = new Time("GMT+8");
        t.setToNow();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        Typeface typefaceTh = Typeface.createFromAsset(getAssets(), "fonts/SIMHEI.TTF");
        TextView textViewCenter = (TextView) findViewById(R.id.heat_football_usercenter_title);
        TextView textViewName = (TextView) findViewById(R.id.heat_football_usercenter_name);
        TextView textViewBind = (TextView) findViewById(R.id.heat_football_center_bind);
        ImageView imageViewBind = (ImageView) findViewById(R.id.heat_football_center_bind_button);
        TextView textViewData = (TextView) findViewById(R.id.heat_football_center_data);
        ImageView imageViewData = (ImageView) findViewById(R.id.heat_football_center_data_button);
        TextView textViewProtocol = (TextView) findViewById(R.id.heat_football_server_pirvate);
        ImageView imageViewProtocol = (ImageView) findViewById(R.id.heat_football_server_pirvate_button);
        TextView textViewHelp = (TextView) findViewById(R.id.heat_football_center_help);
        ImageView imageViewHelp = (ImageView) findViewById(R.id.heat_football_center_help_button);
        TextView textViewHWData = (TextView) findViewById(R.id.heat_football_center_hw_data);
        TextView textViewHWDataStatus = (TextView) findViewById(R.id.heat_football_center_hw_data_status);
        ImageView imageViewHWLogin = (ImageView) findViewById(R.id.heat_football_center_hw_login_button);
        TextView textViewDelete = (TextView) findViewById(R.id.heat_football_login_delete);

        textViewCenter.setTypeface(typeface);
        textViewName.setTypeface(typefaceTh);
        textViewBind.setTypeface(typeface);
        textViewData.setTypeface(typeface);
        textViewProtocol.setTypeface(typeface);
        textViewHelp.setTypeface(typeface);
        textViewHWData.setTypeface(typeface);
        textViewHWDataStatus.setTypeface(typeface);

        String name = FootballPrefs.getNickname(this);
        textViewName.setText(name);
        ImageView imageViewCenter = (ImageView) findViewById(R.id.heat_football_usercenter_image);
        // With an avatar available, the bitmap is scaled to 150 by 150 and then rounded. When none
        // is returned, null is set and the view shows no bitmap.
        Bitmap bitmapDown = BitmapDownloadUtil.getUserImage(this, FootballPrefs.getAvatarUrl(this));
        if (bitmapDown != null) {
            bitmapDown = PosterBitmapUtil.scaleBitmap(bitmapDown, 150f, 150f);
            bitmapDown = PosterBitmapUtil.makeRoundedBitmap(bitmapDown, 48);
        }
        imageViewCenter.setImageBitmap(bitmapDown);
        // Tapping the avatar only shows a toast saying that changing it is not yet supported.
        imageViewCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(FootballUserCenter.this, "暂不支持更换头像");
            }
        });
        final ImageView back = (ImageView) findViewById(R.id.heat_football_back);
        final View viewBack = findViewById(R.id.heat_football_back_view);
        final ImageView logoutButton = (ImageView) findViewById(R.id.heat_football_logout_button);

        // The finish listener is on the back area view, not on the back icon itself.
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Logout follows the same press pattern as the share screen: a press bounces, a release
        // restores, and logout runs only when the restore animation ends. Returning true consumes
        // the touch, so no click listener on this button would fire.
        logoutButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(logoutButton, null);
                        break;

                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(logoutButton,new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Reports the event to Flurry and to StatisticsReporter, opens
                                // login, finishes the caller if it is still held, and then
                                // finishes this screen.
                                FlurryAgent.logEvent("Log out");
                                StatisticsReporter.report(FootballUserCenter.this, "Log out", "");
                                LoginActivity.start(FootballUserCenter.this);
                                if (callerActivity != null) {
                                    callerActivity.finish();
                                    callerActivity = null;
                                }
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        break;

                    default:
                        break;
                }

                return true;
            }
        });



        imageViewBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootballBindAccountActivity.start(FootballUserCenter.this);
            }
        });
        imageViewData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootballUserDataActivity.start(FootballUserCenter.this);
            }
        });
        imageViewProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootballProtocolActivity.start(FootballUserCenter.this);
            }
        });
        imageViewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help is the only navigation entry that reports an analytics event before opening
                // its screen.
                FlurryAgent.logEvent("Question and feedback");
                StatisticsReporter.report(FootballUserCenter.this, "Question and feedback", "");
                FootballHelpActivity.start(FootballUserCenter.this);
            }
        });
        imageViewHWLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HealthKitAuthActivity.launch(FootballUserCenter.this);
            }
        });
        // Wires the cancel-account link last, reusing the regular typeface.
        setupCancelAccountText(this, textViewDelete,typeface);
    }


}
