/*
 * Decodes the image behind a content URI at full size through the activity's ContentResolver,
 * preferring the ARGB_4444 pixel format.
 */
package app.image.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriBitmapDecoder  {


    public static Bitmap decodeUri(Uri uri, Activity activity) throws IOException{
        InputStream stream = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;//optional
        Bitmap bitmap = null;
        stream.close();
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of 1 keeps every pixel, so a large image decodes at its full resolution.
        bitmapOptions.inSampleSize = 1;
        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // The first stream was closed above, so a new one is opened for the actual decode; the
        // finally block closes it even if decoding throws.
        stream = activity.getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(stream,null, bitmapOptions);
        } finally {
            stream.close();
        }
        return bitmap;
    }


}
