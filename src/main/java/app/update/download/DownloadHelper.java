/*
 * Wraps the system DownloadManager to fetch a file described by a DownloadConfig. enqueueDownload
 * builds the request, saves the file under the app's external Downloads folder as update.apk,
 * stores the returned id through DownloadIdStore and returns that id. Callers pass the id to
 * getDownloadStatus or getDownloadedFileUri. getInstance creates one shared helper lazily and
 * without locking, and the DownloadManager is looked up from the first Context given and reused
 * for every later call.
 */
package app.update.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import app.update.log.DownloadIdStore;

public class DownloadHelper {

    public DownloadManager downloadManager;

    public DownloadHelper() {

    }

    public static DownloadHelper instance = null;

    public static DownloadHelper getInstance() {
        if (null == instance) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public DownloadManager getDownloadManager(Context context) {
        if (null == downloadManager) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * Returns the STATUS column of the row that matches downloadId. It returns -1 when the query
     * yields no cursor or no row, as with an unknown id, and the finally block closes the cursor
     * on both paths.
     */
    public int getDownloadStatus(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = getDownloadManager(context).query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int index = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return c.getInt(index);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    public Uri getDownloadedFileUri(Context context, long downloadId) {
        return getDownloadManager(context).getUriForDownloadedFile(downloadId);
    }

    public long enqueueDownload(DownloadConfig config) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getUrl()));
        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(config.isOverRoamingAllowed());
        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());
        //设置用于下载时的一些属性
        if (config.isScanningAllowed()) {
            request.allowScanningByMediaScanner();
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(config.isVisibleInDownloadsUi());
        // Because the file name is fixed, every download from this method is given the same
        // destination name in the same folder.
        request.setDestinationInExternalFilesDir(config.getContext(), Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setTitle(config.getTitle());
        request.setDescription(config.getDescription());
        // The id returned by enqueue is the key that every later status or Uri lookup needs, which
        // is why it is stored before being returned.
        long downloadId = getDownloadManager(config.getContext()).enqueue(request);
        DownloadIdStore.saveDownloadId(config.getContext(), downloadId);
        return downloadId;
    }
}
