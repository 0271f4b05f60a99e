/*
 * Shrinks a TextView's text size until the given string fits a target width.
 */
package app.guide;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextAutoSizer {

    public static void fitTextToWidth(TextView textView, String text, float targetWidth) {
        Paint paint = textView.getPaint();
        float textWidth = paint.measureText(text);
        if (textWidth > targetWidth) {
            int size = 30;
            // Steps down from 30dip by one and stops at the first size that fits; if none fits,
            // 1dip remains.
            for (int i = size; i > 0; i--) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
                textWidth = textView.getPaint().measureText(text);
                if (textWidth <= targetWidth) {
                    break;
                }
            }
        }
        textView.invalidate();
    }
}
