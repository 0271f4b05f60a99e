/*
 * Shows the login screen, where the user must tick an agreement checkbox before a login through
 * WxLoginManager can start. onCreate sets up the window and font, resets FootballPrefs defaults,
 * reveals the login button after a short delay, builds the agreement text with two tappable links,
 * and shows the privacy dialog. A touch on the button plays a press animation; when the release
 * animation ends, the repeat-click guard and the checkbox are checked, and only then is login
 * called. A successful login finishes this screen and opens either MainActivity or
 * AboutUserActivity, depending on the isNewUser value.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.FootballPrefs;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import app.util.ToastUtil;
import app.request.StatisticsReporter;
import app.guide.ActivityHelper;
import app.heat.sdk.wechat.callback.LoginCallback;
import app.wechat.WxLoginManager;
import app.ui.dialog.PrivacyDialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.heatfootball.utils.LogDebug;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;

/**
 * Give a way to Login the app.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    public ImageView wxLoginView ;
    /**
     * Loaded in onCreate and read by setAgreementText, so it must be assigned before that method
     * runs.
     */
    public Typeface typeface ;
    /**
     * Its checked state is the only gate between a button release and login().
     */
    public CheckBox agreeCheckBox ;

    /**
     * Start {@link LoginActivity}
     *
     * @param context the context to startActivity.
     */
    public static synchronized void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class) ;
        context.startActivity(starter) ;
    }

    /**
     * Login with {@link WxLoginManager}
     */
    public final synchronized void login(){
        // The callback is the only way out of this screen: onSuccess replaces it with the next
        // one, while onFailure and onCancel leave the user here to try again.
        WxLoginManager.login(this, new LoginCallback() {
            @Override
            public void onSuccess(String openId, String unionId, String nickName, String avatarUrl, String expirationDate, String isNewUser) {
                LogDebug.logDebug(TAG, "---onSuccess: ");
                FlurryAgent.logEvent("Login");
                StatisticsReporter.report(LoginActivity.this, "Login", "");
                // Any non-null value other than "0" or "" (for example "1") goes to MainActivity;
                // null, "0" and "" go to AboutUserActivity opened with true.
                if (isNewUser != null && !TextUtils.equals(isNewUser, "0") && !TextUtils.equals(isNewUser, "")){
                    MainActivity.start(LoginActivity.this);
                    LoginActivity.this.finish();
                    // This runs after finish() so the swap to the next screen fades instead of
                    // using the default window animation.
                    LoginActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    AboutUserActivity.start(LoginActivity.this, true);
                    LoginActivity.this.finish();
                    LoginActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogDebug.logDebug(TAG, "---onFail: " + errorCode + "，errorMsg：" + errorMsg);
                // Only two codes reach the user: "1003" shows the message from the callback, and
                // "-20011" asks the user to install the client. Every other code is only logged.
                if (TextUtils.equals(errorCode, "1003"))
                    ToastUtil.showToast(LoginActivity.this, errorMsg);
                else if (TextUtils.equals(errorCode, "-20011"))
                    ToastUtil.showToast(LoginActivity.this, "请安装微信客户端");
            }

            @Override
            public void onCancel() {
                LogDebug.logDebug(TAG, "----onCancel: ");
            }
        });
    }

    /**
     * Set agreement text for CheckboxView
     *
     * @param activity the {@link android.app.Activity} for startActivity.
     */
    public final void setAgreementText(Activity activity) {
        // The text is 20 characters long. Indices 7 to 12 hold the first bracketed title and
        // indices 14 to 19 hold the second, which gives the span ranges 7–13 and 14–20 below.
        SpannableStringBuilder ssbProtocol = new SpannableStringBuilder("我已阅读并同意《服务条款》及《隐私协议》");
        // Shrinks the whole 20-character text to 80% of the checkbox's text size.
        ssbProtocol.setSpan(new RelativeSizeSpan(0.8f), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#257fed"));
        ssbProtocol.setSpan(colorSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://sports-portal.example/serviceTerms.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The resolver count is used only for the log line; whether a browser actually
                // opens depends on startActivity below.
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                Log.i(TAG,"总共有" + resInfo.size() + "个打浏览器可以打开 ");
                // The exception is caught so that a device with no matching activity does not
                // crash on a link tap. The tap then does nothing beyond the log line.
                try {
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Log.i(TAG,"无法找到系统浏览器，使用内置浏览器");
                }
            }

            // Overriding without calling super keeps the link colour but drops the default
            // underline that ClickableSpan would draw.
            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#257fed"));
            }
        };
        ssbProtocol.setSpan(termsSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbProtocol.setSpan(colorSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://sports-portal.example/privacyPolicy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                Log.i(TAG,"总共有" + resInfo.size() + "个打浏览器可以打开 ");
                try {
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Log.i(TAG,"无法找到系统浏览器，使用内置浏览器");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#257fed"));
            }
        };
        ssbProtocol.setSpan(privacySpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps. The text would
        // render, but the links would do nothing.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setTypeface(typeface);
        // setText runs after the typeface and movement method are applied, so the agreement text
        // is drawn with both.
        agreeCheckBox.setText(ssbProtocol);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent and, on API 28 and up, content may extend into the
        // display cutout. Layout flags keep the content laid out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears any full-screen flag inherited from the theme, so the status bar stays visible,
        // if translucent, over the layout.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_login);
        // The typeface must be loaded before setAgreementText is called at the end of this method,
        // because that method applies it to the checkbox.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        FootballPrefs.resetDefaults(this);
        TextView loginTextView = findViewById(R.id.heat_football_login_text);
        loginTextView.setTypeface(typeface);
        wxLoginView = findViewById(R.id.heat_football_login_wx);
        // The button starts invisible and is shown 100 ms later with a fade-in animation, so it
        // pops in after the layout appears.
        wxLoginView.setVisibility(View.INVISIBLE);
        wxLoginView.postDelayed(new Runnable() {
            @Override
            public void run() {
                wxLoginView.setVisibility(View.VISIBLE);
                ViewAnimations.fadeInPop(wxLoginView);
            }
        },100);
        agreeCheckBox = findViewById(R.id.heat_football_login_checkbox);
        final LoginActivity activity = this;
        // A touch listener is used instead of a click listener so that pressing plays a bounce and
        // the login check waits until the release animation finishes.
        wxLoginView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(wxLoginView, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Checked when the release animation ends rather than on touch, so
                                // rapid taps that each finish an animation are still filtered by
                                // view id.
                                if (ClickGuard.isRepeatClick(R.id.heat_football_login_wx))
                                    return;
                                // If the user has not ticked the box, a toast is shown and login
                                // is not started.
                                if (!agreeCheckBox.isChecked()) {
                                    ToastUtil.showToast(activity, "请先勾选并同意《服务条款》及《隐私协议》");
                                    return;
                                }
                                activity.login();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        };
                        ViewAnimations.scaleRestore(wxLoginView, listener);
                        break;
                }
                // Returning true consumes every touch event, so no click listener on this view
                // would ever fire.
                return true;
            }
        });
        // Must run after agreeCheckBox is found and typeface is loaded, both earlier in this
        // method.
        setAgreementText(this);
        // Runs on every creation of this screen, after the layout and agreement text are in place.
        PrivacyDialog.showPrivacyDialog(this,typeface) ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
