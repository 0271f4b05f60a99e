package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.heatmap.core.FootballPrefs;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.ui.dialog.UpdateDialog;
import app.wechat.WxUserInfoFetcher;

import com.yumimobi.heatfootball.hw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/**
 * The start tab of the main screen against the API server stand-in: career totals and profile
 * sync (an incomplete profile opens the form), and the update check down to the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;
    private ApiServerStandIn server;

    @Before
    public void signIn() throws Exception {
        UpdateDialog.showing = false;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        int port = Uri.parse(app.getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_00112233445566778899aabbccddee01_1");
        idleUntil(() -> !FootballPrefs.getHuid(app).isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void profileSyncShowsTheServerTotalsOpensTheFormAndOffersTheUpdate() throws Exception {
        String[] keys = {"channel", "data_source", "distance_sum", "football_career", "game_time", "huid", "mid", "park_name", "systemType", "time", "version"};
        String[] values = {"hw", "watch", "3.456", "3725", "1714559400000", FootballPrefs.getHuid(app), "m1", "Park", "android", "1714563000000", "1.0"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(host, "https://match-api.example/updateMatchInfo.php", keys, values, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = "failure";
            }
        });
        idleUntil(() -> answer[0] != null);
        Path update = folder.getRoot().toPath().resolve("update");
        Files.createDirectories(update);
        Files.write(update.resolve("1.1.apk"), new byte[]{1, 2, 3});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartFragment start = main.pagerAdapter.startFragment;
        idleUntil(() -> "1".equals(start.sessionCountText.getText().toString()) && ShadowDialog.getLatestDialog() != null);
        assertEquals("1", start.sessionCountText.getText().toString());
        assertEquals("3.46", start.runDistanceText.getText().toString());
        assertEquals("01:02:05", start.playTimeText.getText().toString());
        assertEquals("1", FootballPrefs.getGamesCount(app));

        // the new user's profile is incomplete
        Intent form = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (AboutUserActivity.class.getName().equals(next.getComponent().getClassName())) form = next;
        }
        assertNotNull("the profile form is not opened", form);
        assertFalse(form.getBooleanExtra("isLogin", true));

        // version 1.1 waits on the server: update now downloads it
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.heat_football_prompt_ok).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getUri().toString().endsWith("/files/update/1.1.apk"));
    }

    /** Volley delivers on the main looper, which Robolectric keeps paused until idled. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
