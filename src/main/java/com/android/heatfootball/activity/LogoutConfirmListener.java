/*
 * Sends the confirm button of the cancel-account dialog to FootballUserCenter.cancelAccount, using
 * the span's activity.
 */
package com.android.heatfootball.activity;

import android.content.DialogInterface;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final LogoutSpan span;

    public LogoutConfirmListener(LogoutSpan span) {
        this.span = span;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        span.center.cancelAccount(span.activity,dialogInterface);
    }
}
