package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.image.loader.BitmapDownloadUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ApiServerRule;
import testsupport.DeviceLocation;
import testsupport.WeChatSignIn;

/**
 * The main screen: three tabs, one location fix from the device, and the match uploads still to
 * send resent on resume, through the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        WeChatSignIn.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "wxcode_00112233445566778899aabbccddeeff_1");
    }

    @Test
    public void opensOnTheStartTabTakesOneFixAndResendsThePendingUploads() throws Exception {
        DeviceLocation.standAt(31.2304, 121.4737);

        // a watch match whose upload failed: its row and its poster, as WatchFileDownloader leaves them
        String huid = FootballPrefs.getHuid(app);
        MatchRecordStore.insertUpload(app, "hw", "3.20", "3600", "1714559400000", huid, "m1", "1714563000000", "1.0",
                "{\"userLocationInside\":[]}", huid, "Park", "watch", "");
        // and a Health match on a marked field, as PlayDataUploadTask leaves it
        MatchRecordStore.insertPlayRecord(app, "hw", "2.10", "1800", "1714559400000", huid, "m2", "1714563000000", "1.0",
                "{}", huid, "Park", "watch", "", "31.2301", "31.2301", "31.2307", "31.2307", "121.4731", "121.4742", "121.4742", "121.4731");
        for (String mid : new String[]{"m1", "m2"}) {
            BitmapDownloadUtil.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                    BitmapDownloadUtil.getSaveFile(app, huid + mid));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        activity.fieldTab.performClick();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());

        idleUntil(() -> MainActivity.lastLocation != null && MatchRecordStore.getMatches(app).isEmpty()
                && MatchRecordStore.getHuaweiMatches(app).isEmpty());
        assertNotNull("no location fix", MainActivity.lastLocation);
        assertEquals(31.2304, MainActivity.lastLocation.getLatitude(), 0.01);
        // each is deleted only when the server answers 1000
        assertTrue("the pending upload stays", MatchRecordStore.getMatches(app).isEmpty());
        assertTrue("the pending Health upload stays", MatchRecordStore.getHuaweiMatches(app).isEmpty());
    }
}
