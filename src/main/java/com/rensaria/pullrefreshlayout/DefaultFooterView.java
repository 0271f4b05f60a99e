/*
 * Reuses the header's one-line status text, passing the four state texts for pull-up loading
 * instead.
 */
package com.rensaria.pullrefreshlayout;

import android.content.Context;

/**
 * 默认尾部View：一行文字显示上拉加载的状态
 */
public class DefaultFooterView extends DefaultHeaderView {

    public DefaultFooterView(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
