/*
 * Shows a consent prompt until the user agrees, and builds its body text with two tappable ranges
 * that open web pages. showPrivacyDialog returns at once when the stored status is 1. Otherwise it
 * inflates a non-cancelable dialog, applies the given typeface to its four text views, fills the
 * body through setupPrivacyText and shows it. Agreeing starts analytics, stores status 1 and
 * dismisses. Declining finishes the activity without storing anything, so the prompt comes back on
 * the next call.
 */
package app.ui.dialog;

import app.heatmap.core.FootballPrefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;

/**
 * 用户协议弹窗
 */
public class PrivacyDialog {

    public static void showPrivacyDialog(final Activity activity, Typeface typeface) {
        try{
            // Status 1 is the only value treated as agreement; any other stored value leads to the
            // dialog being shown.
            if (FootballPrefs.getPrivateStatus(activity) == 1){
                //如果是同意状态, 直接从这里退出
                return;
            }
            final Dialog dialog = new Dialog(activity, R.style.fullscreenWindowAnim);
            // Back presses and outside taps cannot close it, so the user must pick one of the two
            // buttons.
            dialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.heat_football_private_dialog, null);
            TextView title = view.findViewById(R.id.heat_football_prompt_title);
            TextView note = view.findViewById(R.id.heat_football_prompt_note);
            TextView ok = view.findViewById(R.id.heat_football_prompt_ok);
            TextView cancel = view.findViewById(R.id.heat_football_prompt_cancel);

            title.setTypeface(typeface);
            ok.setTypeface(typeface);
            cancel.setTypeface(typeface);
            note.setTypeface(typeface);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics is started only here, after the user agrees and before the status
                    // is saved; from this point uncaught exceptions are captured by the analytics
                    // library.
                    new FlurryAgent.Builder()
                            .withDataSaleOptOut(false)
                            .withCaptureUncaughtExceptions(true)
                            .withIncludeBackgroundSessionsInMetrics(true)
                            .withLogLevel(Log.VERBOSE)
                            .withPerformanceMetrics(FlurryPerformance.NONE)
                            .build(activity.getApplicationContext(), "YOUR_FLURRY_API_KEY");
                    // Saving 1 makes every later call return at the early status check.
                    FootballPrefs.setPrivateStatus(activity, 1);
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the host activity rather than the dialog; the status stays unchanged,
                    // so the next call shows the prompt again.
                    activity.finish();
                }
            });
            setupPrivacyText(activity, note);

            dialog.setContentView(view);
            dialog.show();
        }catch (Exception e){
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // caller gets no signal and no dialog appears.
            e.printStackTrace();
        }

    }

    /**
     * Turns msg into clickable text: the character ranges 12 to 17 and 19 to 24 of the fixed body
     * (end offsets are exclusive) each get a ClickableSpan that opens its own page in whatever
     * activity handles a view intent.
     */
    public static void setupPrivacyText(final Activity activity, TextView msg){
        //请仔细阅读以下具体隐私条款
        final SpannableStringBuilder privacyText = new SpannableStringBuilder("\u636e\u65b0\u6cd5\u5f8b\u8981\u6c42\uff0c\u6211\u4eec\u63d0\u4f9b\u4e86\u300a\u9690\u79c1\u534f\u8bae\u300b\u548c\u300a\u670d\u52a1\u6761\u6b3e\u300b\uff0c\u8bf7\u60a8\u4ed4\u7ec6\u9605\u8bfb\uff0c\u6211\u4eec\u5bf9\u60a8\u4e2a\u4eba\u4fe1\u606f\u7684\u6536\u96c6\u548c\u4f7f\u7528\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\uff1a\n1.\u6211\u4eec\u4f1a\u7533\u8bf7\u5b58\u50a8\u6743\u9650\uff0c\u7528\u4e8e\u5b58\u50a8\u4e3a\u60a8\u751f\u6210\u70ed\u529b\u56fe\uff1b\n2.\u6211\u4eec\u4f1a\u7533\u8bf7\u60a8\u7684\u4f4d\u7f6e\u6743\u9650\uff0c\u65b9\u4fbf\u60a8\u5728\u5730\u56fe\u4e0a\u627e\u5230\u9644\u8fd1\u7684\u7403\u573a\uff1b\n3.\u6211\u4eec\u4f1a\u4f7f\u7528\u8bbe\u5907\u4fe1\u606f\u3001\u7f51\u7edc\u4fe1\u606f\u6765\u5b8c\u6210\u5e94\u7528\u57fa\u7840\u529f\u80fd\uff1b\n\n\u9664\u6b64\u4e4b\u5916\uff0c\u6211\u4eec\u5bf9\u60a8\u4e2a\u4eba\u4fe1\u606f\u7684\u5904\u7406\u89c4\u5219\u5305\u62ec\uff1a\n1.\u5982\u4f55\u624b\u673a\u548c\u4f7f\u7528\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\n2.\u5982\u4f55\u4f7f\u7528cookie\u6216\u540c\u7c7b\u6280\u672f\n3.\u5982\u4f55\u5171\u4eab\u3001\u8f6c\u8ba9\u3001\u62ab\u9732\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\n4.\u5982\u4f55\u5b58\u50a8\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\n5.\u5982\u4f55\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\n6.\u5982\u4f55\u7ba1\u7406\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\n7.\u672a\u6210\u5e74\u4eba\u4f7f\u7528\u6761\u6b3e\n8.\u9690\u79c1\u653f\u7b56\u7684\u4fee\u8ba2\u548c\u901a\u77e5\n9.\u5982\u4f55\u8054\u7cfb\u6211\u4eec\n\n\u5e94\u7528\u5c06\u4ee5\u5f39\u7a97\u7684\u5f62\u5f0f\u5411\u60a8\u8bf7\u6c42\u6743\u9650\uff0c\u60a8\u53ef\u4ee5\u9009\u62e9\u6388\u4e88\u6216\u62d2\u7edd\u6743\u9650\u3002\u6388\u4e88\u6216\u62d2\u7edd\u6743\u9650\u540e\u60a8\u53ef\u4ee5\u968f\u65f6\u5728\u8bbe\u7f6e\u754c\u9762\u8fdb\u884c\u4fee\u6539\u3002");
        // A relative size of 1.0 keeps offsets 0 to 338 at the view's own text size.
        privacyText.setSpan(new RelativeSizeSpan(1.0f), 0, 338, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both ClickableSpans below also set this same colour in updateDrawState.
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#257fed"));
        privacyText.setSpan(linkColorSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either end
        // of its range.
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://app.example/privacyPolicy.html";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The resolved activity list is only used for its size in the log; the intent is
                // started whatever the count.
                PackageManager packageManager = activity.getPackageManager();
                // 可以接受url的Activity
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                Log.i("HeatFootballPrivateDial", "总共有" + list.size() + "个打浏览器可以打开 ");
                try {
                    // If no activity can open the link, startActivity throws; the catch only logs,
                    // so the tap does nothing and the dialog stays open.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.i("HeatFootballPrivateDial", "无法找到系统浏览器，使用内置浏览器");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#257fed"));
            }

        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyText.setSpan(linkColorSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link, handled like the first but opening the terms page over offsets 19 to 24.
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://app.example/serviceTerms.html";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager packageManager = activity.getPackageManager();
                // 可以接受url的Activity
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                Log.i("HeatFootballPrivateDial", "总共有" + list.size() + "个打浏览器可以打开 ");
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.i("HeatFootballPrivateDial", "无法找到系统浏览器，使用内置浏览器");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#257fed"));
            }

        }, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it their
        // onClick never fires.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setText(privacyText);

    }

}
