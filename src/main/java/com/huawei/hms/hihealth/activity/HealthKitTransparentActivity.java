/*
 * Runs the transparent page that connects to HMS. onCreate starts a background HandlerThread,
 * stores a handler of type aabc built on its looper in a static field shared by every instance,
 * and then passes the page to HiHealthKitClient.connectHmsWithTransActivity. The static
 * aab(activity) method clears that handler, quits the thread and finishes the page. onDestroy
 * quits the thread too if this instance still holds it.
 */
package com.huawei.hms.hihealth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.hms.health.aabr;
import com.huawei.hms.hihealth.HiHealthKitClient;

/**透明页面
 * HealthKitTransparentActivity
 */
public class HealthKitTransparentActivity extends Activity {
    /**
     * Static, so a page created later replaces the handler that an earlier page set.
     */
    public static Handler aaba;
    public HandlerThread aab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        aabr.aaba("HealthKitTransparentActivity", "HealthKitTransparentActivity begin to create");
        super.onCreate(savedInstanceState);
        // A thread is started only when this instance holds none.
        if (aab == null) {
            aab = new HandlerThread("kit_activity_thread_handler");
            aab.start();
            // HandlerThread.getLooper waits until the started thread has its looper, so the
            // handler is bound to the background thread.
            setHandler(new aabc(this, aab.getLooper()));
        }
        // This runs after the handler is set.
        HiHealthKitClient.getInstance().connectHmsWithTransActivity(this);
    }

    private void aab() {
        aabr.aaba("HealthKitTransparentActivity", "HealthKitTransparentActivity onFinish");
        aaba = null;
        // The thread is quit and dropped here.
        if (aab != null) {
            aab.quit();
        }
        // Clearing the field makes onDestroy skip its own quit for a thread that is already
        // stopped.
        aab = null;
        finish();
    }

    /**
     * 结束页面
     */
    public static void aab(HealthKitTransparentActivity activity) {
        // The activity must not be null.
        activity.aab();
    }

    public static Handler getHandler() {
        return aaba;
    }

    public static void setHandler(Handler handler) {
        HealthKitTransparentActivity.aaba = handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aabr.aaba("HealthKitTransparentActivity", "HealthKitTransparentActivity onDestroy");
        // A page destroyed without the finish method releases its handler and thread here.
        if (aab != null) {
            // Comparing loopers leaves alone a static handler that another instance set on its own
            // thread.
            if (aaba != null && aaba.getLooper() == aab.getLooper()) {
                aaba = null;
            }
            aab.quit();
            aab = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        aabr.aaba("HealthKitTransparentActivity", "HealthKitTransparentActivity onStop");
    }

}
