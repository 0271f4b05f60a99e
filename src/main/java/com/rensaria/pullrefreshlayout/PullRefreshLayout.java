/*
 * A FrameLayout that wraps exactly one content child and adds a header container above it and a
 * footer container below it. Finger drags move these views to drive pull-to-refresh and
 * pull-to-load-more. onInterceptTouchEvent records the down point, moves idle states (3) to
 * dragging (1), cancels running animations, and takes the gesture once vertical travel passes the
 * touch slop. onTouchEvent scales finger movement by offsetRatio and passes it to onMove, which
 * either translates the header or footer or forwards events to the content while the content can
 * still scroll. On release, onTouchRelease compares the translation with startRefreshDistance or
 * startLoadMoreDistance, then animates either to that threshold (then
 * startRefreshing/startLoadingMore set state 2 and notify listeners) or back to zero.
 */
package com.rensaria.pullrefreshlayout;

import refresh.base.handler.RefreshHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 上拉加载 下拉刷新 布局容器
 */
public class PullRefreshLayout extends FrameLayout {
    /**
     * 动画时间
     */
    private static final long ANIM_DURATION = 300L;
    /**
     * 内容视图对象
     */
    public View contentView;
    /**
     * 刷新接口对象
     */
    public OnRefreshListener refreshListener;
    /**
     * 头布局对象
     */
    public RefreshHandler headerView;
    /**
     * 头部位置：1 头部在内容下方（只移动内容），3 只移动头部，2 头部与内容一起移动
     */
    public int headerPosition = 2;
    /**
     * 是否允许刷新
     */
    public boolean refreshEnable = true;
    /**
     * 下拉刷新的距离
     */
    public float startRefreshDistance = 0f;
    /**
     * 头部状态变量：3 空闲，1 拖动中，2 刷新中
     */
    public int headerState = 3;
    /**
     * 尾部对象
     */
    public RefreshHandler footerView;
    /**
     * 尾部位置：1 尾部在内容下方（只移动内容），3 只移动尾部，2 尾部与内容一起移动
     */
    public int footerPosition = 2;
    /**
     * 是否允许加载更多
     */
    public boolean loadMoreEnable = true;
    /**
     * 上拉加载的距离
     */
    public float startLoadMoreDistance = 0f;
    /**
     * 是否自动加载更多
     */
    public boolean autoLoadEnable = false;
    /**
     * 是否允许尾部加载回调
     */
    public boolean footerEnabled = true;
    /**
     * 尾部状态变量：3 空闲，1 拖动中，2 加载中
     */
    public int footerState = 3;
    /**
     * 是否已将触摸事件分发给内容视图
     */
    public boolean touchDispatched = false;
    /**
     * 上次触摸坐标X
     */
    public float touchX;
    /**
     * 上次触摸坐标Y
     */
    public float touchY;
    /**
     * 手指按下时的坐标Y
     */
    public float downY;
    /**
     * 头部容器对象
     */
    public FrameLayout headerContainer;
    /**
     * 尾部容器对象
     */
    public FrameLayout footerContainer;
    /**
     * 下拉刷新手指轻移调节变量
     */
    public float offsetRatio = 2f;
    /**
     * 头部动画对象
     */
    public ValueAnimator headerAnimator;
    /**
     * 尾部动画对象
     */
    public ValueAnimator footerAnimator;
    /**
     * 默认头部View
     */
    public DefaultHeaderView defaultHeaderView;
    /**
     * 默认尾部View
     */
    public DefaultFooterView defaultFooterView;
    /**
     * 活跃的指针id
     */
    public int activePointerId;
    /**
     * 指针id集合
     */
    public ArrayList<Integer> pointerIds = new ArrayList<>();

    public PullRefreshLayout(Context context) {
        // Delegates with no attributes, so every setting starts from its field initializer.
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // In the layout editor preview the containers and default views are not created, and the
        // fields that reference them stay null.
        if (isInEditMode()) { // 如果在预览模式，则不加载子View
            return;
        }

        // 初始化
        headerContainer = new FrameLayout(context);
        footerContainer = new FrameLayout(context);
        // The default views are built up front so that onAttachedToWindow can install them when no
        // handler was set before attach.
        defaultHeaderView = new DefaultHeaderView(context);
        defaultFooterView = new DefaultFooterView(context);
    }

    /**
     * 是否允许自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        // Read only in onMove: when true, an upward drag at the bottom of the content calls
        // startLoadingMore as soon as the footer starts to move, instead of waiting for release.
        autoLoadEnable = enable;
    }

    /**
     * 获取默认尾部View
     */
    public DefaultFooterView getDefaultFooterView() {
        // Returns the instance created in the constructor, so it can be configured before it is
        // installed on attach.
        return defaultFooterView;
    }

    /**
     * 获取默认头部View
     */
    public DefaultHeaderView getDefaultHeaderView() {
        return defaultHeaderView;
    }

    /**
     * 尾部动画
     *
     * @param start    y轴偏移初始值
     * @param end      y轴偏移结束值
     * @param listener 监听处理事件
     */
    public final void animateFooter(float start, float end, Animator.AnimatorListener listener) {
        // The target array is fixed when the animation starts and is captured by the update
        // listener. Any footerPosition other than 1 or 3 moves both the content and the footer.
        final View[] targets;
        // 确定要移动的View
        if (footerPosition == 1) {
            targets = new View[]{contentView};
        } else if (footerPosition == 3) {
            targets = new View[]{footerContainer};
        } else {
            targets = new View[]{contentView, footerContainer};
        }

        // 生成属性动画
        if (footerAnimator == null) {
            // One animator is created lazily and reused for every footer animation.
            footerAnimator = new ValueAnimator();
        }

        // 设置动画属性
        footerAnimator.setFloatValues(start, end);

        // 设置动画持续时间
        footerAnimator.setDuration(ANIM_DURATION);

        // 移除所有监听器
        footerAnimator.removeAllListeners();
        // Clearing the listeners first means each call replaces the previous end callback and
        // update logic instead of stacking them.
        footerAnimator.removeAllUpdateListeners();
        if (listener != null) {
            // Callers pass null for a spring back to zero, where nothing should happen at the end.
            footerAnimator.addListener(listener);
        }
        footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();

                for (int i = 0; i < targets.length; i++) {
                    targets[i].setTranslationY(translationY);
                }

                // 接口提供百分比
                float fraction = -translationY / startLoadMoreDistance;
                // The footer moves up, so translationY is negative. With startLoadMoreDistance
                // 120, a translation of -60 gives 0.5 and -180 is clamped to 1. Positive
                // translations give negative fractions, which are not clamped.
                if (fraction > 1) {
                    fraction = 1;
                }

                // 状态更新
                if (footerView != null && footerState == 1 && footerEnabled) {
                    // Progress is reported only while dragging (state 1). During loading (state 2)
                    // the settle animation sends no onPull.
                    footerView.onPull(PullRefreshLayout.this, fraction);
                }
            }
        });

        footerAnimator.start();
    }

    /**
     * 头部动画
     *
     * @param start    y轴偏移初始值
     * @param end      y轴偏移结束值
     * @param listener 监听处理事件
     */
    public final void animateHeader(float start, float end, Animator.AnimatorListener listener) {
        // Same target selection as the footer: mode 1 moves only the content, mode 3 only the
        // header container, and any other value moves both.
        final View[] targets;
        // 确定要移动的View
        if (headerPosition == 1) {
            targets = new View[]{contentView};
        } else if (headerPosition == 3) {
            targets = new View[]{headerContainer};
        } else {
            targets = new View[]{contentView, headerContainer};
        }

        if (headerAnimator == null) {
            headerAnimator = new ValueAnimator();
        }

        // 设置动画属性
        headerAnimator.setFloatValues(start, end);

        // 设置动画持续时间
        headerAnimator.setDuration(ANIM_DURATION);

        // 移除所有监听器
        headerAnimator.removeAllListeners();
        headerAnimator.removeAllUpdateListeners();
        if (listener != null) {
            headerAnimator.addListener(listener);
        }
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();

                for (int i = 0; i < targets.length; i++) {
                    targets[i].setTranslationY(translationY);
                }

                // With startRefreshDistance 150, a translation of 75 gives 0.5, and 300 is clamped
                // to 1.
                float fraction = (translationY) / startRefreshDistance;
                if (fraction > 1) {
                    fraction = 1;
                }

                // 状态更新
                if (headerView != null && headerState == 1) {
                    // Once headerState is 2 (refreshing) or 3 (idle), animations move the views
                    // without reporting pull progress.
                    headerView.onPull(PullRefreshLayout.this, fraction);
                }
            }
        });

        headerAnimator.start();
    }

    /**
     * 内容视图能否向下滚动
     */
    public final boolean canScrollDown() {
        if (contentView == null) {
            return false;
        }

        // Direction 1 asks whether the content can still scroll toward its end. onMove uses this
        // to decide whether an upward drag scrolls the content or pulls the footer.
        return contentView.canScrollVertically(1);
    }

    /**
     * 内容视图能否向上滚动
     */
    public final boolean canScrollUp() {
        if (contentView == null) {
            return false;
        }

        // Before Ice Cream Sandwich, an AbsListView counts as scrolled if its first visible item
        // is past position 0 or its first child's top is above the top padding. An empty list
        // reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (contentView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) contentView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                // Other views on old platforms also count a positive scrollY as being away from
                // the top.
                return contentView.canScrollVertically(-1) || contentView.getScrollY() > 0;
            }
        } else {
            return contentView.canScrollVertically(-1);
        }
    }

    /**
     * 获取头部偏移量
     */
    private float getHeaderTransY() {
        float translationY;

        // In mode 1 the header never moves, so its offset is read from the content view. Mode 3
        // and every other value read the header container.
        if (headerPosition == 1) {
            translationY = contentView.getTranslationY();
        } else if (headerPosition == 3) {
            translationY = headerContainer.getTranslationY();
        } else {
            translationY = headerContainer.getTranslationY();
        }

        return translationY;
    }

    /**
     * 获取尾部偏移量
     */
    private float getFooterTransY() {
        float translationY;

        // Mode 1 header and mode 1 footer both read the content translation, so only the sign
        // tells them apart: positive means the header is pulled, negative means the footer is
        // pulled.
        if (footerPosition == 1) {
            translationY = contentView.getTranslationY();
        } else if (footerPosition == 3) {
            translationY = footerContainer.getTranslationY();
        } else {
            translationY = footerContainer.getTranslationY();
        }

        return translationY;
    }

    /**
     * 添加头部和尾部容器
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        int childCount = getChildCount();
        // The check runs before the containers are added. onDetachedFromWindow removes them, so a
        // later re-attach again sees only the content child.
        if (childCount != 1) {
            throw new RuntimeException("can only have one child widget");
        }

        // getChildAt方法中小标0代表内容视图
        contentView = getChildAt(0);

        // LayoutParams，内容视图的宽高MATCH_PARENT
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // The content's existing params are changed in place so it fills the layout.
        contentLayoutParams.width = LayoutParams.MATCH_PARENT;
        contentLayoutParams.height = LayoutParams.MATCH_PARENT;

        // 头部View的宽度MATCH_PARENT，高度WRAP_CONTENT
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Index 0 draws the container beneath the content. Adding it last draws it on top. The
        // order is decided only here, so changing the position later does not restack the
        // container.
        if (headerPosition == 1) {
            // 头部容器位于内容视图下面
            addView(headerContainer, 0, headerLayoutParams);
        } else {
            // 头部容器添加在最后，浮在内容视图的上边
            addView(headerContainer, headerLayoutParams);
        }

        // 尾部View的宽度MATCH_PARENT，高度WRAP_CONTENT
        FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (footerPosition == 1) {
            // 尾部容器位于内容视图下面
            addView(footerContainer, 0, footerLayoutParams);
        } else {
            // 尾部容器添加在最后，浮在内容视图的上边
            addView(footerContainer, footerLayoutParams);
        }

        // setHeaderView also overwrites startRefreshDistance with the handler's value.
        if (headerView == null) {
            // 设置默认头部View
            setHeaderView(defaultHeaderView, headerPosition);
        }

        if (footerView == null) {
            // 设置默认尾部View
            setFooterView(defaultFooterView, footerPosition);
        }
    }

    /**
     * 移除头部和尾部容器
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing both containers restores the single-child state that onAttachedToWindow
        // requires.
        removeView(headerContainer);
        removeView(footerContainer);
    }

    /**
     * 拦截触摸事件：按下时重置状态，移动距离超过 touchSlop 时拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts with the content not holding a forwarded gesture.
                    touchDispatched = false;

                    // 初始坐标
                    downY = ev.getY();// y轴坐标值

                    // 第一根手指按下的id，一般为0;
                    activePointerId = ev.getPointerId(ev.getActionIndex());
                    // pointerIds records fingers in the order they go down. It is cleared on UP or
                    // CANCEL in onTouchEvent.
                    pointerIds.add(activePointerId);

                    // 头部容器判断
                    if (headerState == 3) {
                        //标识状态下拉
                        headerState = 1;

                        // Depends on headerView having been installed by onAttachedToWindow.
                        // headerState returns to 3 only in finishRefreshing, so onPrepare runs on
                        // the first down after an idle period, not on every down.
                        headerView.onPrepare(this);
                    }

                    // 尾部容器判断
                    if (footerState == 3 && footerEnabled) {
                        //标识状态上拉
                        footerState = 1;

                        // When footerEnabled is false the footer state is left as it is.
                        footerView.onPrepare(this);
                    }

                    // 取消正在进行的动画
                    if (headerAnimator != null && headerAnimator.isStarted()) {
                        // Listeners are removed before cancel, because cancel still fires
                        // onAnimationEnd, which would otherwise start a refresh or load. The views
                        // keep the translation where the animation stopped, and the new drag
                        // continues from there.
                        headerAnimator.removeAllListeners();
                        headerAnimator.cancel();
                    }

                    // 取消正在进行的动画
                    if (footerAnimator != null && footerAnimator.isStarted()) {
                        footerAnimator.removeAllListeners();
                        footerAnimator.cancel();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Without a content view there is nothing to pull, so events go to the
                    // children.
                    if (contentView == null)// 内容视图无对象
                        return false;

                    // 获取系统Touch事件滑动距离常量
                    final int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // 当处于slop之内，不拦截事件
                    if (Math.abs(ev.getY() - downY) < scaledTouchSlop) {
                        // Below the touch slop the child keeps the events, so taps and small
                        // jitters still reach it.
                        return false;// 不拦截事件，事件直接往下传；
                    }

                    touchX = ev.getX();
                    touchY = ev.getY();
                    // Recording the point here makes the first MOVE in onTouchEvent measure from
                    // the interception point. Returning true sends the rest of the gesture to
                    // onTouchEvent, and the framework gives the child ACTION_CANCEL.
                    return true; // 拦截MOVE事件，进入onTouchEvent；
            }

            // Other actions fall back to FrameLayout's default interception.
            return super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            // MotionEvent throws IllegalArgumentException for an invalid pointer index. Such an
            // event is dropped and not intercepted.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int paddingLeft = getPaddingLeft(); // 获取左边距
        final int paddingTop = getPaddingTop(); // 获取上边距
        final int paddingBottom = getPaddingBottom(); // 获取底边距
        // This is the y of the bottom padding edge in local coordinates, used to place the footer.
        final int containerHeight = bottom - top - paddingBottom; // 容器高度

        // LayoutParams
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // 内容视图宽度
        int childWidth = contentView.getMeasuredWidth();
        // 内容视图高度
        int childHeight = contentView.getMeasuredHeight();
        // 内容视图左边距离
        int childleft = paddingLeft + layoutParams.leftMargin;
        // 内容视图上边距离
        int childTop = paddingTop + layoutParams.topMargin;
        // 内容视图布局摆放
        contentView.layout(childleft, childTop, childleft + childWidth, childTop + childHeight);

        // 头部容器
        layoutParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        // 头部容器宽度
        childWidth = headerContainer.getMeasuredWidth();
        // 头部容器高度
        childHeight = headerContainer.getMeasuredHeight();
        // Mode 1 places the header at the content's top-left inside the padding, behind the
        // content.
        if (headerPosition == 1) {
            // 头部容器左边距离
            childleft = paddingLeft + layoutParams.leftMargin;
            // 头部容器上边距离
            childTop = paddingTop + layoutParams.topMargin;
        } else {
            // 头部容器左边框的位置与content一致
            childleft = paddingLeft + layoutParams.leftMargin;
            // 头部在内容显示区域之上，即显示区域不可见；
            childTop = paddingTop + layoutParams.topMargin - childHeight;
        }

        // In other modes the top is pulled up by the container's height, so it sits just above the
        // visible area. With padding 0 and a 150 px header, it spans -150..0 and a translation of
        // +150 brings it fully into view.
        headerContainer.layout(childleft, childTop, childleft + childWidth, childTop + childHeight);

        // 尾部容器
        layoutParams = (FrameLayout.LayoutParams) footerContainer.getLayoutParams();
        // 尾部容器宽度
        childWidth = footerContainer.getMeasuredWidth();
        // 尾部容器高度
        childHeight = footerContainer.getMeasuredHeight();

        // 尾部容器位于内容视图下面
        if (footerPosition == 1) {
            // 尾部容器左边距离
            childleft = paddingLeft + layoutParams.leftMargin;
            // 底部的间距，view容器高度 - 视图高度 - 底部边距；
            childTop = containerHeight - layoutParams.bottomMargin - childHeight;
        } else {
            // 尾部容器左边距离
            childleft = paddingLeft + layoutParams.leftMargin;
            // 底部的间距，view容器高度 - 底部边距；尾部位于显示区域之下，不可见；
            childTop = containerHeight - layoutParams.bottomMargin;
        }

        // In mode 1 the footer is bottom-aligned inside. Otherwise its top sits at the bottom
        // edge. With height 1000, padding 0 and a 120 px footer, it spans 1000..1120 and a
        // translation of -120 reveals it.
        footerContainer.layout(childleft, childTop, childleft + childWidth, childTop + childHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The containers are children, so they are measured here too, and their measured heights
        // are valid below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A distance that is not positive falls back to the header container's height, so the
        // threshold becomes "header fully revealed".
        if (startRefreshDistance <= 0) {
            startRefreshDistance = headerContainer.getMeasuredHeight();
        }

        if (startLoadMoreDistance <= 0) {
            startLoadMoreDistance = footerContainer.getMeasuredHeight();
        }
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 初始坐标X
                    touchX = ev.getX();
                    // 初始坐标Y
                    touchY = ev.getY();
                    // A DOWN reaching here means no child took it. Returning true keeps the rest
                    // of the gesture in this view.
                    return true;

                case MotionEvent.ACTION_POINTER_DOWN: // 非第一根手指按下的消息
                    // The newest finger becomes active, and the baseline moves to it so the first
                    // move of that finger causes no jump.
                    activePointerId = ev.getPointerId(ev.getActionIndex());
                    pointerIds.add(activePointerId);
                    touchX = ev.getX(ev.getActionIndex());
                    touchY = ev.getY(ev.getActionIndex());
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // 移动坐标消费
                    final float targetX = ev.getX(ev.findPointerIndex(activePointerId));
                    // If the active id is no longer in the event, findPointerIndex returns -1 and
                    // MotionEvent throws. The catch below then returns false.
                    final float targetY = ev.getY(ev.findPointerIndex(activePointerId));

                    // 获得Y轴偏移量
                    final float offsetY = targetY - touchY;
                    // 记录当前的位置
                    this.touchX = targetX;
                    // The baseline is updated on every move, so each offset is the distance
                    // travelled since the previous event.
                    this.touchY = targetY;

                    // 偏移量取整
                    float y = (float) Math.rint(offsetY / offsetRatio);

                    // 偏移量为0，不做移动处理
                    if (y == 0.0f) {
                        // The offset is divided by offsetRatio and rounded half to even. With a
                        // ratio of 2, 3 px gives 2, while 1 px gives rint(0.5) = 0 and is ignored.
                        // touchY has already moved, so that pixel is lost.
                        return true;
                    }
                    // 上下拉移动
                    this.onMove(y, ev);
                    // A positive offset is a downward finger move, a negative one upward.
                    return true;// 标识事件已经处理完毕结束分发；

                case MotionEvent.ACTION_POINTER_UP:// 非第一根手指抬起的消息

                    final int pointerId = ev.getPointerId(ev.getActionIndex());
                    activePointerId = pointerId;
                    // removeIndex is an int, so remove takes the list position, not the Integer
                    // value.
                    int removeIndex = pointerIds.indexOf(pointerId);
                    if (removeIndex >= 0 && removeIndex < pointerIds.size()) {//手指释放，移除id
                        pointerIds.remove(removeIndex);
                    }

                    // The most recently added finger still in the list becomes active.
                    int newIndex = pointerIds.size() - 1;
                    if (newIndex < 0) {// 没有剩余手指按下
                        // With no tracked fingers left, the event falls through to
                        // super.onTouchEvent.
                        break;
                    }
                    // 记录新的按下位置
                    activePointerId = pointerIds.get(newIndex);
                    touchX = ev.getX(ev.findPointerIndex(activePointerId));
                    // Re-basing on the new active finger avoids a jump on the next MOVE.
                    touchY = ev.getY(ev.findPointerIndex(activePointerId));
                    return true;

                case MotionEvent.ACTION_CANCEL:// 事件取消

                // CANCEL falls through to UP, so an interrupted gesture also settles the header or
                // footer.
                case MotionEvent.ACTION_UP:// 手指抬起

                    pointerIds.clear();
                    this.onTouchRelease(ev);// 手指抬起触屏回调
                    return true;
            }

            return super.onTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 默认头部刷新
     */
    public void refreshDefault() {
        // Starts a programmatic refresh after 500 ms.
        refreshDelayed(500);
    }

    /**
     * 延时回调头部刷新
     *
     * @param delayMillis 延迟时间（毫秒）
     */
    public void refreshDelayed(long delayMillis) {
        // Does nothing while a refresh is already running. refreshEnable is not consulted here.
        if (headerState == 2) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // contentView is assigned in onAttachedToWindow. Until then the runnable does
                // nothing.
                if (contentView == null) {
                    return;
                }

                // Moving to state 1 with onPrepare lets animateHeader report pull progress during
                // the reveal.
                if (headerState == 3) {
                    headerView.onPrepare(PullRefreshLayout.this);
                    headerState = 1;
                }

                // The reveal always starts from 0, whatever the header's current translation.
                animateHeader(0, startRefreshDistance, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startRefreshing();
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * 手指抬起，根据偏移量决定刷新、加载或回弹
     */
    public final void onTouchRelease(MotionEvent ev) {
        final float translationY;

        // If the content is holding a forwarded gesture, the UP or CANCEL is passed on so that
        // gesture ends. With touchDispatched true, the translate argument is not used.
        if (touchDispatched) {
            sendTouchEvents(ev, 0.0f);
        }

        // The header is checked before the footer. In mode 1 both read the content translation, so
        // the sign decides.
        if (isHeaderPulled()) {
            translationY = getHeaderTransY();

            // With startRefreshDistance 150, releasing at 200 animates 200 to 150 and then
            // refreshes, while releasing at 100 springs back 100 to 0. startRefreshing ignores a
            // repeat while already refreshing.
            if (translationY >= startRefreshDistance) {
                animateHeader(translationY, startRefreshDistance, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startRefreshing();
                    }
                });
            } else {
                animateHeader(translationY, 0f, null);
            }

        } else if (isFooterPulled()) {
            translationY = getFooterTransY();

            // The footer offset is negative. With distance 120, releasing at -130 settles at -120
            // and then loads, while -80 returns to 0.
            if (-translationY >= startLoadMoreDistance) {

                animateFooter(translationY, -startLoadMoreDistance, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startLoadingMore();// 通知外部加载更多
                    }
                });
            } else {
                animateFooter(translationY, 0f, null);
            }
        }
    }

    /**
     * 将触摸事件分发给内容视图
     */
    public final void sendTouchEvents(MotionEvent ev, float translate) {
        if (touchDispatched) {
            // Once the content has a gesture, later events pass through unchanged.
            contentView.dispatchTouchEvent(ev);
        } else {
            // A copy is taken before ev is modified, so the copy keeps the real position and
            // becomes the MOVE.
            MotionEvent event = MotionEvent.obtain(ev);

            // The synthetic DOWN is placed behind the real point by the slop plus the offset, so
            // the content sees movement larger than its own slop. With slop 8, translate 5 and y
            // 400, the DOWN is at 387 and the MOVE at 400.
            if (translate > 0f) {
                ev.setLocation(ev.getX(), ev.getY() - ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        - translate);
            } else if (translate < 0f) {
                // For an upward offset the DOWN goes below the real point: y + slop + |translate|.
                ev.setLocation(ev.getX(), ev.getY() + ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        - translate);
            }

            // The caller's event object itself becomes the DOWN.
            ev.setAction(MotionEvent.ACTION_DOWN);
            contentView.dispatchTouchEvent(ev);
            event.setAction(MotionEvent.ACTION_MOVE);
            contentView.dispatchTouchEvent(event);
            // The copy was obtained here, so it is recycled here once dispatched.
            event.recycle();
            // Later calls forward events directly through the first branch.
            touchDispatched = true;
        }
    }

    /**
     * 结束刷新
     */
    public void finishRefreshing() {
        // Acts only while refreshing and after attach.
        if (headerState != 2 || contentView == null) {
            return;
        }

        if (headerView != null) {
            // The handler hears the finish at once, and the header retracts 200 ms later.
            headerView.onFinish(this, true);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Idle state is set before animating, so the retract sends no onPull, and the next
                // down calls onPrepare again.
                headerState = 3;
                animateHeader(getHeaderTransY(), 0f, null);
            }
        }, 200L);

        // This turns the footer callbacks back on. They are gated on footerEnabled in the
        // intercept, animation and move paths.
        footerEnabled = true;
    }

    /**
     * 手指上滑
     */
    public final boolean isFooterPulled() {
        // Negative means the footer has been pulled up into view.
        return getFooterTransY() < 0f;// 动画y轴向上移动的距离；
    }

    /**
     * 手指下滑
     */
    public final boolean isHeaderPulled() {
        // Positive means the header has been pulled down into view.
        return getHeaderTransY() > 0f;// 动画y轴向下移动的距离；
    }

    /**
     * 开始刷新
     */
    public final void startRefreshing() {
        // The guard keeps one refresh from notifying the handler and listener twice.
        if (headerState != 2) {
            headerState = 2;

            if (headerView != null) {
                headerView.onStart(this);
            }

            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
    }

    /**
     * 开始加载更多
     */
    public final void startLoadingMore() {
        // onMove can call this on every upward move when auto-load is on, so this guard makes it
        // notify once per load.
        if (footerState == 2 || !footerEnabled) {
            return;
        }

        footerState = 2;

        if (footerView != null) {
            footerView.onStart(this);
        }

        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void setHeaderView(RefreshHandler handler) {
        // Defaults to position 2, with header and content moving together.
        setHeaderView(handler, 2, null);
    }

    /**
     * 设置头部容器View
     */
    public void setHeaderView(RefreshHandler handler, int position) {
        setHeaderView(handler, position, null);
    }

    /**
     * 设置头部容器View
     */
    public void setHeaderView(RefreshHandler handler, int position, LayoutParams layoutParams) {
        // A handler without a view is ignored. Otherwise this replaces any distance set earlier
        // through setStartRefreshDistance. onMeasure substitutes the container height only if the
        // handler's value is not positive.
        if (handler == null || handler.getRefreshView() == null) {
            return;
        }
        // 头部容器
        headerView = handler;
        // 头部容器位置
        headerPosition = position;
        // 获取刷新距离
        startRefreshDistance = handler.getStartRefreshDistance();
        // 头部容器移除
        headerContainer.removeAllViews();
        // 头部容器添加
        if (layoutParams != null) {
            // Any previous header view was removed above, so the container holds exactly one view.
            headerContainer.addView(handler.getRefreshView(), layoutParams);
        } else {
            headerContainer.addView(handler.getRefreshView());
        }
    }

    public void setFooterView(RefreshHandler handler) {
        setFooterView(handler, 2, null);
    }

    /**
     * 设置尾部容器View
     */
    public void setFooterView(RefreshHandler handler, int position) {
        setFooterView(handler, position, null);
    }

    /**
     * 设置尾部容器View
     */
    public void setFooterView(RefreshHandler handler, int position, LayoutParams layoutParams) {
        // Mirrors setHeaderView: a handler without a view is ignored, and the handler's distance
        // becomes the load-more threshold.
        if (handler == null || handler.getRefreshView() == null) {
            return;
        }
        // 尾部容器位置
        footerPosition = position;
        // 尾部容器View对象
        footerView = handler;
        // 上拉加载距离
        startLoadMoreDistance = handler.getStartRefreshDistance();
        // 尾部容器移除
        footerContainer.removeAllViews();

        // 添加
        if (layoutParams != null) {
            // Previous footer views were removed above, so only this handler's view remains.
            footerContainer.addView(handler.getRefreshView(), layoutParams);
        } else {
            footerContainer.addView(handler.getRefreshView());
        }
    }

    public void setHeaderPosition(int position) {
        // This changes which views move and how onLayout places the header, but not the drawing
        // order fixed in onAttachedToWindow.
        headerPosition = position;
    }

    public void setFooterPosition(int position) {
        // Same as setHeaderPosition: movement and placement change, stacking order does not.
        footerPosition = position;
    }

    /**
     * 允许刷新
     */
    public void setRefreshEnable(boolean enable) {
        // Read only in onMove. When false, downward drags at the top pass to the content.
        refreshEnable = enable;
    }

    /**
     * 允许加载更多
     */
    public void setLoadMoreEnable(boolean enable) {
        // Read only in onMove. When false, upward drags at the bottom pass to the content.
        loadMoreEnable = enable;
    }

    /**
     * 设置刷新手指拖动距离
     */
    public void setStartRefreshDistance(float distance) {
        // Used as the release threshold and as the divisor for pull progress. A value that is not
        // positive is replaced by the header height on the next measure.
        startRefreshDistance = distance;
    }

    /**
     * 设置加载手指拖动距离
     */
    public void setStartLoadMoreDistance(float distance) {
        // Same role for the footer, whose offsets are compared as negatives.
        startLoadMoreDistance = distance;
    }

    /**
     * 设置刷新接口
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }

    /**
     * 设置刷新系数
     */
    public void setOffsetRatio(float ratio) {
        // Finger movement is divided by this, so 2 moves the views half as far as the finger.
        offsetRatio = ratio;
    }

    /**
     * 处理上下拉移动
     *
     * @param offset 偏移量
     * @param ev 触屏事件消息
     */
    public final void onMove(float offset, MotionEvent ev) {
        // 头部回调更新
        if (isHeaderPulled()) {//下拉处理

            // While the header is out, every move adjusts it, even when the content could scroll,
            // so dragging back up retracts the header first.
            float translationY = getHeaderTransY();
            moveHeader(translationY + offset, ev);

            // 尾部回调更新
        } else if (isFooterPulled()) {//上拉处理
            float translationY = getFooterTransY();
            // Likewise, while the footer is out, moves adjust the footer until it returns to zero.
            moveFooter(translationY + offset, ev);

        } else if (offset < 0) { // 上拉

            boolean scrollDown = canScrollDown();

            if (scrollDown || !loadMoreEnable) {
                // The content can still scroll down or load-more is disabled, so the drag goes to
                // the content as a forwarded gesture.
                sendTouchEvents(ev, offset);

            } else {
                if (autoLoadEnable) {
                    // Auto-load starts loading the moment the footer begins to appear.
                    startLoadingMore();
                }
                float footerTransY = getFooterTransY();
                moveFooter(footerTransY + offset, ev);
            }

        } else if (offset > 0) { // 下拉

            boolean scrollUp = canScrollUp();
            if (scrollUp || !refreshEnable) {
                // The content is not at its top or refresh is disabled, so the content scrolls
                // instead of the header.
                sendTouchEvents(ev, offset);

            } else {
                float headerTransY = getHeaderTransY();
                moveHeader(headerTransY + offset, ev);
            }
        }
    }

    /**
     * 移动尾部
     *
     * @param distance 尾部偏移量
     */
    public void moveFooter(float distance, MotionEvent ev) {

        if (touchDispatched) {
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            // A CANCEL copy ends the content's forwarded gesture, so it does not scroll while the
            // footer moves.
            contentView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            touchDispatched = false;
        }

        if (distance > 0) {
            // A positive distance means the move pushed the footer past its rest point. With the
            // footer at -10 and an offset of +15, the distance is 5: those 5 px go to the content
            // as a new gesture and the footer stops at 0.
            sendTouchEvents(ev, distance);
            distance = 0f;
        }

        // Progress is measured against the load threshold, as in animateFooter.
        float fraction = -distance / startLoadMoreDistance;
        if (fraction > 1) {
            fraction = 1;
        }

        // 尾部动画更新
        if (footerView != null && footerState == 1 && footerEnabled) {
            // Reported only while dragging and while footer callbacks are enabled.
            footerView.onPull(this, fraction);
        }

        // 尾部在内容下方
        if (footerPosition == 1) {
            // 内容视图跟随y轴偏移
            contentView.setTranslationY(distance);

            // 只移动尾部容器
        } else if (footerPosition == 3) {
            // Only the footer slides up over the content.
            footerContainer.setTranslationY(distance);

        } else {
            // Footer and content move together, keeping the footer attached below the content.
            footerContainer.setTranslationY(distance);
            contentView.setTranslationY(distance);
        }
    }

    /**
     * 移动头部
     *
     * @param distance 头部偏移量
     */
    public void moveHeader(float distance, MotionEvent ev) {

        if (touchDispatched) {
            // 触摸事件结束
            ev.setAction(MotionEvent.ACTION_CANCEL);
            // Here the passed event itself is turned into the CANCEL. sendTouchEvents below sets
            // its action again if it runs.
            contentView.dispatchTouchEvent(ev);
            touchDispatched = false;
        }

        if (distance < 0) {
            // A negative distance overshoots the rest point. With the header at 10 and an offset
            // of -15, the distance is -5, which is forwarded to the content, and the header stops
            // at 0.
            sendTouchEvents(ev, distance);
            distance = 0f;
        }

        // Progress is measured against the refresh threshold, as in animateHeader.
        float fraction = distance / startRefreshDistance;
        if (fraction > 1) {
            fraction = 1;
        }

        // 头部动画更新
        if (headerView != null && headerState == 1) {
            // Reported only while dragging, so pulling during a refresh moves the header silently.
            headerView.onPull(this, fraction);
        }

        // 头部在内容下方
        if (headerPosition == 1) {
            // The header stays still underneath while the content slides down to uncover it.
            contentView.setTranslationY(distance);

            // 只移动头部容器
        } else if (headerPosition == 3) {
            // Only the header slides down over the content.
            headerContainer.setTranslationY(distance);

        } else {
            // 内容和头部容器整体移动
            headerContainer.setTranslationY(distance);
            contentView.setTranslationY(distance);
        }
    }

    /**
     * 刷新和加载接口
     */
    public interface OnRefreshListener {

        /**
         * Called from startRefreshing after headerState becomes 2. finishRefreshing is the method
         * here that leaves that state.
         */
        void onRefresh(PullRefreshLayout refreshLayout);

        /**
         * Called from startLoadingMore after footerState becomes 2 and the footer handler's
         * onStart.
         */
        void onLoadMore(PullRefreshLayout refreshLayout);
    }

}
