/*
 * Reports one analytics event for the current device and app version as a signed POST, reading
 * only the code field of the response.
 */
package app.request;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.AppInfo;
import app.util.ScreenUtils;

import android.app.Activity;

public class StatisticsReporter {

    public static void report(Activity activity, String action, String matchId) {
        long time = System.currentTimeMillis();
        // param and values are index-aligned: values[i] is the value for param[i], and both feed
        // the signature and the sent map, so reordering one requires reordering the other.
        String[] param = {"channel", "event", "huid", "mid", "phone_model", "systemType", "time", "version"};
        // A null match id is sent as an empty string.
        String mid = matchId == null ? "" : matchId;
        String[] values = {ChannelUtils.getChannel(activity), action, FootballPrefs.getHuid(activity),
                mid, ScreenUtils.getBrand() + " " + ScreenUtils.getModel(), "android", String.valueOf(time),
                AppInfo.getVersionName(activity)};

        RequestUtils.postSignedRequest(activity, "https://stats.example/statisticsData.php", param, values,
                MapUtils.toMap(param, values), new HttpCallback() {
                    @Override
                    public void onSuccess(String responseData) {
                        JsonUtils.getValue(JsonUtils.parse(responseData), "code");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
