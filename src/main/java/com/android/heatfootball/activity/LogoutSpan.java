/*
 * A clickable link that asks for confirmation before account cancellation. A tap opens a dialog on
 * the given activity. Confirm calls the user center's cancelAccount through LogoutConfirmListener,
 * and the neutral button only dismisses the dialog.
 */
package com.android.heatfootball.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LogoutSpan extends ClickableSpan {
    final FootballUserCenter center;
    final Activity activity;

    public LogoutSpan(FootballUserCenter center, Activity activity) {
        this.center = center;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("确定要注销账号吗？");
        // The listener reads center and activity from this span, which is why those fields are
        // package-visible.
        dialog.setPositiveButton("确定",new LogoutConfirmListener(this));
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.parseColor("#257fed"));
    }
}
