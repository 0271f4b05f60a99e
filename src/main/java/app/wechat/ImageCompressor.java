/*
 * Encodes a bitmap as PNG, then, while the result is over maxSize bytes, re-encodes it as JPEG at
 * falling quality.
 */
package app.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {
    public static byte[] compressToSize(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 5;
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Qualities 5 down to 1 are tried; once quality reaches 0 the last output is returned even
        // if it is still above maxSize.
        while (baos.toByteArray().length > maxSize && quality != 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality--;
        }
        return baos.toByteArray();
    }
}
