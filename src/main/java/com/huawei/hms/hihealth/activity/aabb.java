/*
 * On success the result is cast to a String URL and passed to HealthKitAuthHubActivity.aaba.
 */
package com.huawei.hms.hihealth.activity;

import a.e.d.a.e;

import com.huawei.hms.health.aabr;

/**登陆地址 成功
 */
public class aabb implements e {
    public final HealthKitAuthHubActivity aab;

    public aabb(HealthKitAuthHubActivity activity) {
        this.aab = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a String throws ClassCastException, and null passes through as
        // null.
        String url = (String) result;
        aabr.aaba("HealthKitAuthHub", "get auth url success");
        HealthKitAuthHubActivity.aaba(this.aab, url);
    }
}
