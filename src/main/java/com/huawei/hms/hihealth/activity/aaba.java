/*
 * On failure the exception is dropped and an empty string is passed to
 * HealthKitAuthHubActivity.aaba as the URL.
 */
package com.huawei.hms.hihealth.activity;

import a.e.d.a.d;

import com.huawei.hms.health.aabr;

/**登陆地址 失败
 */
public class aaba implements d {
    public final HealthKitAuthHubActivity aab;

    public aaba(HealthKitAuthHubActivity activity) {
        this.aab = activity;
    }

    @Override
    public void onFailure(Exception e) {
        aabr.aabb("HealthKitAuthHub", "can not get auth url");
        HealthKitAuthHubActivity.aaba(this.aab, "");
    }
}
