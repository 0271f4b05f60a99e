/*
 * Keeps images as files in the app's internal files directory, named either by a caller's string
 * or by the MD5 hex of a URL. getSaveFile builds the path and creates its parent directories. The
 * read methods decode that file and return null when it is absent. downloadImage fetches a URL on
 * the shared executor, writes it through saveBitmap and reports through DownloadCallback. Because
 * downloadImage and getUserImage both name the file by Md5Util.md5 of the URL, an image downloaded
 * once is later read by getUserImage without a network request.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.heatfootball.utils.LogDebug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapDownloadUtil {


    /**
     * Cached pool: an idle thread is reused when there is one, and otherwise a new thread is made,
     * so concurrent downloads run in parallel rather than queueing.
     */
    public static Executor executor = Executors.newCachedThreadPool();

    private static final String TAG = "BitmapDownloadUtil";

    /**
     * Returns false when nothing exists at the path or it is a directory; otherwise returns the
     * result of File.delete.
     */
    public static boolean deleteCachedFile(Context context, String fileName) {
        File fileToDelete = getSaveFile(context, fileName);
        if (fileToDelete.isFile() && fileToDelete.exists()) {
            return fileToDelete.delete();
        }
        return false;
    }


    public static File getSaveFile(Context context, String name) {
        StringBuffer sb = new StringBuffer("");
        sb.append(context.getFilesDir().getPath());
        // The name is appended directly after the files-directory path, with no separator added,
        // and then .jpg is added. For example, the name "/abc" gives abc.jpg inside the files
        // directory; slashes inside the name give nested directories, which the mkdirs call
        // creates.
        sb.append(name);
        sb.append(".jpg");
        LogDebug.logDebug(TAG, "get save file path:" + sb.toString());
        File file = new File(sb.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;

    }


    public static Bitmap getCachedBitmap(Context context, String fileName) {
        Bitmap bitmap = null;

        File file = getSaveFile(context, fileName);

        LogDebug.logDebug(TAG, "getHeatMap:" + file.getAbsolutePath());
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            LogDebug.logDebug(TAG, "getHeatMap:null");
        }
        return bitmap;
    }


    /**
     * Builds the same path as getSaveFile, but deletes any existing file there first, so the next
     * write starts without old content at that path.
     */
    public static File prepareSaveFile(Context context, String name) {
        StringBuffer sb = new StringBuffer("");
        sb.append(context.getFilesDir().getPath());
        sb.append(name);
        sb.append(".jpg");
        LogDebug.logDebug(TAG, "get save file path:" + sb.toString());
        File file = new File(sb.toString());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) file.delete();
            file.getParentFile().mkdirs();
        }
        return file;
    }


    public static Bitmap getShareImage(Context context, String shareFile) {
        Bitmap bitmap = null;

        File file = getSaveFile(context, shareFile);

        LogDebug.logDebug(TAG, "getShareImage:" + file.getAbsolutePath());
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            LogDebug.logDebug(TAG, "getShareImage:null");
        }
        return bitmap;
    }

    public static Bitmap getUserImage(Context context, String userIcon) {
        Bitmap bitmap = null;
        // The name is the MD5 hex of the URL string, the same key that downloadImage writes to. An
        // empty URL hashes to the empty string.
        String iconNameFromURL = Md5Util.md5(userIcon);
        File file = getSaveFile(context, iconNameFromURL);
        LogDebug.logDebug(TAG, "getUserImage:" + file.getAbsolutePath());
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            LogDebug.logDebug(TAG, "getUserImage:null");
        }
        return bitmap;
    }


    /**
     * The callbacks run on the executor thread, not the main thread. When the file already exists,
     * onSuccess fires without any network request.
     */
    public static void downloadImage(final Context context, final String url,
                                     final DownloadCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String name = Md5Util.md5(url);
                    File file = getSaveFile(context, name);

                    String requestUrl = url;
                    if (!file.exists()) {
                        if (requestUrl.startsWith("http:") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            requestUrl = "https" + requestUrl.substring(4, requestUrl.length());
                        }

                        URL myURL = new URL(requestUrl);
                        myURL.openConnection();
                        try (InputStream in = myURL.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // If decodeStream returned null, this call throws a NullPointerException.
                        // The catch below logs it, bitmap stays null, and onFailure is reported.
                        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                        saveBitmap(bitmap, file);

                    } else {
                        callback.onSuccess();
                        return;
                    }
                } catch (Exception e) {
                    LogDebug.logDebug(TAG, "download image error:" + e.getMessage());
                }

                // If saveBitmap throws after a successful decode, onSuccess is still reported,
                // because bitmap is already set.
                if (bitmap == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }


    /**
     * A null bitmap returns without creating the file. PNG is lossless, so the quality of 100 has
     * no effect. The finally block closes the stream even if compress or flush throws.
     */
    public static void saveBitmap(Bitmap bmp, File file) throws IOException {
        if (bmp == null) {
            return;
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        LogDebug.logDebug(TAG, "saveShareImageLocal" + file.toString());
    }


}
