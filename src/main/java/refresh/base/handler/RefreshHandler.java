package refresh.base.handler;

import android.view.View;

import com.rensaria.pullrefreshlayout.PullRefreshLayout;

/**
 * 头部/尾部刷新视图接口，由 PullRefreshLayout 驱动
 */
public interface RefreshHandler {

    /**
     * 放入头部或尾部容器的视图
     */
    View getRefreshView();

    /**
     * 触发刷新（加载）的拖动距离，0 表示使用容器测量高度
     */
    float getStartRefreshDistance();

    /**
     * 手指按下，准备拖动
     */
    void onPrepare(PullRefreshLayout layout);

    /**
     * 拖动中，fraction 为拖动距离与触发距离之比，最大为 1
     */
    void onPull(PullRefreshLayout layout, float fraction);

    /**
     * 开始刷新（加载）
     */
    void onStart(PullRefreshLayout layout);

    /**
     * 结束刷新（加载）
     */
    void onFinish(PullRefreshLayout layout, boolean success);
}
