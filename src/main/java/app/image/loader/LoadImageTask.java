/*
 * Decodes a cached image by its file name on a background thread through
 * BitmapDownloadUtil.getCachedBitmap; the result is null when no file exists for that name.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
    public Context context;

    public LoadImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String fileName = params[0];
        return BitmapDownloadUtil.getCachedBitmap(context, fileName);

    }


}
