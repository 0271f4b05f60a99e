package app.guide2;

import app.guide.view.GuideHighlight;
import app.guide.view.GuideTarget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.sdk.guide.view.library.GuideLayout;
import com.android.sdk.guide.view.library.ShapeType;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide step: a dimmed overlay over the whole activity window with a hole around the target
 * view and the tip views placed at the builder's screen positions. A tap inside the hole reports
 * onHighlightViewClick and closes the guide; a cancelable guide also closes on a tap elsewhere or
 * the back key. Each close reports onDismiss once.
 */
public class GuideView extends GuideLayout {
    public GuideHighlight highlight;
    public List<GuideTarget> targets;
    public String title;
    public boolean cancelable;
    public boolean outsideTouchable; // 高亮外的触摸透传给下面的界面
    public boolean showArrow;
    public GuideCallback callback;
    public boolean showing;
    public boolean downInHighlight;
    public Paint arrowPaint = new Paint();
    public Path arrowPath = new Path();

    public GuideView(Builder builder) {
        super(builder.context);
        highlight = builder.highlight;
        targets = builder.targets;
        title = builder.title;
        cancelable = builder.cancelable;
        outsideTouchable = builder.outsideTouchable;
        showArrow = builder.showArrow;
        callback = builder.callback;
        setStyle(builder.guideStyle);
        setContentDescription(title);
        setFocusableInTouchMode(true);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        for (GuideTarget target : targets) {
            // Margins carry the screen position; the overlay covers the window from its top-left.
            RelativeLayout.LayoutParams params = target.layoutParams;
            params.leftMargin = target.positionX;
            params.topMargin = target.positionY;
            addView(target.view, params);
        }
        // 内容里的"知道了"按钮关闭引导
        for (View closeView : builder.closeViews) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Adds the overlay on top of the activity's window; a context that is no activity shows
     * nothing.
     */
    public void show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * Safe to call again: a guide already closed (by a tap, or an earlier timer) stays silent.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The target's bounds grown by the padding, in this overlay's coordinates; a CIRCLE gives the
     * square around its circle.
     */
    @Override
    public RectF getHoleBounds() {
        if (highlight == null || highlight.getView() == null) {
            return null;
        }
        RectF bounds = highlight.getScreenBounds();
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        bounds.offset(-origin[0], -origin[1]);
        int padding = highlight.getPadding();
        if (highlight.getShapeType() == ShapeType.CIRCLE) {
            float radius = highlight.getRadius() + padding;
            return new RectF(bounds.centerX() - radius, bounds.centerY() - radius,
                    bounds.centerX() + radius, bounds.centerY() + radius);
        }
        bounds.inset(-padding, -padding);
        return bounds;
    }

    @Override
    public ShapeType getHoleShape() {
        return highlight != null ? highlight.getShapeType() : ShapeType.ROUND_RECTANGLE;
    }

    @Override
    public float getHoleCornerRadius() {
        return highlight != null ? highlight.getPadding() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF hole = getHoleBounds();
        boolean inHighlight = hole != null && hole.contains(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downInHighlight = inHighlight;
                if (!inHighlight && outsideTouchable) {
                    // The touch goes on to the screen beneath.
                    if (cancelable) {
                        dismiss();
                    }
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (downInHighlight && inHighlight) {
                    View target = highlight.getView();
                    if (callback != null) {
                        callback.onHighlightViewClick(target);
                    }
                    dismiss();
                } else if (!downInHighlight && cancelable) {
                    dismiss();
                }
                return true;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With showArrow, a small white triangle on the first tip's edge facing the hole points at the
     * hole's centre; a tip that overlaps the hole gets none.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF hole = getHoleBounds();
        if (!showArrow || hole == null || targets.isEmpty()) {
            return;
        }
        View tip = targets.get(0).view;
        float size = 8 * getResources().getDisplayMetrics().density;
        float x = hole.centerX();
        arrowPath.reset();
        if (tip.getTop() >= hole.bottom) {
            arrowPath.moveTo(x - size, tip.getTop());
            arrowPath.lineTo(x + size, tip.getTop());
            arrowPath.lineTo(x, tip.getTop() - size);
        } else if (tip.getBottom() <= hole.top) {
            arrowPath.moveTo(x - size, tip.getBottom());
            arrowPath.lineTo(x + size, tip.getBottom());
            arrowPath.lineTo(x, tip.getBottom() + size);
        } else {
            return;
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    public interface GuideCallback {
        void onShow();

        void onHighlightViewClick(View view);

        void onDismiss();
    }

    public static class Builder {
        public final Context context;
        public GuideHighlight highlight;
        public List<GuideTarget> targets = new ArrayList<>();
        public List<View> closeViews = new ArrayList<>();
        public String title;
        public boolean cancelable = true;
        public boolean outsideTouchable;
        public boolean showArrow;
        public int guideStyle = GuideLayout.DEFAULT_STYLE;
        public GuideCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The view to highlight, the hole's shape, and the padding in pixels around the view.
         */
        public Builder setTarget(View view, ShapeType shapeType, int padding) {
            highlight = new GuideHighlight(view, shapeType);
            highlight.setPadding(padding);
            return this;
        }

        /**
         * A tip view whose top-left goes to screen position (x, y).
         */
        public Builder addLayout(View view, int x, int y, RelativeLayout.LayoutParams params) {
            targets.add(new GuideTarget(view, x, y, params));
            return this;
        }

        /**
         * As addLayout; the tip's child with id closeViewId closes the guide when tapped.
         */
        public Builder addIndexedLayout(View view, int x, int y, RelativeLayout.LayoutParams params, int closeViewId) {
            addLayout(view, x, y, params);
            View closeView = view.findViewById(closeViewId);
            if (closeView != null) {
                closeViews.add(closeView);
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder setGuideStyle(int guideStyle) {
            this.guideStyle = guideStyle;
            return this;
        }

        public Builder setCallback(GuideCallback callback) {
            this.callback = callback;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
