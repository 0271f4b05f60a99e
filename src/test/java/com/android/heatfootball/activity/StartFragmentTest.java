/*
 * Signs in a new WeChat user before each test, then sets up the server so that the main screen has
 * work to show. It posts one signed match record and writes a version 1.1 APK into the server's
 * update folder. Opening MainActivity then loads the career totals into the start tab, starts the
 * profile form for the incomplete new profile, and shows the update prompt. The test waits until
 * both the totals and the dialog are there, then clicks through to a DownloadManager request.
 * UpdateDialog.showing is static, so it is reset before each sign-in.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import app.heatmap.core.FootballPrefs;
import app.ui.dialog.UpdateDialog;

import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import testsupport.ApiServerRule;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/**
 * The start tab of the main screen against the API server stand-in: career totals and profile
 * sync (an incomplete profile opens the form), and the update check down to the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {

    /**
     * The rule starts the server on a fresh data folder for each test and clears app statics, so
     * the record posted here does not carry over to other tests.
     */
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare host activity used as the Context for sign-in and signed requests; JUnit builds a new
     * one for each test.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signIn() throws Exception {
        // A static flag outlives a single test, so it is cleared here to start every test from the
        // same state.
        UpdateDialog.showing = false;
        // The sign-in stores the huid that the match record below reads back through
        // FootballPrefs.getHuid.
        WeChatSignIn.signIn(host, "wxcode_00112233445566778899aabbccddee01_1");
    }

    @Test
    public void profileSyncShowsTheServerTotalsOpensTheFormAndOffersTheUpdate() throws Exception {
        // values[i] belongs to keys[i]. football_career 3725 becomes the play time 01:02:05 (3725
        // = 3600 + 120 + 5 seconds), and distance_sum 3.456 becomes the distance 3.46.
        String[] keys = {"channel", "data_source", "distance_sum", "football_career", "game_time", "huid", "mid", "park_name", "systemType", "time", "version"};
        String[] values = {"hw", "watch", "3.456", "3725", "1714559400000", FootballPrefs.getHuid(app), "m1", "Park", "android", "1714563000000", "1.0"};
        // This is one posted record, so the server's totals show exactly one session.
        SignedRequests.post(host, "https://match-api.example/updateMatchInfo.php", keys, values);
        Path update = apiServer.getDataFolder().resolve("update");
        Files.createDirectories(update);
        // The file name carries the offered version, and the download URL checked at the end must
        // end in this same update/1.1.apk path.
        Files.write(update.resolve("1.1.apk"), new byte[]{1, 2, 3});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartFragment start = main.pagerAdapter.startFragment;
        // The profile sync and the update check finish in either order, so the wait covers both
        // the session count and the dialog.
        idleUntil(() -> "1".equals(start.sessionCountText.getText().toString()) && ShadowDialog.getLatestDialog() != null);
        assertEquals("1", start.sessionCountText.getText().toString());
        // 3.456 is shown to two decimals as 3.46.
        assertEquals("3.46", start.runDistanceText.getText().toString());
        assertEquals("01:02:05", start.playTimeText.getText().toString());
        // The games count is stored as a String, so it is compared with "1" and not 1.
        assertEquals("1", FootballPrefs.getGamesCount(app));

        // the new user's profile is incomplete
        Intent form = null;
        // This drains every started intent, so the form is found wherever it falls among them; if
        // several match, the last one is kept.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (AboutUserActivity.class.getName().equals(next.getComponent().getClassName())) form = next;
        }
        assertNotNull("the profile form is not opened", form);
        // The default is true, so this fails both when the extra is missing and when it is true.
        assertFalse(form.getBooleanExtra("isLogin", true));

        // version 1.1 waits on the server: update now downloads it
        Dialog dialog = ShadowDialog.getLatestDialog();
        // as wide as the screen, as the privacy dialog is, whatever the length of the note
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getDecorView().getWidth());
        dialog.findViewById(R.id.heat_football_prompt_ok).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request means that a single click queues the APK once.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getUri().toString().endsWith("/files/update/1.1.apk"));
    }
}
