package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.heatmap.core.FootballPrefs;

import com.yumimobi.heatfootball.hw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: the manifest's launcher opens the login screen, which asks for privacy consent on the
 * first run; agreeing stores it, so the next start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void firstRunAsksForConsentAndAgreeingKeepsTheLoginScreenAndIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, FootballPrefs.getPrivateStatus(context));

        Activity login = launch(context);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no privacy dialog on the first run", dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.heat_football_prompt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(1, FootballPrefs.getPrivateStatus(context));
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.heat_football_login_wx).getVisibility());

        // the next start, which clears the user's values, keeps the consent
        launch(context);
        assertSame("the dialog was asked again", dialog, ShadowDialog.getLatestDialog());
    }

    /** Starts the app as Android does: the launch intent of the package. */
    private static Activity launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
