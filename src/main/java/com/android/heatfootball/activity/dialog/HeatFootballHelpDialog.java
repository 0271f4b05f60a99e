package com.android.heatfootball.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.yumimobi.heatfootball.hw.R;

/**
 * 使用说明弹窗
 */
public class HeatFootballHelpDialog {

    /**
     * Shows the how-to-play text from the string resources; the close button or the back key
     * closes it.
     */
    public static void openHelpDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.views_help_dialog, null);
        view.findViewById(R.id.views_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
