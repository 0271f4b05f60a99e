/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters. Null or empty input
 * gives the empty string, and null is returned if MD5 or UTF-8 is unavailable.
 */
package app.image.loader;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    public static String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(value.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
        byte[] result = digest.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : result) {
            int number = b & 0xff;
            // Bytes below 0x10 give a one-digit hex string, so a zero is put in front: 0x0a
            // becomes "0a", keeping two characters per byte.
            if (Integer.toHexString(number).length() == 1) {
                builder.append("0");
                builder.append(Integer.toHexString(number));
            } else {
                builder.append(Integer.toHexString(number));
            }
        }
        return builder.toString();
    }
}
