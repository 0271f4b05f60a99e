/*
 * A tap on the view acts like the system back key on the web view page.
 */
package com.huawei.hms.hihealth.activity;

import android.view.View;

/**返回 事件
 */
public class aabd implements View.OnClickListener {
    public final HealthKitWebViewActivity aab;

    public aabd(HealthKitWebViewActivity activity) {
        this.aab = activity;
    }

    @Override
    public void onClick(View view) {
        aab.onBackPressed();
    }
}
