package app.picker.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Tells whether an image path lies in the app's own storage (its cache or files folders, internal or
 * external). Such a file can always be loaded by its path, without going through MediaStore.
 */
public class ImageCacheHelper {

    public static boolean isCached(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        String file = canonicalPath(new File(path));
        File[] dirs = {context.getCacheDir(), context.getFilesDir(), context.getExternalCacheDir(),
                context.getExternalFilesDir(null)};
        for (File dir : dirs) {
            if (dir != null && file.startsWith(canonicalPath(dir) + File.separator)) return true;
        }
        return false;
    }

    public static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
