package app.update.log;

import android.content.Context;

/**
 * Keeps the id of the last enqueued download in the download preferences.
 */
public class DownloadIdStore {

    public static void saveDownloadId(Context context, long downloadId) {
        PreferencesHelper.getInstance(context).putLong("download_id", downloadId);
    }
}
