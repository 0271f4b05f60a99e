/*
 * A plain caller starts FootballUserCenter, and the Huawei login button there starts
 * HealthKitAuthActivity. That screen starts the consent activity for a result with code 1003. The
 * test builds the consent activity, takes the result code and intent it set, and passes them back
 * through receiveResult. The auth screen must then show the success toast and finish.
 */
package com.android.heatfootball.utils.huawei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.heatfootball.activity.FootballUserCenter;
import com.huawei.hms.hihealth.HealthKitAuthStandInActivity;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Huawei Health sign-in from the user center: the auth screen asks the Health stand-in's consent
 * screen for the scopes and shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthKitAuthActivityTest {

    @Test
    public void signInFromTheUserCenterAsksHealthAndShowsTheGrant() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FootballUserCenter.start(caller);
        // Building from the captured intent keeps the extras that start() put on it.
        FootballUserCenter center = Robolectric.buildActivity(FootballUserCenter.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.heat_football_center_hw_login_button).performClick();

        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(HealthKitAuthActivity.class.getName(), started.getComponent().getClassName());
        HealthKitAuthActivity auth = Robolectric.buildActivity(HealthKitAuthActivity.class, started).setup().get();

        // The Health app's consent screen, started for its result, answers as it finishes.
        ShadowActivity.IntentForResult request = shadowOf(auth).getNextStartedActivityForResult();
        // receiveResult below finds the request by its intent and returns this same code 1003 to
        // the auth screen's result handler.
        assertEquals(1003, request.requestCode);
        assertEquals(HealthKitAuthStandInActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(HealthKitAuthStandInActivity.class, request.intent).setup().get();
        // The consent activity finishes during setup, so its result is already set when it is read
        // on the next line.
        assertTrue(consent.isFinishing());
        shadowOf(auth).receiveResult(request.intent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());

        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }
}
