// Stand-in for HMS Health Kit's HiHealthStatusCodes (com.huawei.hms.hihealth): text for the status
// codes the app handles.
package com.huawei.hms.hihealth;

public class HiHealthStatusCodes {
    public static final int AUTH_FAILED = 50005;

    public static String getStatusCodeMessage(int statusCode) {
        switch (statusCode) {
            case 0:
                return "success";
            case 2012:
                return "authorization cancelled by the user";
            case 7002:
            case 50030:
                return "network error";
            case AUTH_FAILED:
                return "authorization failed";
            case 50026:
                return "device not supported";
            case 50033:
            case 50034:
                return "Health app missing or too old";
            case 50038:
                return "Health app never used";
            case 50040:
                return "account region not supported";
            case 50047:
                return "account sign-in needed";
            case 50053:
                return "no step sensor";
            // Codes not listed here fall to this text, though Health Kit defines messages for many
            // more codes.
            default:
                return "unknown status code " + statusCode;
        }
    }
}
