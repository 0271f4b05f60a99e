// Stands in for the Huawei Health app's authorization screen (HMS Health Kit): it grants the scopes
// it was asked for and answers RESULT_OK, with a failure when no scope was asked.
package com.huawei.hms.hihealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HealthKitAuthStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] scopes = getIntent().getStringArrayExtra(SettingController.EXTRA_SCOPES);
        boolean granted = scopes != null && scopes.length > 0;
        Intent data = new Intent();
        data.putExtra(SettingController.EXTRA_SUCCESS, granted);
        data.putExtra(SettingController.EXTRA_ERROR_CODE, granted ? 0 : HiHealthStatusCodes.AUTH_FAILED);
        setResult(RESULT_OK, data);
        finish();
    }
}
