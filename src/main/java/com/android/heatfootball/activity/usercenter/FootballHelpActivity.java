/*
 * Shows a help list fetched from the server and links to the feedback screen. onCreate sets up an
 * edge-to-edge window, inflates the layout and applies a bundled font to the title texts and
 * feedback button. It wires the feedback button and back area, then calls loadHelpData.
 * loadHelpData posts channel, version and huid. When the reply carries code 1000, it builds a
 * HelpListAdapter from the data and attaches it to problemList, which onCreate must already have
 * found.
 */
package com.android.heatfootball.activity.usercenter;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MapUtils;
import com.google.gson.Gson;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.AppInfo;
import app.util.ToastUtil;
import app.guide.ActivityHelper;
import app.ui.adapter.HelpListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.beans.UserCenterHelpBean;
import com.android.heatfootball.view.TextImageView;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.Map;

public class FootballHelpActivity extends Activity {
    /**
     * Assigned in onCreate before loadHelpData runs, so the success callback always finds it set.
     */
    public ListView problemList;
    /**
     * Stays null until a reply with code 1000 arrives, and is replaced by a new adapter on each
     * such reply.
     */
    public HelpListAdapter helpAdapter;

    /**
     * The extras bundle is empty and nothing in this activity reads it.
     */
    public static synchronized void start(Activity context) {
        Intent intent = new Intent(context, FootballHelpActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * keys and values are parallel arrays: keys[i] names values[i]. Both go to postSignedRequest
     * along with the map built from them. The context is cast to Activity here and in the
     * callbacks, so callers must pass an Activity; onCreate passes this.
     */
    public final void loadHelpData(Context context) {
        final String[] keys = new String[]{"channel", "version", "huid"};
        final String[] values = new String[]{ChannelUtils.getChannel(context), AppInfo.getVersionName(context),
                FootballPrefs.getHuid(context)};
        Map<String, String> params = MapUtils.toMap(keys, values);
        RequestUtils.postSignedRequest((Activity) context, "https://ios-api.service.example/HelpApi/helpData.php"
                , keys, values, params, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        UserCenterHelpBean beans = new Gson().fromJson(response, UserCenterHelpBean.class);
                        // Any other code leaves the list empty with no message to the user.
                        if (beans.getCode() == 1000) {
                            helpAdapter = new HelpListAdapter((Activity) context, beans.getData());
                            problemList.setAdapter(helpAdapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String respData) {
                        // Only transport failures reach this toast; the list keeps whatever
                        // adapter it had, which is none on a first load.
                        ToastUtil.showToast((Activity) context, "获取数据失败，请链接网络后重试");
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent so the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On P and later the window may draw into display cutouts along the short edges. The
        // layout-fullscreen and layout-stable flags keep content laid out behind the system bars
        // with steady insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ActivityHelper.setup(this);
        setContentView(R.layout.heat_football_user_center_help);
        problemList = findViewById(R.id.heat_football_problem_list);
        // createFromAsset throws if the font asset is missing from the package, so the asset path
        // must match the bundled file.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextImageView feedbackButton = findViewById(R.id.heat_football_feedback_button);
        TextView title = findViewById(R.id.heat_football_help_title);
        TextView des = findViewById(R.id.heat_football_help_title1);
        des.setTypeface(typeface);
        feedbackButton.setTypeface(typeface);
        title.setTypeface(typeface);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported through two analytics paths before the feedback screen
                // opens.
                FlurryAgent.logEvent("Click feedback");
                StatisticsReporter.report(FootballHelpActivity.this, "Click feedback", "");
                FootballFeedbackActivity.launch(FootballHelpActivity.this);
            }
        });

        ImageView back = findViewById(R.id.heat_football_back);
        View backView = findViewById(R.id.heat_football_back_view);
        // Taps are handled on this larger view rather than on the back icon.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last so problemList is already bound when the reply arrives.
        loadHelpData(FootballHelpActivity.this);
    }

}
