/*
 * Exercises FootballUserCenter and the my-data screen it opens, for a user signed in through
 * WeChatSignIn. Before each test the profile fields are written to FootballPrefs and the center is
 * started from a bare main activity, whose finishing can then be asserted. Edits are uploaded when
 * the my-data screen is left and read back with readProfile, a signed request for the server's
 * copy of the profile; log out and cancel account are checked by the intent they start and by both
 * activities finishing.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;
import static testsupport.Touches.press;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;

import com.android.heatfootball.activity.usercenter.FootballUserDataActivity;
import com.android.heatfootball.beans.UserInfoBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.ApiServerRule;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/**
 * The user center as the heat-map tab opens it, for a signed-in user whose profile the start tab
 * has synced: my data, log out and cancel account, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballUserCenterTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    /**
     * Takes the place of the main screen: the center is started from it, and log out and cancel
     * account must finish it.
     */
    private final Activity main = Robolectric.buildActivity(Activity.class).setup().get();
    private FootballUserCenter center;

    @Before
    public void openUserCenter() throws Exception {
        WeChatSignIn.signIn(main, "wxcode_" + "00112233445566778899aabbccddeeff" + "_1");
        FootballPrefs.setUserGender(main, "0");
        FootballPrefs.setUserFoot(main, "1");
        // Height and weight are kept as text with their units; the height comes back from the
        // server unchanged.
        FootballPrefs.setUserHeight(main, "176.0 cm");
        FootballPrefs.setUserWeight(main, "68.5 kg");
        FootballPrefs.setUserPosition(main, "中锋");
        FootballPrefs.setBirthday(main, "1990-05-01");
        FootballUserCenter.start(main);
        center = Robolectric.buildActivity(FootballUserCenter.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myDataEditsAreSavedOnTheServerWhenLeaving() throws Exception {
        FootballUserDataActivity data = openMyData();
        data.findViewById(R.id.heat_football_center_gender_button).performClick();
        // Index 1 of the gender dialog, saved on the server as "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        data.findViewById(R.id.heat_football_center_position_button).performClick();
        // Index 10 of the position dialog; the position asserted below is the item at that index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        // Leaving the screen sends the update, so the test idles until the screen finishes.
        data.findViewById(R.id.heat_football_back_view).performClick();
        idleUntil(data::isFinishing);

        assertTrue(data.isFinishing());
        // The toast text goes into the message, so a failed upload reports what the user was told.
        assertNull("upload failed: " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast());
        UserInfoBean saved = readProfile();
        assertEquals("1", saved.getData().getGender());
        assertEquals("守门员", saved.getData().getPosition());
        // Fields left unedited reach the server as they were in FootballPrefs.
        assertEquals("1990-05-01", saved.getData().getBirthday());
        assertEquals("176.0 cm", saved.getData().getHeight());

        // a birthday the server has not got yet is synced as "-": the screen shows it unset
        FootballPrefs.setBirthday(main, "-");
        // Each openMyData builds a fresh screen, which reads the "-" just stored.
        TextView birthday = openMyData().findViewById(R.id.heat_football_birthday_status);
        assertEquals("未设置", birthday.getText().toString());

        // an update the server refuses (an account it no longer knows) is told and closes the screen
        FootballPrefs.setHuid(main, "0");
        FootballUserDataActivity refused = openMyData();
        refused.findViewById(R.id.heat_football_center_gender_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        refused.findViewById(R.id.heat_football_back_view).performClick();
        idleUntil(refused::isFinishing);
        assertTrue(refused.isFinishing());
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutOpensTheLoginScreenAndClosesTheMainScreen() {
        press(center.findViewById(R.id.heat_football_logout_button));

        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
    }

    @Test
    public void cancelAccountRemovesItOnTheServerAndOpensTheLoginScreen() throws Exception {
        TextView bottom = center.findViewById(R.id.heat_football_login_delete);
        // The bottom text is a Spanned whose first ClickableSpan must cover the cancel-account
        // words.
        Spanned text = (Spanned) bottom.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("注销账号", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calls the span's handler directly, with the TextView as the clicked widget.
        link.onClick(bottom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so the assertion below still receives
        // it.
        idleUntil(() -> shadowOf(center).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
        // After the account is removed, the profile request answers with code 1001.
        assertEquals(1001, readProfile().getCode());
    }

    private FootballUserDataActivity openMyData() {
        center.findViewById(R.id.heat_football_center_data_button).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(FootballUserDataActivity.class, intent).setup().get();
    }

    /** The profile as the start tab asks for it (getUserInfoByUid). */
    private UserInfoBean readProfile() throws InterruptedException {
        // The keys are in alphabetical order, and each value is matched to its key by index.
        String[] keys = {"channel", "huid", "systemType", "time", "version"};
        // The huid is read at call time, so the profile asked for is the account currently stored.
        String[] values = {"hw", FootballPrefs.getHuid(main), "android", "1", "1.0"};
        String answer = SignedRequests.post(main, "https://api.pitchdata.example/getUserInfoByUid.php", keys, values);
        return new Gson().fromJson(answer, UserInfoBean.class);
    }
}
