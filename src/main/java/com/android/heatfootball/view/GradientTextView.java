package com.android.heatfootball.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose glyphs are painted with a top-to-bottom linear gradient instead of the text
 * colour.
 */
public class GradientTextView extends AppCompatTextView {
    public int[] colors; // 渐变颜色, null 时用文字颜色

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A third colour of 0 means a two-colour gradient from startColor to midColor.
     */
    public void setLinearGradient(int startColor, int midColor, int endColor) {
        if (endColor == 0) {
            colors = new int[]{startColor, midColor};
        } else {
            colors = new int[]{startColor, midColor, endColor};
        }
        applyGradient();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    // 按当前高度重建着色器
    public final void applyGradient() {
        if (colors == null) {
            return;
        }
        // Spans the view's height, so a taller view stretches the same colours over more pixels.
        getPaint().setShader(new LinearGradient(0, 0, 0, Math.max(1, getHeight()), colors, null,
                Shader.TileMode.CLAMP));
    }
}
