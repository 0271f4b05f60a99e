/*
 * Shows a static screen with two entries, service terms and privacy policy. Each entry opens
 * HeatFootballFeedbackDialog with a page address and a dialog title. onCreate applies the same
 * edge-to-edge window setup as the other user-center screens, inflates the layout, sets a bundled
 * font on the two labels and wires the entries and the back area. It holds no state and makes no
 * network requests.
 */
package com.android.heatfootball.activity.usercenter;

import app.guide.ActivityHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.activity.dialog.HeatFootballFeedbackDialog;
import com.yumimobi.heatfootball.hw.R;

public class FootballProtocolActivity extends Activity {

    /**
     * Launches with an empty extras bundle; this screen reads no extras.
     */
    public static synchronized void start(Activity context) {
        Intent intent = new Intent(context, FootballProtocolActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On P and later, content may extend into short-edge display cutouts and lays out behind
        // the system bars with stable insets.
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
        setContentView(R.layout.heat_football_user_center_protocol);
        // createFromAsset throws if this font file is absent from the assets, which would stop the
        // screen from opening.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextView heat_football_center_server, heat_football_center_private;
        View serverRow, privacyRow;
        heat_football_center_server = findViewById(R.id.heat_football_center_server);
        heat_football_center_private = findViewById(R.id.heat_football_center_private);
        // Click targets are the row views, separate from the labels, so the whole row responds
        // rather than just the text.
        serverRow = findViewById(R.id.heat_football_center_server_button);
        privacyRow = findViewById(R.id.heat_football_center_private_button);
        heat_football_center_server.setTypeface(typeface);
        heat_football_center_private.setTypeface(typeface);
        serverRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the dialog's host with the terms page address and its
                // title.
                HeatFootballFeedbackDialog.openFeedbackDialog(FootballProtocolActivity.this, "https://service.example/serviceTerms.html", "服务条款");
            }
        });

        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the terms row, only with the privacy page address and title.
                HeatFootballFeedbackDialog.openFeedbackDialog(FootballProtocolActivity.this, "https://service.example/privacyPolicy.html", "隐私政策");
            }
        });

        heat_football_center_server.setTypeface(typeface);
        heat_football_center_private.setTypeface(typeface);

        ImageView back = findViewById(R.id.heat_football_back);
        View backView = findViewById(R.id.heat_football_back_view);
        // The back area only closes this screen; nothing is saved or reported.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
