/*
 * Downloads or reloads per-match location JSON, buckets its samples against a four-corner field,
 * renders a heat-map poster, stores a local record and posts the match for upload. doInBackground
 * takes each bean in turn: it calls clearPoints, then either skips the match or calls
 * loadMatchData with a flag saying whether to download. loadMatchData must call setBounds before
 * classifying samples, because the containment tests use boundPoints and the merging uses
 * gridScale. It then feeds the inside and edge lists to the heat-map builder and the inside,
 * outside and raw-batch data to the payload builder. The point lists are per-instance and reused
 * across matches, while the polygon map is static and shared by every instance.
 */
package app.heatmap.download;

import app.guide.HeatMapGenerator;
import heatmap.codec.LocationPayloadBuilder;
import heatmap.codec.ScreenPoints;
import heatmap.codec.WeightedPointJson;
import app.heatmap.core.ChannelUtils;
import app.heatmap.core.DistanceUtil;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.PointIndexFinder;
import app.heatmap.core.ScreenPointTransform;
import app.heatmap.core.TimeUtils;
import app.util.AppInfo;
import app.util.ParamJoiner;
import app.request.MultipartRequest;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import app.heatmap.net.toolbox.RequestQueueHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.heatfootball.beans.WatchFileBean;
import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs in the background over the list passed as the first argument and returns one Boolean
 * result; the progress type is declared but no progress is published here.
 */
public class WatchFileDownloader extends AsyncTask<List<WatchFileBean>, Integer, Boolean> {
    /**
     * Static and created by the first instance, on the UI thread that creates it, so every instance
     * shares one map used only for polygon containment tests.
     */
    public static MapView mapView;
    /**
     * Taken once from the shared MapView; isInsidePolygon adds and removes hidden polygons on it
     * for every sample tested.
     */
    public static AMap map;
    /**
     * Kept for the file paths, preferences, coordinate conversion and the request queue used
     * throughout the task.
     */
    public Context context;
    /**
     * Rebuilt for each match by loadMatchData; only the last match's generator stays here.
     */
    public HeatMapGenerator heatMapProvider;
    /**
     * Merge radius for nearby samples, computed by setBounds from the first side of the field, so
     * it changes with every match.
     */
    public float gridScale;
    /**
     * Field corners in ring order, appended by setBounds; they accumulate across matches unless
     * clearPoints runs first.
     */
    public LinkedList<LatLng> boundPoints = new LinkedList<>();
    /**
     * Samples strictly inside the field polygon, merged by proximity so each entry's intensity
     * counts the samples near it.
     */
    public LinkedList<WeightedLatLng> insidePoints = new LinkedList<>();
    /**
     * Same as insidePoints but filled from the exchangedLocations array.
     */
    public LinkedList<WeightedLatLng> insideExchangedPoints = new LinkedList<>();
    /**
     * Filled only when a batch of ten pending samples is flushed, merged by proximity like the
     * inside list.
     */
    public LinkedList<WeightedLatLng> insideEdgePoints = new LinkedList<>();
    public LinkedList<WeightedLatLng> insideExchangedEdgePoints = new LinkedList<>();
    /**
     * Moving samples that pass neither area test; these reach the upload payload but not the heat
     * map.
     */
    public LinkedList<WeightedLatLng> outsidePoints = new LinkedList<>();
    public LinkedList<WeightedLatLng> outsideExchangedPoints = new LinkedList<>();
    // 待识别是在内部还是边界的点
    public LinkedList<WeightedLatLng> pendingPoints = new LinkedList<>();
    /**
     * Exchanged counterpart of pendingPoints; each loop clears the other loop's buffer whenever it
     * flushes or buffers a sample.
     */
    public LinkedList<WeightedLatLng> pendingExchangedPoints = new LinkedList<>();

    /**
     * Receives each flushed batch of raw pending samples; replaced with a fresh array by
     * clearPoints and handed to the payload builder.
     */
    public JSONArray locationsJson = new JSONArray();
    public JSONArray exchangedLocationsJson = new JSONArray();
    /**
     * Creates the static map view only when none exists yet, so later instances reuse the first
     * one's map regardless of their own context.
     */
    public WatchFileDownloader(Context context) {
        this.context = context;
        if (mapView == null) {
            mapView = new MapView(context);
        }
        if (map == null) {
            map = mapView.getMap();
        }
    }

    /**
     * A zero-length file counts as absent, so an empty cache leads to a fresh download instead of
     * parsing nothing.
     */
    public static boolean fileExists(Context context, String mid) {
        File file = getSaveFile(context, mid);
        LogDebug.logDebug("DownloadWatchFiles", "checkFileExists:" + file.getAbsolutePath());
        if (file.exists() && file.length() != 0) {
            Log.d("DownloadWatchFiles","checkFileExists: true");
            return true;
        } else {
            Log.d("DownloadWatchFiles","checkFileExists: false");
            return false;
        }
    }

    /**
     * Builds the path from the files directory followed by "JsonData", the mid and ".json". For
     * mid 42 this gives <filesDir>/JsonData42.json. The mkdirs call creates the parent directory
     * if needed and runs on every lookup.
     */
    public static File getSaveFile(Context context, String mid) {
        StringBuffer filePath = new StringBuffer("");
        filePath.append(context.getFilesDir().getPath() + "/JsonData");
        filePath.append(mid);
        filePath.append(".json");
        LogDebug.logDebug("DownloadWatchFiles", "get save file path:" + filePath.toString());
        File fileSave = new File(filePath.toString());
        if (!fileSave.getParentFile().exists()) {
            fileSave.getParentFile().mkdirs();
        }
        return fileSave;
    }

    /**
     * A missing file is a no-op, and any error is printed and swallowed, so callers never see a
     * failure.
     */
    public static void deleteSaveFile(Context context, String mid) {
        try {
            File file = getSaveFile(context, mid);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析JSON文件加载场次数据
     */
    public final boolean loadMatchData(boolean isDownload, String urlPath, String mid) {
        // Holds the raw match JSON, either freshly fetched or read from the cache file.
        String s;
        try {
            if (isDownload) {
                // A fetch failure throws straight to the outer catch, so the method returns false
                // without writing a file.
                s = fetchUrl(urlPath);
                // Parsing continues even if saving fails; only a successful save is logged.
                boolean saveSuc = saveToFile(context, mid, s);
                if (saveSuc) {
                    Log.d("DownloadWatchFiles", "save Status: " + saveSuc + "，mid：" + mid);
                }
            } else {
                // readSaveFile returns "{}" on any read error, so the required-key lookups below
                // throw JSONException and the method returns false.
                s = readSaveFile(context, mid);
            }

            try {
                // Every key read with get* is required; a missing or mistyped key ends the parse
                // with false before any record is written.
                JSONObject matchJson = new JSONObject(s);
                JSONArray locations = matchJson.getJSONArray("locations");
                JSONArray exchangedLocations = matchJson.getJSONArray("exchangedLocations");
                // Converted from seconds to milliseconds, for example 5400 becomes 5,400,000. It
                // is divided back to seconds for the upload.
                long duration = matchJson.getLong("timeInCompetition") * 1000;
                long startTime = matchJson.getLong("startData");
                String distance = matchJson.getString("distanceNumber");
                String parkName = matchJson.getString("parkName");
                String numbersOfGame = matchJson.getString("numberOfSession");
                // An empty session number falls back to the count kept in preferences.
                if (TextUtils.equals(numbersOfGame,"")) {
                    numbersOfGame = FootballPrefs.getGamesCount(context);
                }
                double lat1 = matchJson.getDouble("lat1");
                double lng1 = matchJson.getDouble("lon1");
                double lat2 = matchJson.getDouble("lat2");
                double lng2 = matchJson.getDouble("lon2");
                double lat3 = matchJson.getDouble("lat3");
                double lng3 = matchJson.getDouble("lon3");
                double lat4 = matchJson.getDouble("lat4");
                double lng4 = matchJson.getDouble("lon4");
                // Must run before the loops: it fills boundPoints in ring order and sets
                // gridScale, which both loops depend on.
                setBounds(
                        new LatLng(lat1, lng1),
                        new LatLng(lat2, lng2),
                        new LatLng(lat3, lng3),
                        new LatLng(lat4, lng4)
                );
                //处理点
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject obj = locations.getJSONObject(i);
                    // Coordinates are stored as strings; a non-numeric value throws
                    // NumberFormatException, which the outer catch turns into false.
                    LatLng latLng = new LatLng(Double.valueOf(obj.getString("latitude")), Double.valueOf(obj.getString("longitude")));
                    // Each sample is converted from GPS to map coordinates before any containment
                    // test.
                    latLng = convertCoordinate(context, latLng);

                    // Inside samples are kept regardless of speed; a merge keeps the first
                    // sample's position and only raises the intensity.
                    if (isInsidePolygon(latLng, boundPoints)) {
                        //根据距离计算是否为同一个点
                        int identicalPoint = PointIndexFinder.findNearbyIndex(insidePoints, latLng, gridScale);
                        if (identicalPoint < 0) {
                            WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                            insidePoints.add(weightedLatLng);
                        } else {
                            //存在相近的点则强度再加1
                            insidePoints.set(identicalPoint, new WeightedLatLng(insidePoints.get(identicalPoint).latLng, insidePoints.get(identicalPoint).intensity + 1));
                        }
                    } else if (!isInsidePolygon(latLng, boundPoints) &&
                            getDoubleOrDefault(obj, "speed", 0) > 0.5) {
                        // Reached only for samples outside the polygon with speed above 0.5; a
                        // missing speed defaults to 0 and drops the sample. This second area test
                        // decides between buffering the sample and counting it as outside.
                        if (ScreenPointTransform.isPointInArea(boundPoints, latLng)) {
                            // Samples are buffered in groups. With ten already buffered, the next
                            // qualifying sample flushes the batch instead of joining it, and the
                            // buffer restarts empty. Fewer than ten left at the end of the loop
                            // never reach the edge list or the JSON.
                            if (pendingPoints.size() >= 10) {
                                // The raw, unmerged batch goes to the JSON before the same samples
                                // are merged into insideEdgePoints.
                                WeightedPointJson.appendPoints(locationsJson, pendingPoints);

                                for (int j1 = 0; j1 < pendingPoints.size(); j1++) {
                                    int identicalPoint = PointIndexFinder.findNearbyIndex(insideEdgePoints, pendingPoints.get(j1).latLng, gridScale);
                                    if (identicalPoint >= 0) {
                                        insideEdgePoints.set(identicalPoint, new WeightedLatLng(insideEdgePoints.get(identicalPoint).latLng, insideEdgePoints.get(identicalPoint).intensity + 1));
                                    } else {
                                        insideEdgePoints.add(pendingPoints.get(j1));
                                    }
                                }
                                pendingPoints.clear();
                                // The exchanged buffer is always empty during this loop, since
                                // clearPoints ran first.
                                pendingExchangedPoints.clear();
                            } else {
                                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                                pendingPoints.add(weightedLatLng);
                                pendingExchangedPoints.clear();
                            }
                        } else {
                            //根据距离计算是否为同一个点
                            int identicalPoint = PointIndexFinder.findNearbyIndex(outsidePoints, latLng, gridScale);
                            if (identicalPoint >= 0) {
                                //存在相近的点则强度再加1
                                outsidePoints.set(identicalPoint, new WeightedLatLng(latLng, outsidePoints.get(identicalPoint).intensity + 1));
                            } else {
                                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                                outsidePoints.add(weightedLatLng);
                            }
                        }
                    }
                }
                // Mirrors the first loop for exchangedLocations, writing to the exchanged lists
                // and the exchanged JSON array.
                for (int i = 0; i < exchangedLocations.length(); i++) {
                    JSONObject obj = exchangedLocations.getJSONObject(i);
                    LatLng latLng = new LatLng(Double.valueOf(obj.getString("latitude")), Double.valueOf(obj.getString("longitude")));
                    latLng = convertCoordinate(context, latLng);

                    if (isInsidePolygon(latLng, boundPoints)) {
                        int identicalPoint = PointIndexFinder.findNearbyIndex(insideExchangedPoints, latLng, gridScale);
                        //根据距离计算是否为同一个点
                        if (identicalPoint < 0) {
                            WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                            insideExchangedPoints.add(weightedLatLng);
                        } else {
                            //存在相近的点则强度再加1
                            insideExchangedPoints.set(identicalPoint, new WeightedLatLng(insideExchangedPoints.get(identicalPoint).latLng, insideExchangedPoints.get(identicalPoint).intensity + 1));
                        }
                    } else if (!isInsidePolygon(latLng, boundPoints) &&
                            //计算speed
                            getDoubleOrDefault(obj, "speed", 0) > 0.5) {
                        if (ScreenPointTransform.isPointInArea(boundPoints, latLng)) {
                            if (pendingExchangedPoints.size() >= 10) {
                                WeightedPointJson.appendPoints(exchangedLocationsJson, pendingExchangedPoints);

                                for (int j1 = 0; j1 < pendingExchangedPoints.size(); j1++) {
                                    int identicalPoint = PointIndexFinder.findNearbyIndex(insideExchangedEdgePoints, pendingExchangedPoints.get(j1).latLng, gridScale);
                                    if (identicalPoint >= 0) {
                                        insideExchangedEdgePoints.set(identicalPoint, new WeightedLatLng(insideExchangedEdgePoints.get(identicalPoint).latLng, insideExchangedEdgePoints.get(identicalPoint).intensity + 1));
                                    } else {
                                        insideExchangedEdgePoints.add(pendingExchangedPoints.get(j1));
                                    }
                                }
                                // Clearing pendingPoints here drops any ordinary samples left
                                // buffered from the first loop.
                                pendingPoints.clear();
                                pendingExchangedPoints.clear();
                            } else {
                                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                                pendingExchangedPoints.add(weightedLatLng);
                                // Likewise discards leftover ordinary samples as soon as an
                                // exchanged sample is buffered.
                                pendingPoints.clear();
                            }
                        } else {
                            //根据距离计算是否为同一个点
                            int identicalPoint = PointIndexFinder.findNearbyIndex(outsideExchangedPoints, latLng, gridScale);
                            if (identicalPoint >= 0) {
                                //存在相近的点则强度再加1
                                outsideExchangedPoints.set(identicalPoint, new WeightedLatLng(latLng, outsideExchangedPoints.get(identicalPoint).intensity + 1));
                            } else {
                                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1);
                                outsideExchangedPoints.add(weightedLatLng);
                            }
                        }
                    }
                }

                // Only the inside and edge lists, together with the corners, become heat-map
                // points; the outside lists do not.
                LinkedList<ScreenWeightedLatLng> screenPoints = ScreenPointTransform.buildHeatPoints(insidePoints, insideExchangedPoints, insideEdgePoints, insideExchangedEdgePoints, boundPoints);
                // If nothing qualifies, a single weight-1 point at -1,-1 is added so the generator
                // and the stored JSON are never empty.
                if (screenPoints.size() < 1) {
                    screenPoints.add(new ScreenWeightedLatLng(-1, -1, 1));
                }

                LinkedList<ScreenWeightedLatLng> boundScreenPoints = new LinkedList<>();
                // 添加一个看不见的点
                boundScreenPoints.add(new ScreenWeightedLatLng(-1, -1, 0));

                // The builder is seeded with a zero-weight point, and the real data replaces it
                // through updateWeightedData on a 1298×888 canvas with radius 100.
                HeatMapGenerator.HeatMapBuilder builder = new HeatMapGenerator.HeatMapBuilder();
                builder.setWeightedData(boundScreenPoints);
                builder.setRadius(100);
                builder.setWidth(1298);
                builder.setHeight(888);
                heatMapProvider = builder.build();
                heatMapProvider.updateWeightedData(screenPoints);
                // The poster is saved under huid plus mid, the same key doInBackground checks with
                // getCachedBitmap to decide whether a match can be skipped. A save IOException is
                // only printed.
                Bitmap poster = PosterBitmapUtil.makeFieldPoster(context, heatMapProvider.generateBitmap());
                try {
                    BitmapDownloadUtil.saveBitmap(poster, BitmapDownloadUtil.getSaveFile(context, FootballPrefs.getHuid(context) + mid));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject payload = LocationPayloadBuilder.buildPayload(
                        insidePoints,
                        insideExchangedPoints,
                        outsidePoints,
                        outsideExchangedPoints,
                        locationsJson,
                        exchangedLocationsJson
                );
                // The record is inserted only once per mid. The session number stored is one more
                // than numbersOfGame, for example "3" becomes "4". A non-numeric value throws to
                // the outer catch after the poster is already saved.
                boolean isRecorded = MatchRecordStore.hasRecord(context, "2", mid);
                if (!isRecorded) {
                    MatchRecordStore.insertRecord(context, "2",
                            ScreenPoints.toJson(screenPoints),
                            payload.toString(),
                            distance,
                            "" + duration,
                            TimeUtils.formatDuration(duration), TimeUtils.formatDate(startTime), "",
                            parkName, "" + (Integer.valueOf(numbersOfGame) + 1), "" + startTime, mid);
                }
                // The duration goes back to seconds, for example 5,400,000 becomes "5400". The
                // request is queued asynchronously, so true is returned whatever the server later
                // answers.
                uploadMatchInfo(
                        context, distance, "" + duration / 1000,
                        payload.toString(),
                        mid, "" + startTime, parkName, poster);
                Log.d("DownloadWatchFiles", "download: true");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A new converter is built for each sample, treating the input as GPS coordinates.
     */
    public final LatLng convertCoordinate(Context context, LatLng source) {
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(source);
        return  converter.convert();
    }

    @Override
    public Boolean doInBackground(List<WatchFileBean>... params) {
        boolean ifDownload = false;
        List<WatchFileBean> list = params[0];
        for (WatchFileBean watchFileBean : list) {
            // Must run first, because setBounds appends corners and the point lists would
            // otherwise mix matches.
            clearPoints();
            Log.d("DownloadWatchFiles","data mid: " + watchFileBean.getMid());
            String mid = watchFileBean.getMid();
            String urlPath = watchFileBean.getFileUrl();

            boolean isFileExists = fileExists(context, mid);
            if (!isFileExists) {
                ifDownload = loadMatchData(true, urlPath, mid);
            } else {
                boolean isRecorded = MatchRecordStore.hasRecord(context, "2", mid);
                if (isRecorded) {
                    Bitmap bitmap = BitmapDownloadUtil.getCachedBitmap(context, FootballPrefs.getHuid(context) + mid);
                    if (bitmap != null) {
                        ifDownload = true;
                    } else {
                        ifDownload = loadMatchData(false, urlPath, mid);
                    }
                } else {
                    ifDownload = loadMatchData(false, urlPath, mid);
                }
            }
        }
        return ifDownload;
    }

    /**
     * A missing or non-numeric field returns the default after printing the stack trace; for speed
     * the default of 0 excludes the sample.
     */
    public final double getDoubleOrDefault(JSONObject json, String name, double defaultValue) {
        try {
            return json.getDouble(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Containment is tested by adding a hidden polygon to the shared map, asking it, and removing
     * it again.
     */
    public final boolean isInsidePolygon(LatLng latLng, List<LatLng> pointsList) {
        PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng point : pointsList) {
            polygonOptions.add(point);
        }
        polygonOptions.visible(false);
        Polygon polygon = map.addPolygon(polygonOptions);
        boolean isInside = polygon.contains(latLng);
        // Removing the polygon keeps hidden polygons from piling up on the shared map, since this
        // runs up to twice per sample.
        polygon.remove();
        return isInside;
    }

    /**
     * Builds eleven name/value pairs that must stay aligned index by index. It signs them, records
     * a pending upload once per mid and posts a multipart request carrying the bitmap. A response
     * with code 1000 deletes the local record and the cached JSON; errors are ignored, so both
     * stay in place.
     */
    public final void uploadMatchInfo(final Context context, final String distance, final String timeInCompetition,
                                 final String data, String mid, String startData,
                                 String parkName, Bitmap bitmap) {
        // The same timestamp goes into the signed parameters and the stored upload row.
        final long time = System.currentTimeMillis();
        final String[] names = {"channel", "data_source", "distance_sum", "football_career", "game_time", "huid", "mid", "park_name", "systemType", "time", "version"};
        final String[] values = {ChannelUtils.getChannel(context), "watch", distance, timeInCompetition, startData, FootballPrefs.getHuid(context), mid, parkName, "android", String.valueOf(time), AppInfo.getVersionName(context)};
        // The signature is an MD5 of the joined query plus an appended suffix, covering only these
        // eleven parameters.
        String token = ParamJoiner.buildQuery(names, values);
        token += "&YOUR_SIGN_KEY";
        String secretKey = AppInfo.md5(context, token);
        // The upload row is inserted only if none exists for this mid, so repeated processing does
        // not duplicate it.
        boolean hasPendingUpload = MatchRecordStore.containsUpload(context, mid);
        if (!hasPendingUpload) {
            MatchRecordStore.insertUpload(context, ChannelUtils.getChannel(context), distance, timeInCompetition, startData, FootballPrefs.getHuid(context), mid, String.valueOf(time), AppInfo.getVersionName(context), data, (FootballPrefs.getHuid(context) + FootballPrefs.getFootballCareerMip(context)), parkName, "watch", "");
        }
        // These three entries are added after signing, so heat_map, match_data and the key itself
        // are outside the signed string.
        Map<String, String> map = MapUtils.toMap(names, values);
        map.put("heat_map", "");
        map.put("match_data", data);
        map.put("secretkey", secretKey);
        MultipartRequest request = new MultipartRequest("https://match-api.example/updateMatchInfo.php", new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null response is ignored and the local data is kept.
                if (response == null) {
                    return;
                }
                // Only code 1000 removes the match; any other code leaves the record and file for
                // a later run.
                if (JsonUtils.getInt(JsonUtils.parse(response), "code") == 1000) {
                    MatchRecordStore.deleteMatch(context, mid);
                    deleteSaveFile(context, mid);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new UpdateMatchInfoBean(map, bitmap));
        // The request is queued and the method returns at once; the callbacks run later.
        RequestQueueHolder.getInstance(context).add(request);
    }

    /**
     * Reads the whole file before decoding as UTF-8, so multi-byte characters are not split across
     * 1024-byte reads. Any failure yields "{}".
     */
    public String readSaveFile(Context context, String mid) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String s = new JSONObject().toString();
        try {
            File file = getSaveFile(context, mid);
            FileInputStream fis = new FileInputStream(file);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fis.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            fis.close();
            s = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Sends the request with a form content-type header, reads the full body and decodes it as
     * UTF-8. Connection or read errors propagate to the caller.
     */
    public final String fetchUrl(String urlPath) throws Exception {
        Log.d("DownloadWatchFiles","data urlPath: " + urlPath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String s = "";
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        byte[] buff = new byte[1024];
        int len = 0;
        conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        InputStream in = conn.getInputStream();
        while ((len = in.read(buff)) != -1) {
            bos.write(buff, 0, len);
        }
        in.close();
        s = new String(bos.toByteArray(), "UTF-8");
        return s;
    }

    /**
     * Also empties boundPoints, since setBounds only appends. The JSON arrays are replaced rather
     * than cleared. gridScale is left as is because setBounds overwrites it.
     */
    public void clearPoints() {
        insidePoints.clear();
        insideExchangedPoints.clear();
        insideEdgePoints.clear();
        insideExchangedEdgePoints.clear();
        outsidePoints.clear();
        outsideExchangedPoints.clear();
        pendingPoints.clear();
        pendingExchangedPoints.clear();
        boundPoints.clear();
        locationsJson = new JSONArray();
        exchangedLocationsJson = new JSONArray();
    }

    /**
     * Overwrites any previous file for this mid. getBytes uses the platform default charset, which
     * on Android is UTF-8, matching how readSaveFile decodes the file.
     */
    public final boolean saveToFile(Context context, String mid, String str) {
        try {
            File file = getSaveFile(context, mid);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(str.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置地图的四个边界
     */
    public final void setBounds(LatLng p1, LatLng p2, LatLng p3, LatLng p4) {
        //取一个点为基准点,计算距离,确定对角线的两个点
        float distance2 = DistanceUtil.distance(p1, p2);
        // The corner farthest from p1 is taken as its diagonal opposite and moved into the p3
        // slot, so p1, p2, p3, p4 trace the edge without crossing.
        float distance3 = DistanceUtil.distance(p1, p3);
        float distance4 = DistanceUtil.distance(p1, p4);

        // Here p2 is farthest. For distances 2=100, 3=60, 4=80, the ring becomes p1, old p4, old
        // p2, old p3; if 3 exceeds 4, p2 and p3 just swap.
        if (distance2 > distance3 && distance2 > distance4) {

            if (!(distance3 > distance4)) {
                LatLng t = p3;
                p3 = p2;
                p2 = p4;
                p4 = t;
            } else {
                LatLng t = p3;
                p3 = p2;
                p2 = t;
            }

        } else if (!(distance3 > distance2) || !(distance3 > distance4)) {

            LatLng t;
            if (distance2 > distance3) {
                t = p4;
                p4 = p3;
            } else {
                t = p4;
                p4 = p2;
                p2 = p3;
            }
            p3 = t;

        } else if (!(distance2 > distance4)) {

            LatLng t = p4;
            p4 = p2;
            p2 = t;

        }
        boundPoints.add(p1);
        boundPoints.add(p2);
        boundPoints.add(p3);
        boundPoints.add(p4);
        // Scales the first side's length by 10/591; a side of 100 units gives 1000/591, about
        // 1.69.
        gridScale = (DistanceUtil.distance(boundPoints.get(0), boundPoints.get(1)) * 10 / 591f);
    }
}
