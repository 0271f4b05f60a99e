package com.android.heatfootball.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class BeanActivity extends Activity {
    /**
     * Static and shared across all instances; entries are only added and never removed one by one,
     * so it holds references until finishAll clears it.
     */
    public static List<Activity> activityStack = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        activityStack.add(activity);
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
