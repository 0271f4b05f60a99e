// Stand-in for HMS Health Kit's SettingController (com.huawei.hms.hihealth): authorization goes
// through HealthKitAuthStandInActivity, which plays the Health app's consent screen.
package com.huawei.hms.hihealth;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.hihealth.result.HealthKitAuthResult;

public class SettingController {
    static final String EXTRA_SCOPES = "healthkit_standin_scopes";
    static final String EXTRA_SUCCESS = "healthkit_standin_success";
    static final String EXTRA_ERROR_CODE = "healthkit_standin_error_code";

    private final Context context;

    SettingController(Context context) {
        this.context = context;
    }

    public Intent requestAuthorizationIntent(String[] scopes, boolean enableHealthAuth) {
        Intent intent = new Intent(context, HealthKitAuthStandInActivity.class);
        intent.putExtra(EXTRA_SCOPES, scopes);
        return intent;
    }

    /**
     * Null when the intent carries no answer of the authorization screen.
     */
    public HealthKitAuthResult parseHealthKitAuthResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_SUCCESS)) return null;
        return new HealthKitAuthResult(intent.getBooleanExtra(EXTRA_SUCCESS, false),
                intent.getIntExtra(EXTRA_ERROR_CODE, 0));
    }
}
