package com.android.heatfootball.view.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are the menu (the delete
 * button). A horizontal swipe slides the content aside to show the menu; a short swipe, or a tap
 * on the content while the menu is open, slides it back.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * The row whose menu is open; in iOS mode a touch on any other row first closes it.
     */
    public static SwipeMenuLayout openMenu;

    public boolean ios = true; // iOS模式: 同时只展开一个
    public boolean leftSwipe = true; // 左滑展开, 菜单在右边
    public int touchSlop;
    public int menuWidth; // 菜单总宽
    public float downX;
    public float downY;
    public float lastX;
    public boolean dragging; // 正在横向拖动
    public boolean closingTap; // 展开时点内容, 抬起后关闭
    public ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIos(boolean ios) {
        this.ios = ios;
    }

    /**
     * true: swipe to the left, the menu sits right of the content; false: swipe right, the menu
     * sits on the left.
     */
    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : width;
            contentHeight = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        }
        // 菜单与内容同高
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            int menuWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        content.layout(0, 0, getMeasuredWidth(), content.getMeasuredHeight());
        int left = leftSwipe ? getMeasuredWidth() : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            if (leftSwipe) {
                menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                left += menu.getMeasuredWidth();
            } else {
                menu.layout(left - menu.getMeasuredWidth(), 0, left, menu.getMeasuredHeight());
                left -= menu.getMeasuredWidth();
            }
        }
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // 展开时点在内容上: 拦截, 抬起时收回
                return closingTap;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // 拖过菜单一半就展开
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (closingTap) {
                    smoothClose();
                }
                dragging = false;
                closingTap = false;
                return true;
        }
        return true;
    }

    public final void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
        if (ios && openMenu != null && openMenu != this) {
            openMenu.smoothClose();
        }
        // A tap on the content area while the menu is open only closes it.
        float contentX = ev.getX() + getScrollX();
        closingTap = isOpen() && contentX >= 0 && contentX < getWidth();
    }

    /**
     * Turns the gesture into a horizontal drag once it has moved past the touch slop more across
     * than down; from then on the list may not take it for a scroll.
     */
    public final boolean checkDrag(MotionEvent ev) {
        if (!dragging) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                closingTap = false;
                lastX = ev.getX();
                if (animator != null) {
                    animator.cancel();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }

    public final int clamp(int scrollX) {
        if (leftSwipe) {
            return Math.max(0, Math.min(menuWidth, scrollX));
        }
        return Math.max(-menuWidth, Math.min(0, scrollX));
    }

    // 展开菜单
    public void smoothExpand() {
        openMenu = this;
        smoothScrollTo(leftSwipe ? menuWidth : -menuWidth);
    }

    // 收回菜单
    public void smoothClose() {
        if (openMenu == this) {
            openMenu = null;
        }
        smoothScrollTo(0);
    }

    public final void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled or removed row must not stay the open one.
        if (openMenu == this) {
            openMenu = null;
        }
        super.onDetachedFromWindow();
    }
}
