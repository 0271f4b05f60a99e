/*
 * Checks match storage against the Robolectric application context. Pending uploads and play
 * records are written, read back field by field and deleted; a history record and its score row
 * are stored and read by key; watch records count as new until synced; and cached server answers
 * are kept per signed-in user. The exact counts assume each test starts with empty storage, which
 * Robolectric's fresh application per test gives.
 */
package app.heatmap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchRecordStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pendingUploadsAreReadBackForResendAndDeletedOnceAccepted() {
        // Nothing is stored yet, so the check starts false and turns true once m1 is inserted.
        assertFalse(MatchRecordStore.containsUpload(context, "m1"));
        // Only channel, distance_sum, football_career, game_time, huid, mid, match_data,
        // park_name, data_source and pid are read back below; the other arguments are written but
        // not checked.
        MatchRecordStore.insertUpload(context, "ch", "3.20", "3600", "1700000000000", "u1", "m1", "1700000005000",
                "1.0", "{\"userLocationInside\":[]}", "u1", "Park", "watch", "");
        // A play record adds eight values after pid "7"; the checks below read "1" to "4" as lat1
        // to lat4 and "5" to "8" as lon1 to lon4.
        MatchRecordStore.insertPlayRecord(context, "ch", "2.10", "1800", "1700000000000", "u1", "m2", "1700000005000",
                "1.0", "{}", "u1", "Park", "watch", "7", "1", "2", "3", "4", "5", "6", "7", "8");

        assertTrue(MatchRecordStore.containsUpload(context, "m1"));
        List<Map<String, String>> matches = MatchRecordStore.getMatches(context);
        // One entry, not two: the play record m2 goes to its own list and is not returned by
        // getMatches.
        assertEquals(1, matches.size());
        Map<String, String> match = matches.get(0);
        assertEquals("u1", match.get("huid"));
        assertEquals("m1", match.get("mid"));
        assertEquals("{\"userLocationInside\":[]}", match.get("match_data"));
        assertEquals("ch", match.get("channel"));
        assertEquals("3.20", match.get("distance_sum"));
        assertEquals("3600", match.get("football_career"));
        assertEquals("1700000000000", match.get("game_time"));
        assertEquals("Park", match.get("park_name"));
        assertEquals("watch", match.get("data_source"));
        // An empty pid comes back as an empty string, not null.
        assertEquals("", match.get("pid"));

        assertTrue(MatchRecordStore.hasMatch(context, "m2"));
        Map<String, String> huawei = MatchRecordStore.getHuaweiMatches(context).get(0);
        assertEquals("m2", huawei.get("mid"));
        assertEquals("7", huawei.get("pid"));
        assertEquals("1", huawei.get("lat1"));
        assertEquals("4", huawei.get("lat4"));
        assertEquals("5", huawei.get("lon1"));
        assertEquals("8", huawei.get("lon4"));

        // Uploads and play records are deleted by separate methods, each by mid; afterwards both
        // lists are empty.
        MatchRecordStore.deleteMatch(context, "m1");
        MatchRecordStore.deleteHuaweiMatch(context, "m2");
        assertTrue(MatchRecordStore.getMatches(context).isEmpty());
        assertTrue(MatchRecordStore.getHuaweiMatches(context).isEmpty());
    }

    @Test
    public void historyMatchIsStoredWithItsScoresAndReadBackByTheResultScreen() {
        // The record is found by its first argument "1" together with mid "m9"; the two nulls and
        // the empty string go into fields that are not checked here.
        MatchRecordStore.insertRecord(context, "1", null, null, "4.56", "0", "01:30:00", "2024-05-01 18:30:00",
                "http://h/1.png", "Park", "12", "", "m9");
        // Score row for the same mid m9; below, the first value reads back as defense, the sixth
        // as enthusiasm, the seventh as lv, the eleventh as position and the last as dash_num.
        MatchDao.saveMatchInfo(context, "60", "70", "80", "65", "75", "85", "3", "40", "100", "99", "ST,CM", "m9",
                "6.5", "3.1", "500", "180", "140", "12", "20");

        assertTrue(MatchRecordStore.hasRecord(context, "1", "m9"));
        // The same mid under "2" is not found, so a record is matched on both keys.
        assertFalse(MatchRecordStore.hasRecord(context, "2", "m9"));
        Map<String, String> info = MatchRecordStore.getMatchInfo(context, "1", "m9");
        assertEquals("4.56", info.get("distance_all"));
        assertEquals("01:30:00", info.get("playtime_string"));
        assertEquals("2024-05-01 18:30:00", info.get("time_stamp"));
        assertEquals("Park", info.get("park_name"));
        assertEquals("12", info.get("game_number"));
        assertEquals("http://h/1.png", info.get("heatmap_url"));

        Map<String, String> stats = MatchDao.getMatchStats(context, "m9");
        assertEquals("60", stats.get("defense"));
        assertEquals("85", stats.get("enthusiasm"));
        assertEquals("3", stats.get("lv"));
        assertEquals("ST,CM", stats.get("position"));
        assertEquals("20", stats.get("dash_num"));

        MatchDao.deleteMatch(context, "m9");
        assertFalse(MatchDao.isMatchStored(context, "m9"));
    }

    @Test
    public void watchRecordsCountAsNewUntilSeen() {
        // Both records start out counted by getRecordCount until syncMatch marks one of them.
        MatchRecordStore.insertRecord(context, "2", "[]", "{}", "1.0", "60000", "00:01:00", "2024-05-01", "", "P", "1", "1", "w1");
        MatchRecordStore.insertRecord(context, "2", "[]", "{}", "1.0", "60000", "00:01:00", "2024-05-02", "", "P", "2", "2", "w2");

        assertEquals(2, MatchRecordStore.getRecordCount(context, "2"));
        // syncMatch drops w1 from the count and from getRecordIds but keeps it stored, as
        // hasRecord shows below.
        MatchRecordStore.syncMatch(context, "2", "w1");
        assertEquals(1, MatchRecordStore.getRecordCount(context, "2"));
        // With w1 synced, w2 is the first remaining id.
        assertEquals("w2", MatchRecordStore.getRecordIds(context, "2").getFirst());
        assertTrue(MatchRecordStore.hasRecord(context, "2", "w1"));
    }

    @Test
    public void cachedServerAnswersBelongToTheSignedInUser() {
        // The signed-in user is set before saving, since the cached answers are read back for the
        // current huid.
        FootballPrefs.setHuid(context, "u1");
        MatchRecordStore.saveMatchList(context, "u1", "{\"code\":1000}");
        // A second save for the same user replaces the first, so the read below gets the later
        // answer.
        MatchRecordStore.saveMatchList(context, "u1", "{\"code\":1000,\"data\":[]}");
        MatchRecordStore.saveParkHistory(context, "u1", "{\"code\":1}");

        assertEquals("{\"code\":1000,\"data\":[]}", MatchRecordStore.getCachedMatchList(context));
        assertEquals("{\"code\":1}", MatchRecordStore.getParkHistory(context));
        // After switching to u2 the list saved under u1 is not returned and reads as an empty
        // string.
        FootballPrefs.setHuid(context, "u2");
        assertEquals("", MatchRecordStore.getCachedMatchList(context));
    }
}
