/*
 * Delivers a health authorization result. run always dismisses val$aab first, then calls
 * HealthKitAuthHubActivity.aaba with this$0 alone on success, or with val$aaba added on failure.
 */
package com.huawei.hms.hihealth.activity;

import com.huawei.hms.health.aabr;

/**授权结果  Runnable
 */
public class aab implements Runnable {
    public final HealthKitAuthHubActivity$aabc aaba;

    public final Boolean aab_3;

    public aab(HealthKitAuthHubActivity$aabc activity, Boolean isAuthorized) {
        this.aaba = activity;
        this.aab_3 = isAuthorized;
    }

    @Override
    public void run() {
        aaba.val$aab.dismiss();
        aabr.aaba("HealthKitAuthHub", "checkOrAuthorizeHealth get result success");
        // Boolean.TRUE.equals treats a null result as a failure, so null takes the else branch.
        if (Boolean.TRUE.equals(aab_3)) {
            aabr.aaba("HealthKitAuthHub", "Health authorize result is success");
            HealthKitAuthHubActivity.aaba(aaba.this$0);
        } else {
            aabr.aaba("HealthKitAuthHub", "Health authorize result is fail and openAuth is " + aaba.val$aaba);
            HealthKitAuthHubActivity.aaba(aaba.this$0, aaba.val$aaba);
        }
    }

}
