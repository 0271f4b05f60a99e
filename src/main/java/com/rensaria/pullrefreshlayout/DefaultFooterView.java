package com.rensaria.pullrefreshlayout;

import refresh.base.handler.RefreshHandler;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 默认尾部View：一行文字显示上拉加载的状态
 */
public class DefaultFooterView extends TextView implements RefreshHandler {
    /**
     * 尾部高度，也是上拉加载的距离（dp）
     */
    private static final int HEIGHT_DP = 50;

    public DefaultFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setHeight((int) getStartRefreshDistance());
        setText("上拉加载更多");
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
        setText("上拉加载更多");
    }

    @Override
    public void onPull(PullRefreshLayout layout, float fraction) {
        setText(fraction >= 1 ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onStart(PullRefreshLayout layout) {
        setText("正在加载...");
    }

    @Override
    public void onFinish(PullRefreshLayout layout, boolean success) {
        setText("加载完成");
    }
}
