package com.android.heatfootball.activity;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BeanActivity extends Activity {
    /**
     * Static and shared across all instances; an activity leaves it when it is destroyed, and
     * finishAll clears it.
     */
    public static List<Activity> activityStack = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.removeAll(Collections.singleton(this));
    }

    public void finishAll() {
        for (Activity activity : activityStack) {
            // Each finish is isolated so one failure does not stop the remaining activities from
            // being finished.
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activityStack.clear();
    }
}
