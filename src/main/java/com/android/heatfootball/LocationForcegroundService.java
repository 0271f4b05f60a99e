/*
 * Keeps the app in the foreground, with ForegroundNotification's "running in the background"
 * notification, while FootballStartActivity is paused during a live match: it starts the service in
 * onPause and stops it in onResume and onDestroy.
 */
package com.android.heatfootball;

import app.heatmap.core.ForegroundNotification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocationForcegroundService extends Service {

    public static final int NOTIFICATION_ID = 2001;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, ForegroundNotification.buildNotification(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
