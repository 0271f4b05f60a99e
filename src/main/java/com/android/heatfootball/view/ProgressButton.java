/*
 * A ValueAnimator moves progress from 0 to 1 over HOLD_MILLIS, and onDraw turns progress into an
 * arc of 360 * progress degrees. ACTION_DOWN calls startHold and ACTION_UP or ACTION_CANCEL calls
 * cancelHold. The animator and progress fields are shared by the touch handling, the animator
 * callbacks and the drawing. Detaching cancels any hold in progress.
 */
package com.android.heatfootball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Press-and-hold button: while it is held a ring fills around it, and when the ring is full the
 * listener's onFinish runs once. Letting go earlier empties the ring and nothing happens.
 */
public class ProgressButton extends AppCompatImageView {
    /**
     * The ring grows linearly, so after 750 ms it covers 180 degrees.
     */
    public static final long HOLD_MILLIS = 1500; // 按满所需时长

    public OnFinishListener listener;
    public float progress; // 0..1
    public Paint ringPaint;
    public RectF ringRect = new RectF();
    public ValueAnimator animator;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.parseColor("#FFFF7D3A"));
        // The stroke is 6 dp, so on a screen with density 2 it is 12 px wide.
        ringPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startHold();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelHold();
                return true;
        }
        // Every event is consumed, moves included, so the rest of the gesture, including
        // ACTION_UP, is sent to this view.
        return true;
    }

    public final void startHold() {
        // Any earlier hold is cancelled first, so a new ACTION_DOWN restarts the ring from zero
        // and only one animator runs at a time.
        cancelHold();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(HOLD_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each hold builds a new animator with its own listener, so this flag covers that hold
            // only.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hold that ran the full time counts; a cancel also ends the animator.
                if (cancelled) {
                    return;
                }
                // The field is cleared before onFinish runs, so a later cancelHold finds no
                // animator to cancel.
                animator = null;
                progress = 0;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    // 松手: 清空进度
    public final void cancelHold() {
        if (animator != null) {
            // The field is cleared before cancel() runs, so the cancel and end callbacks that
            // cancel() fires never see this animator as the current one.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At zero no ring is drawn, so an idle button looks like the plain image.
        if (progress <= 0) {
            return;
        }
        // The arc is inset by half the stroke width so the ring stays inside the view. A 12 px
        // stroke on a 100 px view gives a rect from 6 to 94.
        float half = ringPaint.getStrokeWidth() / 2;
        ringRect.set(half, half, getWidth() - half, getHeight() - half);
        // Starts at twelve o'clock and runs clockwise.
        canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the animator could keep running after the view is gone and still call
        // onFinish.
        cancelHold();
        super.onDetachedFromWindow();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
