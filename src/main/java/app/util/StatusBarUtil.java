/*
 * On Android 9 and later, reads the top safe inset of the display cutout into a static field.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarUtil {
    public static int safeInsetTop = 0;

    public static void applySafeInset(Activity activity) {
        try {
            // A positive value from an earlier call is kept, and the method returns without
            // posting anything or resetting the field.
            if (safeInsetTop > 0) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = activity
                        .getWindow()
                        .getDecorView();
                // Posting defers the read to a later pass of the UI queue. The root insets are
                // null while the view is not attached, and the task checks for that case.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                        if(rootWindowInsets==null){
                            Log.e("TAG","rootWindowInsets为空了");
                            return;
                        }
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();

                        if (displayCutout != null) {
                            safeInsetTop = displayCutout.getSafeInsetTop();
                        }
                        Log.e("TAG", "safeInsetTop:" + safeInsetTop);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line runs before the posted task, so the field reads 0 until the task runs. After
        // that it holds the cutout's inset, or stays 0 when there is no cutout.
        safeInsetTop = 0;
        Log.e("TAG", "safeInsetTop1:" + safeInsetTop);
    }
}
