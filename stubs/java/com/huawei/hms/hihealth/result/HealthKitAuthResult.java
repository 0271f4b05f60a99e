// Stand-in for HMS Health Kit's HealthKitAuthResult (com.huawei.hms.hihealth.result): the answer of
// the authorization screen.
package com.huawei.hms.hihealth.result;

public class HealthKitAuthResult {
    private final boolean success;
    private final int errorCode;

    public HealthKitAuthResult(boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
