package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Touches.press;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.image.loader.BitmapDownloadUtil;
import app.wechat.WxShareManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.yumimobi.heatfootball.hw.R;
import com.yumimobi.heatfootball.hw.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FootballShareActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cardsAreSavedToTheGalleryAndSharedToMomentsThePhotoPosterKeepsTheMatchMap() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FootballPrefs.setHuid(host, "u1");
        // A new WeChat API for this screen, as on a fresh start of the app.
        WxShareManager.api = null;
        // What the result screen has written by the time its share button is tapped: the match's
        // heat map (huid + mid), the square poster and the snapshot of the result view.
        BitmapDownloadUtil.saveBitmap(solid(60, 40, Color.RED), BitmapDownloadUtil.getSaveFile(host, "u1m7"));
        BitmapDownloadUtil.saveBitmap(solid(100, 100, Color.BLUE), BitmapDownloadUtil.prepareSaveFile(host, "shareImage"));
        BitmapDownloadUtil.saveBitmap(solid(100, 180, Color.GRAY), BitmapDownloadUtil.prepareSaveFile(host, "shareViewImage"));

        // As the result screen launches it. The play time is kept short: Robolectric's legacy canvas
        // measures text by its length and refuses the label box the poster then gets reversed.
        FootballShareActivity.launch(host, "m7", "4.20", "65:00", "2024-05-01 18:30", "Riverside", "6",
                55, 45, 70, 80, 72, 90, "3", "312", "5\"30", "350", "4", "0");
        Intent started = shadowOf(host).getNextStartedActivity();
        // Turned once: save and share act on the pages it then shows.
        FootballShareActivity share = Robolectric.buildActivity(FootballShareActivity.class, started).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Page 1, the square poster: saved to the gallery, then handed to WeChat for Moments.
        press(share.saveImageButton);
        assertEquals(1, savedToGallery(share));
        press(share.shareButton);
        Intent wechat = shadowOf(share).getNextStartedActivity();
        assertNotNull("nothing sent to WeChat", wechat);
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());

        // Page 2 needs the user's photo first; the poster then keeps this match's heat map.
        ((TabLayout) share.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        press(share.saveImageButton);
        assertEquals("保存失败，请添加图片", ShadowToast.getTextOfLatestToast());

        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.fragmentC.getView().findViewById(R.id.heat_football_share_set_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(300, 200, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap poster = share.fragmentC.resultBitmap;
        assertNotNull(poster);
        String drawn = shadowOf(poster).getDescription();
        assertTrue(drawn, drawn.contains("u1m7") && !drawn.contains("instructions_heatmap"));
        press(share.saveImageButton);
        assertEquals(2, savedToGallery(share));

        // Page 4, the snapshot of the result screen.
        ((TabLayout) share.findViewById(R.id.tab_layout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        press(share.shareButton);
        wechat = shadowOf(share).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aResultWithoutScoresLeavesEveryPageItsPoster() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FootballPrefs.setHuid(host, "u1");
        // A history match without stats, as MatchHistoryAdapter stores and opens it, its heat map
        // cached by the list row.
        BitmapDownloadUtil.saveBitmap(solid(60, 40, Color.RED), BitmapDownloadUtil.getSaveFile(host, "u1m8"));
        MatchRecordStore.insertRecord(host, "1", null, null, "3.10", "0", "45:00", "2024-05-02 19:00", "", "Riverside", "7", "", "m8");
        FootballCompetitionOverActivity.launch(host, "1", "m8", 3);
        Activity result = Robolectric.buildActivity(FootballCompetitionOverActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The snapshot of the result is taken two seconds on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        result.findViewById(R.id.football_share_button1).performClick();
        FootballShareActivity share = Robolectric.buildActivity(FootballShareActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        TabLayout tabs = share.findViewById(R.id.tab_layout);
        // Pages B, C, D, A in the pager's order; the square poster (B) and the snapshot (A) save.
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = share.fragments.get(tab);
            assertNotNull("page " + tab, ((ImageView) page.getView().findViewById(R.id.heat_football_share_image)).getDrawable());
            if (tab == 0 || tab == 3) {
                press(share.saveImageButton);
                assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @After
    public void forgetWeChat() {
        WxShareManager.api = null;
        WxShareManager.shareListener = null;
    }

    /** The pictures the app has put into the device's media store so far. */
    private static int savedToGallery(Activity activity) {
        int count = 0;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("热力足球：")) {
                count++;
            }
        }
        return count;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
