/*
 * Shows one centred line of grey 14 sp text that follows the refresh cycle driven through
 * RefreshHandler. onPrepare and onPull choose between the first two state texts, onStart shows the
 * third and onFinish the fourth. The view's height and the refresh distance it reports are the
 * same 50 dp value in pixels.
 */
package com.rensaria.pullrefreshlayout;

import refresh.base.handler.RefreshHandler;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 默认头部View：一行文字显示下拉刷新的状态
 */
public class DefaultHeaderView extends TextView implements RefreshHandler {
    /**
     * 头部高度，也是下拉刷新的距离（dp）
     */
    private static final int HEIGHT_DP = 50;

    /**
     * 各状态的文字：未到刷新距离、已过刷新距离、刷新中、完成
     */
    private final String[] stateTexts;

    public DefaultHeaderView(Context context) {
        this(context, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }

    /**
     * stateTexts needs at least four entries, read by index 0 to 3 in the callbacks; a shorter
     * array would throw ArrayIndexOutOfBoundsException when a callback reaches a missing index.
     */
    DefaultHeaderView(Context context, String... stateTexts) {
        super(context);
        this.stateTexts = stateTexts;
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Uses the same pixel value as the refresh distance; at a density of 3 that is 50 × 3 =
        // 150 px.
        setHeight((int) getStartRefreshDistance());
        setText(stateTexts[0]);
    }

    @Override
    public View getRefreshView() {
        return this;
    }

    @Override
    public float getStartRefreshDistance() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP, getResources().getDisplayMetrics());
    }

    @Override
    public void onPrepare(PullRefreshLayout layout) {
        setText(stateTexts[0]);
    }

    @Override
    public void onPull(PullRefreshLayout layout, float fraction) {
        // fraction reaches 1 once the pull passes the refresh distance.
        setText(stateTexts[fraction >= 1 ? 1 : 0]);
    }

    @Override
    public void onStart(PullRefreshLayout layout) {
        setText(stateTexts[2]);
    }

    @Override
    public void onFinish(PullRefreshLayout layout, boolean success) {
        // success is not read, so the same finished text shows whether or not the refresh
        // succeeded.
        setText(stateTexts[3]);
    }
}
