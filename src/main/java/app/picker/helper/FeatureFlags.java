package app.picker.helper;

import android.os.Build;

/**
 * Whether picked image paths are turned into a content Uri before they are loaded. From Android 10
 * on, shared pictures are reached through MediaStore rather than by their file path.
 */
public class FeatureFlags {

    public static boolean useContentUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isEnabled() {
        return useContentUri();
    }
}
