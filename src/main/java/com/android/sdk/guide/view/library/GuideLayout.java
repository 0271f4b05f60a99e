package com.android.sdk.guide.view.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Full-window layer that dims everything except one hole, a circle or a rounded rectangle, and
 * holds the tip views as children placed by their RelativeLayout margins.
 */
public class GuideLayout extends RelativeLayout {
    /**
     * The guide style used everywhere: a 70% black dim.
     */
    public static final int DEFAULT_STYLE = 0xB3000000;

    public int style = DEFAULT_STYLE; // 遮罩颜色
    public Paint dimPaint = new Paint();
    public Path dimPath = new Path();

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
        dimPaint.setAntiAlias(true);
        dimPaint.setStyle(Paint.Style.FILL);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /**
     * The hole in this layout's coordinates, or null for no hole; subclasses say where it is.
     */
    public RectF getHoleBounds() {
        return null;
    }

    public ShapeType getHoleShape() {
        return ShapeType.ROUND_RECTANGLE;
    }

    /**
     * Corner radius of a ROUND_RECTANGLE hole.
     */
    public float getHoleCornerRadius() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPaint.setColor(style);
        dimPath.reset();
        RectF hole = getHoleBounds();
        if (hole != null) {
            if (getHoleShape() == ShapeType.CIRCLE) {
                dimPath.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
            } else {
                dimPath.addRoundRect(hole, getHoleCornerRadius(), getHoleCornerRadius(), Path.Direction.CW);
            }
        }
        // Filling the inverse of the hole paints the dim everywhere else.
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(dimPath, dimPaint);
    }
}
