/*
 * Window set-up an activity does before setContentView: the vendor notch flags, set through the
 * hidden Window.addExtraFlags (as SettingFieldPositionActivity.enableExtraWindowFlags does). On
 * devices without that method nothing changes.
 */
package app.guide;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

public class ActivityHelper {

    public static void setup(Activity activity) {
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(activity.getWindow(), 0x100 | 0x200 | 0x400);
        } catch (Exception e) {
        }
    }
}
