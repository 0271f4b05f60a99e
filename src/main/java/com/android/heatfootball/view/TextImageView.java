/*
 * Resizes a text view's left, top, right and bottom compound drawables to pixel sizes read from
 * layout attributes. The two constructors that take attributes read eight dimensions into the
 * public fields and then apply them at once. The context-only constructor reads none, so every
 * size stays 0 until the fields are set and applyDrawableBounds is called. applyDrawableBounds
 * fetches the current compound drawables, sets each one's bounds through scaleDrawable and hands
 * all four back to the view.
 */
package com.android.heatfootball.view;

import com.yumimobi.heatfootball.hw.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextImageView extends AppCompatTextView {
    /**
     * Sizes are pixels, paired per side. In scaleDrawable a 0 in one half of a pair is derived
     * from the image's aspect ratio, and a 0 in both leaves the drawable with empty 0×0 bounds.
     */
    public int leftWidth; //  图片的左宽
    public int leftHeight; //  图片的左高
    public int topWidth; //  图片的上宽
    public int topHeight; //  图片的上高
    public int rightWidth; //  图片的右宽
    public int rightHeight; //  图片的右高
    public int bottomWidth; // 图片的下宽
    public int bottomHeight; // 图片的下高

    /**
     * No attributes are read here, so drawables keep whatever bounds they already had.
     */
    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the superclass constructor has installed any compound drawables given in
        // XML, so the sizes read here are applied to them.
        readAttributes(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Missing attributes read as 0.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TextImageView);
        // getDimensionPixelOffset truncates to whole pixels, so 10.7px becomes 10. A missing
        // attribute yields the default 0.
        leftWidth = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_leftWidth,
                        0);
        leftHeight = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_leftHeight,
                        0);
        topWidth = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_topWidth,
                        0);
        topHeight = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_topHeight,
                        0);
        rightWidth = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_rightWidth,
                        0);
        rightHeight = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_rightHeight,
                        0);
        bottomWidth = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_bottomWidth,
                        0);
        bottomHeight = array
                .getDimensionPixelOffset(
                        R.styleable.TextImageView_bottomHeight,
                        0);
        // The array is recycled only after every read, because a TypedArray must not be used after
        // recycle.
        array.recycle();
        applyDrawableBounds();

    }

    public final void scaleDrawable(Drawable drawable, int targetWidth, int targetHeight) {
        if (drawable == null) {
            return;
        }
        // Height over width of the image's natural size. For example, a 40×20 image gives 0.5.
        double ratio = (double) drawable.getIntrinsicHeight()
                / drawable.getIntrinsicWidth();
        // The target size is applied first. If both parts are 0, the block below is skipped and
        // the bounds stay empty.
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        Rect clipRect = drawable.getBounds();
        if (clipRect.right != 0 || clipRect.bottom != 0) {
            // Only a height was given, so width = height / ratio. A 30px height on the 40×20 image
            // gives 30 / 0.5 = 60px.
            if (clipRect.right == 0) {
                clipRect.right = (int) (clipRect.bottom / ratio);
                drawable.setBounds(clipRect);
            }
            // Only a width was given, so height = width × ratio. A 60px width on the 40×20 image
            // gives 30px.
            if (clipRect.bottom == 0) {
                clipRect.bottom = (int) (clipRect.right * ratio);
                drawable.setBounds(clipRect);
            }
        }
    }

    //调整四个方向的Drawable
    public final void applyDrawableBounds() {
        // The array comes in left, top, right, bottom order. Empty slots are null, and
        // scaleDrawable returns early for them.
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            switch (i) {
                case 0:
                    scaleDrawable(drawables[0], leftWidth, leftHeight);
                    break;
                case 1:
                    scaleDrawable(drawables[1], topWidth, topHeight);
                    break;
                case 2:
                    scaleDrawable(drawables[2], rightWidth, rightHeight);
                    break;
                case 3:
                    scaleDrawable(drawables[3], bottomWidth, bottomHeight);
                    break;
            }
        }
        // setCompoundDrawables draws each drawable at its current bounds rather than its intrinsic
        // size, which is why the bounds are set first.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);
    }
}
