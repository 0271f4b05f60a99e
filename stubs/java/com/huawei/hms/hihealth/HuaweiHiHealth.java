// Stand-in for HMS Health Kit's HuaweiHiHealth (com.huawei.hms.hihealth): hands out the controllers
// of the Health stand-in.
package com.huawei.hms.hihealth;

import android.content.Context;

public class HuaweiHiHealth {

    public static DataController getDataController(Context context) {
        return new DataController();
    }

    public static ActivityRecordsController getActivityRecordsController(Context context) {
        return new ActivityRecordsController();
    }

    public static SettingController getSettingController(Context context) {
        return new SettingController(context);
    }
}
