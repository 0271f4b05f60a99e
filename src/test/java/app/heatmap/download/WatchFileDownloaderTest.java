/*
 * Runs the watch-file path end to end against the local API server from ApiServerRule, after a
 * WeChat sign-in. The first test lets MainActivity's start tab find, download and upload a listed
 * file, then opens the result screen and reloads the user's totals. The second calls
 * WatchFileDownloader.doInBackground directly on two identical files and compares what each
 * stored. placeWatchFile writes the JSON the server lists under the signed-in huid's watch folder,
 * so it must run after signIn.
 */
package app.heatmap.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.activity.FootballCompetitionOverActivity;
import com.android.heatfootball.activity.MainActivity;
import com.android.heatfootball.activity.StartFragment;
import com.android.heatfootball.beans.WatchFileBean;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import testsupport.ApiServerRule;
import testsupport.WeChatSignIn;

/**
 * Watch files that the API server stand-in lists for the user are downloaded by the start tab,
 * turned into a heat-map poster and a stored watch match, and uploaded; the panel opens the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFileDownloaderTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signIn() throws Exception {
        WeChatSignIn.signIn(host, "wxcode_00112233445566778899aabbccddee02_1");
    }

    @Test
    public void aWaitingWatchFileEndsAsAStoredMatchAndAnUploadTheServerKeeps() throws Exception {
        // The huid comes from the preferences the sign-in filled; it names both the watch folder
        // and the expected heat-map file.
        String huid = FootballPrefs.getHuid(app);
        placeWatchFile(huid, "w1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartFragment start = main.pagerAdapter.startFragment;
        // Waiting for the message text lets the download run before the store is read.
        idleUntil(() -> start.dataMessageText.getText().toString().startsWith("你有"));
        assertEquals("你有1条来自手表的活动消息", start.dataMessageText.getText().toString());
        // A length above two rules out an empty value such as "[]".
        assertTrue("no heat-map points", MatchRecordStore.getMatchInfo(app, "2", "w1").get("points").length() > 2);

        // The message names an empty getMatches as the upload no longer pending. The next line
        // checks the heat-map file the server kept, named huid_mid.jpg.
        idleUntil(() -> MatchRecordStore.getMatches(app).isEmpty());
        assertTrue("the upload stays pending", MatchRecordStore.getMatches(app).isEmpty());
        assertTrue("no heat map kept", Files.isRegularFile(apiServer.getDataFolder().resolve("heatmaps").resolve(huid + "_w1.jpg")));

        // Drains every activity started so far, so the next getNextStartedActivity returns the one
        // the data button opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far (the profile form of this new user)
        }
        start.dataShowButton.performClick();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(FootballCompetitionOverActivity.class.getName(), result.getComponent().getClassName());
        // Building the screen from the captured intent shows the distance the file carried.
        // Opening it drops the record count under "2" to 0.
        Activity screen = Robolectric.buildActivity(FootballCompetitionOverActivity.class, result).setup().get();
        assertEquals("5.20", ((TextView) screen.findViewById(R.id.heat_football_run_distance)).getText().toString());
        assertEquals("seen once opened", 0, MatchRecordStore.getRecordCount(app, "2"));

        // back on the start tab, the server counts the match and lists the file no more
        start.requestUserInfo();
        // requestUserInfo fetches the totals again. A session count of "1" shows the server
        // counted the uploaded match, and the hidden data layout shows the file is listed no more.
        idleUntil(() -> "1".equals(start.sessionCountText.getText().toString()));
        assertEquals("5.20", start.runDistanceText.getText().toString());
        assertEquals(View.INVISIBLE, start.dataLayout.getVisibility());
    }

    @Test
    public void eachWatchFileIsJudgedOnItsOwnFieldAndKeepsEveryTouchlinePoint() throws Exception {
        String huid = FootballPrefs.getHuid(app);
        placeWatchFile(huid, "w1");
        placeWatchFile(huid, "w2");
        // The server serves watch files under /files/watch/<huid>/ on the port it bound; each bean
        // pairs such a URL with its match id.
        String files = "http://127.0.0.1:" + apiServer.getServer().getPort() + "/files/watch/" + huid + "/";
        // Calling doInBackground directly runs the downloads on the test thread, without the start
        // tab.
        assertTrue(new WatchFileDownloader(host).doInBackground(Arrays.asList(
                new WatchFileBean(files + "w1.json", "w1"), new WatchFileBean(files + "w2.json", "w2"))));

        Map<String, String> second = MatchRecordStore.getMatchInfo(app, "2", "w2");
        // Both files hold the same data, so equal points show the second file was judged against
        // its own field just as the first.
        assertEquals(MatchRecordStore.getMatchInfo(app, "2", "w1").get("points"), second.get("points"));
        // The first run of points outside the field. The test expects ten of the touchline fixes
        // in it, and differing first and last longitudes show the run spans the line.
        JSONArray run = new JSONObject(second.get("match_data")).getJSONArray("userLocationLegalOutSide").getJSONArray(0);
        assertEquals(10, run.length());
        assertNotEquals(run.getJSONObject(0).getString("longitude"), run.getJSONObject(9).getString("longitude"));
    }

    /** A watch match: a 104 x 66 m field, a player running on it and along a touchline (GPS fixes). */
    private void placeWatchFile(String huid, String mid) throws Exception {
        double lat = 31.2304, lon = 121.4737;
        // Only the field centre is converted from GPS to the map's coordinate system; the
        // locations written below keep the raw GPS degrees.
        LatLng center = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
        JSONObject file = new JSONObject();
        // Offsets are in units of 1/10000 degree. Six units of latitude are about 66.7 m, and
        // eleven of longitude at this latitude are about 104.6 m (111,195 × cos 31.23° ≈ 95,100 m
        // per degree). That gives the 104 by 66 m field, with corners in outline order.
        double[][] corners = {{-3, -5.5}, {-3, 5.5}, {3, 5.5}, {3, -5.5}};
        for (int i = 0; i < 4; i++) {
            file.put("lat" + (i + 1), center.latitude + corners[i][0] / 10000);
            file.put("lon" + (i + 1), center.longitude + corners[i][1] / 10000);
        }
        JSONArray first = new JSONArray(), second = new JSONArray();
        // Thirty fixes around the raw fix, latitude stepping within ±1/10000 (about ±11 m) and
        // longitude from -3 to +2 ten-thousandths, with speeds cycling 1 to 4. The first 15 go to
        // locations and the rest to exchangedLocations.
        for (int i = 0; i < 30; i++) {
            JSONObject point = new JSONObject();
            point.put("latitude", String.valueOf(lat + (i % 5 - 2) / 20000.0));
            point.put("longitude", String.valueOf(lon + (i % 6 - 3) / 10000.0));
            point.put("speed", String.valueOf(1 + i % 4));
            (i < 15 ? first : second).put(point);
        }
        for (int i = 0; i < 11; i++) {
            // along the touchline, 2 m off the field near its first corner
            JSONObject point = new JSONObject();
            // Latitude -3.2/10000 is about 35.6 m south of the fix, some 2 m past the 3/10000 edge
            // (33.4 m). Longitude runs from -5.3 to -3.3 ten-thousandths, inward from the corner
            // at -5.5.
            point.put("latitude", String.valueOf(lat - 3.2 / 10000));
            point.put("longitude", String.valueOf(lon - (5.3 - 0.2 * i) / 10000));
            point.put("speed", "2");
            first.put(point);
        }
        file.put("locations", first);
        file.put("exchangedLocations", second);
        file.put("timeInCompetition", 3600);
        file.put("startData", 1714559400000L);
        // distanceNumber "5.20" is the value the first test reads back on the result screen and
        // the start tab.
        file.put("distanceNumber", "5.20");
        file.put("parkName", "Park");
        file.put("numberOfSession", "");
        // The file goes where ApiServerRule's data folder keeps watch files for this huid, named
        // by match id.
        Path dir = apiServer.getDataFolder().resolve("watch").resolve(huid);
        Files.createDirectories(dir);
        Files.write(dir.resolve(mid + ".json"), file.toString().getBytes(StandardCharsets.UTF_8));
    }
}
