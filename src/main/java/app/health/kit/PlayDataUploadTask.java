/*
 * Renders a processed match as a heat map poster and uploads it. processMatch chooses a heat
 * radius from the number of weighted points, draws them with HeatMapGenerator and wraps the bitmap
 * in a field poster. The poster is rotated 180° for "BC" or "CB" orientation and saved to a file
 * named from huid plus match id. A local match record is stored if one is missing, and then
 * postPlayData runs. postPlayData signs the parameters with MD5, stores a local play record once
 * per match id and queues a multipart Volley request. A response with code 1000 calls
 * deleteHuaweiMatch for the match. doInBackground returns processMatch's result, which is false on
 * any exception.
 */
package app.health.kit;

import app.guide.HeatMapGenerator;
import app.route.model.FieldCorners;
import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.TimeUtils;
import app.util.AppInfo;
import app.util.ParamJoiner;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import com.android.volley.Response;
import app.heatmap.net.toolbox.RequestQueueHolder;
import app.request.MultipartRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class PlayDataUploadTask extends AsyncTask<FieldCorners, Integer, Boolean> {
    public HeatMapGenerator heatMapGenerator;
    public Context context;
    /**
     * Compared against "BC" and "CB" to decide whether the poster is rotated.
     */
    public String orientation;


    public PlayDataUploadTask(Context context, String orientation) {
        this.context = context;
        this.orientation = orientation;
    }


    public final boolean processMatch(FieldCorners fieldCorners) {
        try {
            int mid = fieldCorners.getMid();
            int pid = fieldCorners.getPid();
            Log.d("HealthKitPositionUtil", "cashMatchData: " + mid);

            // Converts seconds to milliseconds; the 1000L keeps the multiplication in long
            // arithmetic.
            long duration = fieldCorners.getDurationSeconds() * 1000L;
            long time = fieldCorners.getStartTime();
            String career = fieldCorners.getDistance();
            String parkName = fieldCorners.getParkName();
            String gamesCount = FootballPrefs.getGamesCount(context);
            LinkedList<ScreenWeightedLatLng> heatPoints = new LinkedList<>();
            // A single placeholder at (-1, -1) with intensity 0 is used only to build the
            // generator. The real points are supplied later through updateWeightedData.
            heatPoints.add(new ScreenWeightedLatLng(-1, -1, 0));
            // radius is 180 minus half of (point count − 50), truncated. 130 points gives 140, 100
            // points gives 155, and 10 points gives 200, which is then clamped to 170.
            int ptCount = fieldCorners.getWeightedPoints().size() - 50;
            int radius = 180 - (int) (ptCount * 0.5);
            // This branch is reached with 132 or more points: 132 points gives 180 − 41 = 139.
            if (radius < 140) {
                radius = 140;
                // Changes the point objects held by fieldCorners in place. Points lying exactly on
                // x 100 or 1200 move to 90 or 1190, and points on y 90 or 798 move to 80 or 808.
                for (ScreenWeightedLatLng latLng : fieldCorners.getWeightedPoints()) {
                    if (latLng.x == 100) {
                        latLng.setX(90);
                    } else if (latLng.x == 1200) {
                        latLng.setX(1190);
                    }

                    if (latLng.y == 90) {
                        latLng.setY(80);
                    } else if (latLng.y == 798) {
                        latLng.setY(808);
                    }
                }
            } else if (radius > 170) {
                radius = 170;
            }

            HeatMapGenerator.HeatMapBuilder builder = new HeatMapGenerator.HeatMapBuilder();
            builder.setWeightedData(heatPoints);
            builder.setRadius(radius);
            // The heat map canvas is 1298 × 888 pixels.
            builder.setWidth(1298);
            builder.setHeight(888);
            this.heatMapGenerator = builder.build();
            heatMapGenerator.updateWeightedData(fieldCorners.getWeightedPoints());
            Bitmap resultImage = heatMapGenerator.generateBitmap();
            Bitmap poster = PosterBitmapUtil.makeFieldPoster(context, resultImage);

            try {
                // TextUtils.equals returns false for a null orientation, so a null value leaves
                // the poster unrotated. Both branches save to the same file name.
                if (TextUtils.equals(orientation, "BC") || TextUtils.equals(orientation, "CB")) {
                    poster = PosterBitmapUtil.rotateBitmapRecycling(poster, 180);
                    BitmapDownloadUtil.saveBitmap(poster, BitmapDownloadUtil.getSaveFile(context, FootballPrefs.getHuid(context) + mid));
                } else {
                    BitmapDownloadUtil.saveBitmap(poster, BitmapDownloadUtil.getSaveFile(context, FootballPrefs.getHuid(context) + mid));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // This object is never filled in, so "{}" is what gets stored in both record fields
            // and sent as shotInfo.
            JSONObject jsonObject = new JSONObject();

            // The record is inserted only when none exists for type "2" and this match id. Its
            // games count is the stored count plus one.
            if (!MatchRecordStore.hasRecord(context, "2", mid + "")) {
                Log.d("HealthKitPositionUtil", "timeStamp0: " + TimeUtils.formatTimeStamp(time));
                // gamesCount must parse as an integer, or the outer catch returns false and
                // nothing is uploaded.
                MatchRecordStore.insertRecord(context, "2", jsonObject.toString(),
                        jsonObject.toString(), career, duration + "", TimeUtils.formatDuration(duration),
                        TimeUtils.formatTimeStamp(time),
                        "", parkName, String.valueOf(Integer.valueOf(gamesCount) + 1), time + "", mid + "");
            }
            // duration is divided back into seconds. A pid of -1000 is sent as an empty string.
            postPlayData(context, career, duration / 1000L + "", jsonObject.toString(), mid + "", time + "", parkName,
                    poster, pid != -1000 ? String.valueOf(pid) : "", fieldCorners);

            Log.d("HealthKitPositionUtil", "download: " + "true");
            // true means the request was queued. The server's answer arrives later in onResponse.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void postPlayData(final Context context, String careerDis, String playTime,
                              final String shotInfo, final String matchId, final String timeStamp, final String parkName, final Bitmap bitmap, final String pid, FieldCorners fieldCorners) {
        Log.d("HealthKitPositionUtil", "----postPlayData: ");
        final long time = System.currentTimeMillis();
        final String channel = ChannelUtils.getChannel(context);
        final String source = "watch";
        // params and values are parallel arrays: values[i] belongs to params[i], so any change
        // must keep both arrays in the same order and length.
        String[] params = {"channel", "data_source", "distance_sum", "football_career", "game_time", "huid",
                "lat1", "lat2", "lat3", "lat4",
                "lon1", "lon2", "lon3", "lon4", "mid", "park_name", "pid",
                "systemType", "time", "version"};
        String[] values = new String[]{channel, source, careerDis, playTime, timeStamp, FootballPrefs.getHuid(context),
                fieldCorners.getCorner1().latitude + "", fieldCorners.getCorner2().latitude + "", fieldCorners.getCorner3().latitude + "", fieldCorners.getCorner4().latitude + "",
                fieldCorners.getCorner1().longitude + "", fieldCorners.getCorner2().longitude + "", fieldCorners.getCorner3().longitude + "", fieldCorners.getCorner4().longitude + "",
                matchId, parkName, "" + pid,
                "android", String.valueOf(time), AppInfo.getVersionName(context)};
        // The signature is taken over the joined query plus a fixed suffix. The same two arrays
        // also fill the request map, so the signed values and the sent values match.
        String signText = ParamJoiner.buildQuery(params, values)
                + "&YOUR_SIGN_KEY";
        String sign = AppInfo.md5(context, signText);
        // The play record is stored once per match id and stays until a response with code 1000
        // triggers deleteHuaweiMatch.
        if (!MatchRecordStore.hasMatch(context, matchId)) {
            MatchRecordStore.insertPlayRecord(context, ChannelUtils.getChannel(context),
                    careerDis, playTime, timeStamp, FootballPrefs.getHuid(context), matchId,
                    String.valueOf(time), AppInfo.getVersionName(context), shotInfo,
                    FootballPrefs.getHuid(context) + FootballPrefs.getFootballCareerMip(context),
                    parkName, "watch", pid,
                    fieldCorners.getCorner1().latitude + "", fieldCorners.getCorner2().latitude + "", fieldCorners.getCorner3().latitude + "", fieldCorners.getCorner4().latitude + "",
                    fieldCorners.getCorner1().longitude + "", fieldCorners.getCorner2().longitude + "", fieldCorners.getCorner3().longitude + "", fieldCorners.getCorner4().longitude + "");
        }

        final Map<String, String> map = MapUtils.toMap(params, values);
        final String url = "https://api.example/confirmMatchPark_hw.php";

        // heat_map and secretkey are added after signing, so they are not part of the signed text.
        map.put("heat_map", "");
        map.put("secretkey", sign);

        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("HealthKitPositionUtil", "----onResponse: " + response);
                // A null response leaves the stored play record in place.
                if (response == null)
                    return;
                JSONObject object = JsonUtils.parse(response);
                if (JsonUtils.getInt(object, "code") == 1000) {
                    MatchRecordStore.deleteHuaweiMatch(context, matchId);
                }
            }
        }, new Response.ErrorListener() {
            // Errors are not handled here, so a failed request also leaves the stored play record
            // in place.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new UpdateMatchInfoBean(map, bitmap));
        // The request is sent asynchronously by the queue that RequestQueueHolder returns for this
        // context.
        RequestQueueHolder.getInstance(context).add(multipartRequest);
    }

    @Override
    public Boolean doInBackground(FieldCorners... params) {
        FieldCorners fieldCorners = params[0];
        return processMatch(fieldCorners);
    }
}
