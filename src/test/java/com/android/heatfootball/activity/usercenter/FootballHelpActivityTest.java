/*
 * Before each test, stores huid 10001, starts FootballHelpActivity through its start method and
 * builds it from the captured intent. The first test waits for the server's help list, then opens
 * the second question's answer page in a web dialog. The second test moves to
 * FootballFeedbackActivity and picks a problem type from the alert list. It types text, adds a
 * real PNG through the image picker's result (after removing one copy before it loads), submits,
 * and checks the toast and the photo file the server wrote.
 */
package com.android.heatfootball.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.media.picker.image.ImagePicker;
import app.heatmap.core.FootballPrefs;

import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import testsupport.ApiServerRule;

/**
 * Help and feedback as the user center opens them: the help list from the API server stand-in
 * with a question's answer page, and a feedback with a problem type, text and a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballHelpActivityTest {

    /**
     * The rule also clears ClickGuard.lastCode before each test, so clicks from one test do not
     * count against the next.
     */
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity center = Robolectric.buildActivity(Activity.class).setup().get();
    private FootballHelpActivity help;

    @Before
    public void openHelp() throws Exception {
        // The huid is stored before the help screen is created, so anything the screen reads from
        // FootballPrefs at creation already finds it.
        FootballPrefs.setHuid(center, "10001");
        FootballHelpActivity.start(center);
        // Building from the intent that start() issued gives the screen the same extras it would
        // get on a device.
        help = Robolectric.buildActivity(FootballHelpActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    @Test
    public void helpListOpensTheAnswerOfAQuestion() throws Exception {
        // The adapter is set only once the server's list arrives, so reading it earlier would find
        // null.
        idleUntil(() -> help.problemList.getAdapter() != null);
        ListView list = help.problemList;
        assertEquals(6, list.getAdapter().getCount());
        // Without layout a ListView has no child views; populateItems creates them so that
        // getChildAt can return a row.
        shadowOf(list).populateItems();
        // Adapter index 1 is the second question, which pairs with the page help/2.html checked
        // below.
        View row = list.getChildAt(1);
        assertEquals("如何创建球场？", ((TextView) row.findViewById(R.id.heat_football_center_problem)).getText().toString());

        row.findViewById(R.id.heat_football_center_problem_button).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("问题详情", ((TextView) page.findViewById(R.id.views_web_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.views_web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/help/2.html"));
    }

    @Test
    public void feedbackWithTypeTextAndPhotoIsStoredByTheServer() throws Exception {
        // The permissions are granted ahead of time so the album flow goes straight to the picker
        // instead of stopping at a permission request.
        shadowOf(help.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        help.findViewById(R.id.heat_football_feedback_button).performClick();
        Intent started = shadowOf(help).getNextStartedActivity();
        FootballFeedbackActivity feedback = Robolectric.buildActivity(FootballFeedbackActivity.class, started).setup().get();

        feedback.findViewById(R.id.heat_football_help_button).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item index 1 is the second entry in the type list, whose text then shows as the problem
        // type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("数据问题", feedback.mProblemTypeText.getText().toString());
        feedback.mFeedbackInput.setText("热力图的位置和实际跑动的位置对不上");

        // the add tile, "from the album", and the picker's answer
        feedback.mSelectImagesView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        // Both result deliveries below must use this same code 17, or the screen would not treat
        // them as picker answers.
        assertEquals(17, picker.requestCode);
        File photo = new File(feedback.getExternalFilesDir(null), "pitch.png");
        // A real 40 by 30 PNG is written so the feedback screen has an image it can decode into a
        // bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // a photo taken out again before its picture has loaded is not sent
        feedback.onActivityResult(17, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_RESULT, chosen));
        feedback.mImageAdapter.listener.onImageClick(0);
        // The counter reads added photos over a limit of 4; the early removal brings it back to 0.
        assertEquals("0/4", feedback.mImageNumText.getText().toString());
        // receiveResult matches picker.intent to the pending request, unlike the direct
        // onActivityResult call above, and this is the copy that stays.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_RESULT, chosen));
        // The bitmap is decoded off the main thread, so the count changes only after idling.
        idleUntil(() -> feedback.mBitmaps.size() == 1);
        assertEquals(1, feedback.mBitmaps.size());
        assertEquals("1/4", feedback.mImageNumText.getText().toString());

        feedback.findViewById(R.id.heat_football_feedback_button).performClick();
        // A fixed second passes first for any delay before the upload starts, and the wait then
        // runs until the screen closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleUntil(feedback::isFinishing);

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        Path stored = apiServer.getDataFolder().resolve("feedback").resolve("1_1.jpg");
        // Files.size throws if the file is absent, so a missing photo fails with an exception
        // before this message is shown.
        assertTrue("photo not stored", Files.size(stored) > 0);
    }
}
