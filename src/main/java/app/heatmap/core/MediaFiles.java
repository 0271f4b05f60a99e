package app.heatmap.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.ToastUtil;

/**
 * Pictures in the device's media store.
 */
public class MediaFiles {

    /**
     * Adds the bitmap to the gallery under the title and tells the user whether it worked.
     */
    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap, String title) {
        String url = null;
        try {
            url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.showToast(activity, url != null ? "保存成功" : "保存失败，请稍后重试");
    }

    /**
     * The file path of a picked picture: the path of a file uri, the DATA column of a content uri;
     * "" when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path != null ? path : "";
    }
}
