package com.android.sdk.yumi.ruleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.math.BigDecimal;

/**
 * Horizontal ruler with one tick per step from min to max. The user drags or flings it under a
 * fixed centre line; the value of the tick under the line is reported to the listener whenever it
 * changes, and the ruler settles on a tick when the finger lifts or the fling ends.
 */
public class RulerView extends View {
    public float minValue;
    public float maxValue;
    public float interval = 1; // 步长
    public int tickCount; // 最后一个刻度的序号
    public int gap; // 刻度间距 px
    public float offset; // 已滚动距离 px, 0 时 minValue 在中线上
    public int index = -1; // 中线下的刻度序号
    public float lastX;
    public Paint tickPaint;
    public Paint textPaint;
    public Paint centrePaint;
    public VelocityTracker velocityTracker;
    public OverScroller scroller;
    public int minFlingVelocity;
    public OnValueChangeListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = (int) (10 * density);
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(Color.parseColor("#FF999999"));
        tickPaint.setStrokeWidth(1 * density);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centrePaint = new Paint();
        centrePaint.setAntiAlias(true);
        centrePaint.setColor(Color.parseColor("#FFFF7D3A"));
        centrePaint.setStrokeWidth(3 * density);
        scroller = new OverScroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range and step and puts the tick nearest to value under the centre line, which is
     * reported to the listener.
     */
    public void setValue(float value, float minValue, float maxValue, float interval) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.interval = interval;
        tickCount = Math.round((maxValue - minValue) / interval);
        scroller.forceFinished(true);
        index = -1;
        offset = Math.round((value - minValue) / interval) * gap;
        settle();
    }

    /**
     * The value of tick i, computed in decimal so a step of 0.1 gives 60.5 and not 60.499996.
     */
    public final float valueAt(int i) {
        return tickValue(i).floatValue();
    }

    public final BigDecimal tickValue(int i) {
        return new BigDecimal(Float.toString(minValue))
                .add(new BigDecimal(Float.toString(interval)).multiply(new BigDecimal(i)));
    }

    // 拖动: 手指左移, 刻度左移, 数值变大
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(offset + lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling((int) offset, 0, -velocity, 0, 0, tickCount * gap, 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX());
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Moves within the ruler's ends and reports the tick under the line when it changes.
     */
    public final void moveTo(float newOffset) {
        offset = Math.max(0, Math.min(tickCount * gap, newOffset));
        int newIndex = Math.round(offset / gap);
        if (newIndex != index) {
            index = newIndex;
            if (listener != null) {
                listener.onValueChange(valueAt(index));
            }
        }
        invalidate();
    }

    // 停在最近的刻度上
    public final void settle() {
        moveTo(Math.round(offset / gap) * gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        int height = getHeight();
        // Only the ticks that fall inside the view are drawn.
        int first = Math.max(0, (int) ((offset - centreX) / gap) - 1);
        int last = Math.min(tickCount, (int) ((offset + centreX) / gap) + 1);
        for (int i = first; i <= last; i++) {
            float x = centreX + i * gap - offset;
            float tickHeight = i % 10 == 0 ? height / 2f : (i % 5 == 0 ? height / 3f : height / 5f);
            canvas.drawLine(x, 0, x, tickHeight, tickPaint);
            if (i % 10 == 0) {
                canvas.drawText(tickValue(i).stripTrailingZeros().toPlainString(), x,
                        tickHeight + textPaint.getTextSize() * 1.2f, textPaint);
            }
        }
        canvas.drawLine(centreX, 0, centreX, height / 2f + gap, centrePaint);
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}
