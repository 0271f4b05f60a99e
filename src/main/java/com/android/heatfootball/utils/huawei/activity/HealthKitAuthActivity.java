/*
 * Asks for the Huawei Health authorisation from the user center: it starts HealthKitClient.authorize,
 * hands the answer to HealthKitClient.onActivityResult (which shows the result as a toast), and
 * finishes.
 */
package com.android.heatfootball.utils.huawei.activity;

import app.health.kit.HealthKitClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class HealthKitAuthActivity extends Activity {

    public static synchronized void launch(Activity activity) {
        Intent intent = new Intent(activity, HealthKitAuthActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HealthKitClient.authorize(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HealthKitClient.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
