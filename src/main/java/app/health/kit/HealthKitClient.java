/*
 * Reads one football session from Health Kit and builds the values passed to a ReadCallback, with
 * authorization handled through authorize and onActivityResult. readData resets the shared static
 * totals and starts a chain of asynchronous reads in which each success listener starts the next:
 * activity records, optional distance deltas, speed, location, calories, heart rate and finally
 * body weight. Each parse method adds to or overwrites the same static fields, so later steps
 * depend on earlier ones: locations look up speeds stored by the speed step, and the heart rate
 * read uses the time window found in the location step. A failed read goes to reportFailure, and
 * too little distance or location data ends the chain with onError(-10012). Because all state is
 * static, two overlapping read chains would share and overwrite the same fields.
 */
package app.health.kit;

import app.route.callback.ReadCallback;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.TimeUtils;
import app.util.ToastUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.heatfootball.utils.LogDebug;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.ActivityRecordsController;
import com.huawei.hms.hihealth.DataController;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.SettingController;
import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.ActivitySummary;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ActivityRecordReply;
import com.huawei.hms.hihealth.result.HealthKitAuthResult;
import com.huawei.hms.hihealth.result.ReadReply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so the class acts as one shared session that each readData call resets
 * before reading.
 */
public class HealthKitClient {

    private static final String TAG = "HealthKitAuthUtils";

    /**
     * Read scopes passed to the authorization intent in authorize.
     */
    public static String[] scopes = {
                    "https://www.huawei.com/healthkit/step.read",
                    "https://www.huawei.com/healthkit/heightweight.read",
                    "https://www.huawei.com/healthkit/heartrate.read",
                    "https://www.huawei.com/healthkit/activityrecord.read",
                    "https://www.huawei.com/healthkit/location.read",
                    "https://www.huawei.com/healthkit/distance.read",
                    "https://www.huawei.com/healthkit/speed.read",
                    "https://www.huawei.com/healthkit/calories.read",
                    "https://www.huawei.com/healthkit/strength.read"
            };
    /**
     * Set by readData and initClient; parseSpeedSet, parseHeartRateSet and the coordinate task
     * take their context from it.
     */
    public static Context appContext = null;
    /**
     * Set only by authorize; while it is null, the toasts in onActivityResult are skipped.
     */
    public static Activity activity = null;
    public static SettingController settingController = null;
    public static DataController dataController = null;
    /**
     * Lets reportFailure call onError at most once per readData; readData clears it.
     */
    public static boolean failureReported = false;
    /**
     * Result object passed to onResult; readLocationData stores the point arrays in it.
     */
    public static JSONObject info = null;
    public static JSONArray locations = null;
    /**
     * Summed from activity summaries and distance-delta samples; a zero after the record query
     * triggers the separate delta read.
     */
    public static double distanceTotal = 0;
    public static double caloriesTotal = 0;
    /**
     * Earliest and latest location sample start times, with 0 meaning unset. parseLocationSet sets
     * them, they bound the heart rate read, and they gate the final result.
     */
    public static long startTime = 0;
    public static long endTime = 0;
    /**
     * Maps a sample's start time in whole seconds, as a string, to its speed as a string; filled
     * by parseSpeedSet and read by parseLocationSet.
     */
    public static Map<String, String> speedMap = null;
    public static float speedAvg = 0;
    public static float speedMax = 0;
    /**
     * Length of the current run of location points that have no speed for their second.
     */
    public static int zeroSpeedCount = 0;
    /**
     * Counts runs of speed samples above the dash speed; overThreshold records whether the last
     * sample was above it, and both carry over between sample sets.
     */
    public static int speedOverCount = 0;
    public static boolean overThreshold = false;
    public static float heartRateAvg = 0;
    public static float heartRateMax = 0;

    public static float heartRateMin = 0;

    public static int intervalCount = 0;
    public static float weight = 0;

    /**
     * Minutes spent above the heart rate preference, built up in parseHeartRateSet.
     */
    public static float heartRateOverTime = 0;

    /**
     * Shared formatter created lazily by parseSummary; the other parse methods each make their
     * own.
     */
    public static SimpleDateFormat dateFormat = null;
    public static ActivityRecordsController activityRecordsController = null;

    /**
     * True when the activity summary already gave non-zero max and average speed; parseSpeedSet
     * then keeps those values.
     */
    public static boolean hasSpeed = false;
    /**
     * Computed in readHeartRateData from the summary statistics and passed on to
     * parseHeartRateSet.
     */
    public static boolean hasHeartRate = false;

    /**
     * Handles the result of the intent started by authorize, matched by request code 1003. It
     * needs settingController, which initClient sets. A null result is only logged. On failure the
     * error code picks one of the toast messages, and any code not listed gets the general
     * message.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1003) {
            HealthKitAuthResult result = settingController.parseHealthKitAuthResultFromIntent(data);
            if (result == null) {
                Log.w(TAG, "authorization fail");
                return;
            }
            if (result.isSuccess()) {
                Log.i(TAG, "authorization success");
                if(activity != null) ToastUtil.showToast(activity, "授权成功");
            } else {
                Log.w(TAG, "authorization fail, errorCode:" + result.getErrorCode());
                if ((result.getErrorCode() == 50030
                        || result.getErrorCode() == 7002)) {
                    if(activity != null) ToastUtil.showToast(activity, "授权失败，请链接网络后重试");
                } else if (result.getErrorCode() == 50047) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "请稍后重试登录华为帐号");
                } else if(result.getErrorCode() == 50026) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "不支持当前设备，请使用支持华为运动健康服务的设备");
                } else if(result.getErrorCode() == 50053) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "请确认设备是否含有计步传感器");
                } else if(result.getErrorCode() == 50034) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "安装华为运动健康服务最新版本，再进行重试");
                } else if(result.getErrorCode() == 50033) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "安装华为运动健康服务最新版本，并进行授权，再进行重试");
                } else if(result.getErrorCode() == 50038) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "用户尚未使用华为运动健康App");
                } else if(result.getErrorCode() == 50040) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "帐号注册地不在Health Kit支持的地区范围内");
                } else if(result.getErrorCode() == 50005) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "授权失败");
                } else if(result.getErrorCode() == 2012) {
                    if(activity != null) ToastUtil.showToast(activity
                            , "取消授权");
                } else {
                    if(activity != null) ToastUtil.showToast(activity
                            , "授权失败，请检查您的账号是否登录成功，检查后重新授权");
                }
            }
        }
    }

    /**
     * Pulls statistics out of one activity record summary by data type name and field name.
     * Distance is added, so several records sum. Calories, speed and heart rate are overwritten,
     * so the last record's values stay. Fields with other names are ignored.
     */
    public static void parseSummary (ActivitySummary summary) {
        if (dateFormat == null) dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> activitySummarySamplePoints = summary.getDataSummary();
        for (SamplePoint samplePoint : activitySummarySamplePoints) {
            Log.d (TAG, "Sample point type: " + samplePoint.getDataType());
            Log.d (TAG, "Sample point type name: " + samplePoint.getDataType().getName());
            // 总距离数据
            if (TextUtils.equals(samplePoint.getDataType().getName(), "com.huawei.continuous.distance.total")) {
                Log.d (TAG, "Sample point type: " + samplePoint.getDataType());
                LogDebug.logDebug(TAG, "Start: "
                        + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
                LogDebug.logDebug(TAG, "End: "
                        + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : samplePoint.getDataType().getFields()) {
                    Log.d (TAG, "Field: " + field.getName() + " Value: " +
                            samplePoint.getFieldValue(field));
                    if (TextUtils.equals(field.getName(), "distance")) {
                        distanceTotal += samplePoint.getFieldValue(field).asFloatValue();
                    }
                }
            }
            // 总卡路里数据
            if (TextUtils.equals(samplePoint.getDataType().getName(), "com.huawei.continuous.calories.burnt.total")) {
                Log.d (TAG, "Sample point type: " + samplePoint.getDataType());
                LogDebug.logDebug(TAG, "Start: "
                        + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
                LogDebug.logDebug(TAG, "End: "
                        + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : samplePoint.getDataType().getFields()) {
                    Log.d (TAG, "Field: " + field.getName() + " Value: " +
                            samplePoint.getFieldValue(field));
                    if (TextUtils.equals(field.getName(), "calories_total")) {
                        caloriesTotal = samplePoint.getFieldValue(field).asFloatValue();
                    }
                }
            }
            // 配速数据
            if (TextUtils.equals(samplePoint.getDataType().getName(), "com.huawei.continuous.speed.statistics")) {
                Log.d (TAG, "Sample point type: " + samplePoint.getDataType());
                LogDebug.logDebug(TAG, "Start: "
                        + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
                LogDebug.logDebug(TAG, "End: "
                        + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : samplePoint.getDataType().getFields()) {
                    Log.d (TAG, "Field: " + field.getName() + " Value: " +
                            samplePoint.getFieldValue(field));
                    if (TextUtils.equals(field.getName(), "avg")) {
                        speedAvg = samplePoint.getFieldValue(field).asFloatValue();
                    }
                    if (TextUtils.equals(field.getName(), "max")) {
                        speedMax = samplePoint.getFieldValue(field).asFloatValue();
                    }
                    if (TextUtils.equals(field.getName(), "min")) {
                        samplePoint.getFieldValue(field).asFloatValue();
                    }
                }
            }
            // 心率数据
            if (TextUtils.equals(samplePoint.getDataType().getName(), "com.huawei.continuous.heart_rate.statistics")
            || TextUtils.equals(samplePoint.getDataType().getName(), "com.huawei.continuous.exercise_heart_rate.statistics")) {
                Log.d (TAG, "Sample point type: " + samplePoint.getDataType());
                LogDebug.logDebug(TAG, "Start: "
                        + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
                LogDebug.logDebug(TAG, "End: "
                        + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
                for (Field field : samplePoint.getDataType().getFields()) {
                    Log.d (TAG, "Field: " + field.getName() + " Value: " +
                            samplePoint.getFieldValue(field));
                    if (TextUtils.equals(field.getName(), "avg")) {
                        heartRateAvg = samplePoint.getFieldValue(field).asFloatValue();
                    }
                    if (TextUtils.equals(field.getName(), "max")) {
                        heartRateMax = samplePoint.getFieldValue(field).asFloatValue();
                    }
                    if (TextUtils.equals(field.getName(), "min")) {
                        heartRateMin = samplePoint.getFieldValue(field).asFloatValue();
                    }
                }
            }
        }
        summary.getPaceSummary ();
    }

    /**
     * Reports a failed read to the callback at most once per readData, using failureReported. An
     * ApiException gives its status code. Otherwise a message made only of digits is parsed as the
     * code, e.g. "50005" calls onError(50005). Any other message, including a null one, which
     * String.valueOf turns into "null", is only logged and no callback fires.
     */
    public static void reportFailure(Exception e, String name, ReadCallback callback) {
        String errorMessage = e.getMessage();
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(String.valueOf(errorMessage));
        if (e instanceof ApiException) {
            // Get error code from the ApiException exception
            int statusCode = ((ApiException) e).getStatusCode();
            Log.d(TAG, "printFailureMessage: " + name + " failure " + statusCode + ":"
                    + HiHealthStatusCodes.getStatusCodeMessage(statusCode));
            if (callback != null && !failureReported) {
                failureReported = true;
                callback.onError(statusCode);
            }
        } else if (m.matches()) {
            if (callback != null && !failureReported) {
                failureReported = true;
                // A digit-only message can still be empty or too large for an int. In that case
                // parseInt throws and the callback gets 0 instead.
                try {
                    Log.d(TAG, "printFailureMessage: " + name + " failure " + errorMessage + ":"
                            + HiHealthStatusCodes.getStatusCodeMessage(Integer.parseInt(errorMessage)));
                    callback.onError(Integer.valueOf(errorMessage));
                }catch (Exception ee) {
                    ee.printStackTrace();
                    callback.onError(0);
                }
            }
        } else {
            Log.d(TAG, name + " failure " + errorMessage);
        }
    }

    /**
     * Starts a fresh read for the range startTime to endTime in milliseconds. Results arrive later
     * through callback, not from this method. The parameters shadow the static startTime and
     * endTime, which are reset to 0 here and later set from the location samples. zeroSpeedCount,
     * hasSpeed and hasHeartRate are reset by the steps that use them.
     */
    public static void readData(Context context, long startTime, long endTime, ReadCallback callback) throws ParseException {
        appContext = context;
        info = new JSONObject();
        locations = new JSONArray();
        HealthKitClient.startTime = 0;
        HealthKitClient.endTime = 0;
        distanceTotal = 0;
        caloriesTotal = 0;
        speedAvg = 0;
        speedMax = 0;
        speedOverCount = 0;
        overThreshold = false;
        heartRateAvg = 0;
        heartRateMax = 0;
        heartRateMin = 0;
        intervalCount = 0;
        weight = 0;
        heartRateOverTime = 0;
        speedMap = new HashMap<>();

        // The data controller is created once and reused, so the context passed to later calls
        // does not replace it.
        if (dataController == null) dataController = HuaweiHiHealth.getDataController(context);
        // Cleared after the reset so the new read can report its own first failure.
        failureReported = false;
        Log.d(TAG, "readData: ");
        queryActivityRecords(context, callback, startTime, endTime);
    }

    /**
     * Stores the activity for the result toasts, creates the settings controller and opens the
     * authorization screen for all scopes. Request code 1003 must match the check in
     * onActivityResult.
     */
    public static void authorize(Activity activity) {
        HealthKitClient.activity = activity;
        initClient(activity);
        activity.startActivityForResult(settingController.requestAuthorizationIntent(scopes, true),
                1003);
    }

    public static double getDistanceTotal () {
        return distanceTotal;
    }

    public static JSONArray getLocations() {
        return locations;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static JSONArray setLocations(JSONArray locations) {
        HealthKitClient.locations = locations;
        return locations;
    }

    public static JSONObject getInfo() {
        return info;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getEndTime() {
        return endTime;
    }

    /**
     * First step of the chain. It reads activity records from every app in the range and asks for
     * total distance. Each non-null record has its summary parsed and its sample sets added as
     * distance deltas.
     */
    public static void queryActivityRecords(Context context, ReadCallback callback, long startTime, long endTime) {
        if (activityRecordsController == null) activityRecordsController = HuaweiHiHealth.getActivityRecordsController(context);
        ActivityRecordReadOptions readOption =
                new ActivityRecordReadOptions.Builder ()
                        .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                        .readActivityRecordsFromAllApps()
                        .read(DataType.DT_CONTINUOUS_DISTANCE_TOTAL)
                        .build();

        Task<ActivityRecordReply> getRequest =
                activityRecordsController.getActivityRecord(readOption);
        getRequest.addOnSuccessListener(new OnSuccessListener<ActivityRecordReply>() {
            @Override
            public void onSuccess(ActivityRecordReply activityRecordReply) {
                for (ActivityRecord activityRecord : activityRecordReply.getActivityRecords()) {
                    if (activityRecord == null) continue;
                    if (activityRecord.getActivitySummary() != null) {
                        parseSummary(activityRecord.getActivitySummary());
                    }
                    // Uses this record's own sample sets; their deltas add to any distance the
                    // summary already gave.
                    for (SampleSet sampleSet : activityRecordReply.getSampleSet(activityRecord)) {
                        parseDistanceDelta(sampleSet, callback);
                    }
                }
                // A non-zero distance goes straight to speed. Zero means neither summaries nor
                // record samples had distance, so the plain delta read is tried before giving up.
                if (HealthKitClient.getDistanceTotal() != 0) {
                    readSpeedData(context, callback, startTime, endTime);
                } else {
                    readDistanceDelta(context, callback, startTime, endTime);
                }
                Log.d(TAG, "getDistanceSampleSet distanceTotal: " + HealthKitClient.getDistanceTotal());
            }
        });
        getRequest.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "onFailure: ");
                reportFailure(e, "red", callback);
            }
        });
    }

    /**
     * Skips the calories read when an activity summary already gave a non-zero total and goes
     * straight to heart rate. Otherwise it sums the calories fields of every returned sample set.
     * On success the chain then continues to readHeartRateData; on failure it stops in
     * reportFailure.
     */
    public static void readCaloriesData(Context context, ReadCallback callback, long startTime, long endTime) {
        if (caloriesTotal != 0) {
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            LogDebug.logDebug(TAG, "getCaloriesData caloriesTotal: " + caloriesTotal);
            readHeartRateData(context, callback, startTime, endTime);
            return;
        }
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_CONTINUOUS_CALORIES_BURNT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseCaloriesSet(sampleSet);
            }
            readHeartRateData(context, callback, startTime, endTime);
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            LogDebug.logDebug(TAG, "getCaloriesData caloriesTotal: " + caloriesTotal);
        });

        response.addOnFailureListener(e -> {
            LogDebug.logDebug(TAG, "getCaloriesData error: ");
            reportFailure(e, "red", callback);
        });
    }

    /**
     * Adds each "calories" field to caloriesTotal. It relies on the total starting at 0, and
     * readCaloriesData only reaches this point when it does.
     */
    public static void parseCaloriesSet (SampleSet sampleSet) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        for (SamplePoint samplePoint : samplePoints) {
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : samplePoint.getDataType().getFields()) {
                Log.d(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                if (TextUtils.equals(field.getName(), "calories")) {
                    HealthKitClient.caloriesTotal += samplePoint.getFieldValue(field).asFloatValue();
                }
            }
        }
    }

    /**
     * Distance read used when the activity records gave none. If the summed deltas are above zero,
     * the chain continues to readSpeedData; otherwise the callback gets onError(-10012) and the
     * chain stops.
     */
    public static void readDistanceDelta(Context context, ReadCallback callback, long startTime, long endTime){
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_CONTINUOUS_DISTANCE_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseDistanceDelta(sampleSet, callback);
            }
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            if (HealthKitClient.distanceTotal != 0) {
                readSpeedData(context, callback, startTime, endTime);
            } else {
                callback.onError(-10012);
            }
            LogDebug.logDebug(TAG, "getDistanceSampleSet distanceTotal: " + distanceTotal);

        });

        response.addOnFailureListener(e -> {
            LogDebug.logDebug(TAG, "getDistanceData error: ");
            reportFailure(e, "red", callback);
        });
    }

    /**
     * Adds every "distance_delta" field to distanceTotal; the callback parameter is not used here.
     */
    public static void parseDistanceDelta (SampleSet sampleSet, ReadCallback callback) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        for (SamplePoint samplePoint : samplePoints) {
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : samplePoint.getDataType().getFields()) {
                Log.d(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                if (TextUtils.equals(field.getName(), "distance_delta")) {
                    HealthKitClient.distanceTotal += samplePoint.getFieldValue(field).asFloatValue();
                }
            }
        }
    }

    /**
     * Reads exercise heart rate samples over the static window from parseLocationSet, not over the
     * method parameters, so it must run after readLocationData. On success it continues to
     * readWeightData.
     */
    public static void readHeartRateData(Context context, ReadCallback callback, long startTime, long endTime){
        hasHeartRate = false;
        // True only when the summary supplied all three statistics; any zero leaves it false.
        if (heartRateMax != 0 && heartRateMin != 0 && heartRateAvg != 0) hasHeartRate = true;
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_INSTANTANEOUS_EXERCISE_HEART_RATE)
                .setTimeRange(HealthKitClient.startTime, HealthKitClient.endTime, TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseHeartRateSet(sampleSet, hasHeartRate);
            }
            readWeightData (context, callback, startTime, endTime);
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            LogDebug.logDebug(TAG, "getHeartRateData caloriesTotal: " + heartRateAvg);

        });

        response.addOnFailureListener(e -> {
            LogDebug.logDebug(TAG, "getHeartRateData error: ");
            reportFailure(e, "red", callback);
        });
    }

    /**
     * The flag parameter is not consulted here. Max is raised and min lowered from the summary
     * values by each bpm sample. A min of 0 counts as unset. The average is recomputed from this
     * set's samples only, when it has any.
     */
    public static void parseHeartRateSet (SampleSet sampleSet, boolean hasHeartRate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        LinkedList<Float> bpmValues = new LinkedList<Float>();
        for (SamplePoint samplePoint : samplePoints) {
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : samplePoint.getDataType().getFields()) {
                Log.d(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                if (TextUtils.equals(field.getName(), "bpm")) {
                    float bpm = samplePoint.getFieldValue(field).asFloatValue();
                    if (bpm > heartRateMax) heartRateMax = bpm;
                    // A min of 0 means no value yet, so the first sample sets it; e.g. min 0
                    // followed by samples 120 and 110 leaves 110.
                    if (bpm < heartRateMin || heartRateMin == 0) heartRateMin = bpm;
                    bpmValues.add(bpm);

                }
            }
        }
        float sum = 0;
        // Threshold from preferences, compared with strict greater-than.
        int heartRateThreshold = FootballPrefs.getHeartRate(appContext);
        boolean aboveThreshold = false;
        // Each further consecutive sample above the threshold adds 5 seconds, in minutes
        for(float bpmValue : bpmValues) {
            sum += bpmValue;
            // Example with threshold 140 and samples 150, 160, 170, 100: 150 starts the run, 160
            // and 170 add 5/60 each, and 100 ends it, giving about 0.167 minutes, which onResult
            // truncates to 0.
            if (bpmValue > heartRateThreshold) {
                if (!aboveThreshold) {
                    aboveThreshold = true;
                } else {
                    heartRateOverTime += 5f / 60f;
                }
            } else {
                aboveThreshold = false;
            }
        }
        if (!bpmValues.isEmpty()) heartRateAvg = sum / bpmValues.size();
    }

    /**
     * Reads location samples, turns them into JSON points through parseLocationSet, then runs
     * CoordinateConvertTask on the collected array. The chain resumes only inside onPostExecute.
     */
    public static void readLocationData(Context context, ReadCallback callback, long startTime, long endTime){
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_INSTANTANEOUS_LOCATION_SAMPLE)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseLocationSet(sampleSet);
            }

            CoordinateConvertTask task = new CoordinateConvertTask(appContext) {
                @Override
                public void onPostExecute(JSONArray exchangedLocations) {
                    super.onPostExecute(exchangedLocations);
                    // The converted array replaces locations, so the later length checks count the
                    // converted points.
                    setLocations(exchangedLocations);
                    JsonUtils.put(getInfo(), "locations", getLocations());
                    JsonUtils.put(getInfo(), "exchangedLocations", new JSONArray());
                    // Continues only with more than 10 points and a non-zero window; e.g. exactly
                    // 10 points ends with onError(-10012). With a null callback the chain stops
                    // silently.
                    if (callback != null && getLocations().length() > 10 && getStartTime() != 0 && getEndTime() != 0) readCaloriesData(context, callback, startTime, endTime);
                    else if (callback != null) callback.onError(-10012);
                }
            };
            task.execute(locations);
        });
        response.addOnFailureListener(e -> {
            reportFailure(e, "red", callback);
        });
    }

    /**
     * Turns each location sample into a JSON point with start, end, timestamp, speed, an intensity
     * of 1.0 and every field of the sample. It also widens the static time window: startTime
     * becomes the smallest sample start and endTime the largest, with 0 treated as unset. For
     * example, starts 2000, 1000, 3000 give 1000 and 3000. Points are appended to locations, so
     * several sets add up.
     */
    public static void parseLocationSet (SampleSet sampleSet) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        // The missing-speed run restarts with each sample set.
        zeroSpeedCount = 0;
        for (SamplePoint samplePoint : samplePoints) {

            if (samplePoint.getStartTime(TimeUnit.MILLISECONDS) < startTime) {
                startTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS);
            } else if (startTime == 0) {
                startTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS);
            }
            if (samplePoint.getStartTime(TimeUnit.MILLISECONDS) > endTime) {
                endTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS);
            } else if (endTime == 0) {
                endTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS);
            }
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            // Whole seconds, in the same key format parseSpeedSet uses, so points and speeds are
            // matched per second.
            long nowTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS)/1000L;
            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(new Date(nowTime)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            JSONObject location = new JSONObject();
            JsonUtils.put(location,  "start", samplePoint.getStartTime(TimeUnit.MILLISECONDS));
            JsonUtils.put(location, "end", samplePoint.getEndTime(TimeUnit.MILLISECONDS));

            // Speed recorded for this second, or -1 when there is none
            double speed = (speedMap.get(String.valueOf(nowTime)) == null) ? -1 : Double.valueOf(speedMap.get(String.valueOf(nowTime)));
            // A speed of exactly 0 neither extends nor ends the run.
            if (speed == -1) {
                zeroSpeedCount++;
            } else if (speed > 0) {
                zeroSpeedCount = 0;
            }
            // More than 6 means the seventh consecutive point without a speed, and each one after
            // it, gets filled; e.g. misses at seconds 100 to 106 first fill the point at 106 from
            // seconds 101 to 105.
            if (zeroSpeedCount > 6 && speed == -1) {
                // After a run of missing speeds, take the latest one from the previous five seconds
                for (long i = nowTime-5; i < nowTime; i++) {
                    double earlierSpeed = (speedMap.get(String.valueOf(i)) == null) ? -1 : Double.valueOf(speedMap.get(String.valueOf(i)));
                    if(earlierSpeed!= -1)speed = earlierSpeed;
                }
            }
            JsonUtils.put(location, "speed", speed);
            JsonUtils.put(location, "timestamp", samplePoint.getStartTime(TimeUnit.MILLISECONDS));
            for (Field field : samplePoint.getDataType().getFields()) {
                LogDebug.logDebug(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                // Written inside the field loop, so a sample with no fields gets no intensity.
                JsonUtils.put(location, "intensity", 1.0);
                if (TextUtils.equals(field.getName(), "coordinate")) {
                    // Coordinate values are read as int and stored as double; every other field is
                    // read as double.
                    JsonUtils.put(location, field.getName(), (double) samplePoint.getFieldValue(field).asIntValue());
                } else JsonUtils.put(location, field.getName(), samplePoint.getFieldValue(field).asDoubleValue());
            }
            locations.put(location);
        }
        Log.d(TAG, "locations: " + locations.toString());
    }

    public static SettingController getSettingController () {
        return settingController;
    }

    /**
     * Reads instantaneous speed samples for the range, fills speedMap and the dash counters, then
     * continues to readLocationData, which needs speedMap already filled. hasSpeed stops the
     * samples from replacing summary speeds.
     */
    public static void readSpeedData(Context context, ReadCallback callback, long startTime, long endTime){
        hasSpeed = false;
        if (speedMax != 0 && speedAvg != 0) hasSpeed = true;
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_INSTANTANEOUS_SPEED)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseSpeedSet(sampleSet, hasSpeed);
            }
            readLocationData(context, callback, startTime, endTime);
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            LogDebug.logDebug(TAG, "getSpeedData speedAvg: " + speedAvg);

        });

        response.addOnFailureListener(e -> {
            LogDebug.logDebug(TAG, "getSpeedData error: ");
            reportFailure(e, "red", callback);
        });
    }

    /**
     * Records each "speed" field under its start second in speedMap, raises speedMax unless the
     * summary values are kept, and counts dash runs against the dash speed from preferences.
     */
    public static void parseSpeedSet (SampleSet sampleSet, boolean hasSpeed) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        LinkedList<Float> speedValues = new LinkedList<Float>();
        float dashSpeed = FootballPrefs.getDashSpeed(appContext);
        for (SamplePoint samplePoint : samplePoints) {
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            long nowTime = samplePoint.getStartTime(TimeUnit.MILLISECONDS)/1000L;

            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(new Date(nowTime)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : samplePoint.getDataType().getFields()) {
                LogDebug.logDebug(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                if (TextUtils.equals(field.getName(), "speed")) {
                    float speed = samplePoint.getFieldValue(field).asFloatValue();
                    speedMap.put(nowTime + "", String.valueOf(speed));
                    if (speed > speedMax && !hasSpeed) {
                        speedMax = speed;
                    }
                    // Counts upward crossings: speeds 5, 7, 8, 5, 7 with a dash speed of 6 give 2.
                    // A speed equal to the dash speed keeps the current state.
                    if (speed > dashSpeed) {
                        if (!overThreshold) {
                            overThreshold = true;
                            speedOverCount++;
                        }
                    } else if(speed < dashSpeed) {
                        overThreshold = false;
                    }
                    speedValues.add(speed);
                }
            }
        }
        float sum = 0;
        for(float speedValue : speedValues) sum += speedValue;
        // Average of this set only, when it has samples. With several sets, the last one's average
        // wins.
        if (!hasSpeed && !speedValues.isEmpty()) speedAvg = sum / speedValues.size();
    }

    /**
     * Last step. It reads body weight from the past 20 days (20*24*60*60*1000 ms) up to now,
     * ignoring the session range, and then reports. The result again needs more than 10 points and
     * a non-zero window; otherwise the callback gets onError(-10012).
     */
    public static void readWeightData(Context context, ReadCallback callback, long startTime, long endTime){
        ReadOptions readOptions = new ReadOptions.Builder()
                .read(DataType.DT_INSTANTANEOUS_BODY_WEIGHT)
                .setTimeRange(System.currentTimeMillis()-20*24*60*60*1000L, System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        Task<ReadReply> response = dataController.read(readOptions);
        response.addOnSuccessListener(res -> {
            for (SampleSet sampleSet : res.getSampleSets()) {
                parseWeightSet(sampleSet);
            }
            // Distance is divided by 1000, and both speeds are turned into 100 divided by the
            // speed, each with two decimals: 5234 gives "5.23", and a speed of 4 gives "25.00".
            // Calories, heart rates and the over-threshold minutes are truncated to int.
            if (callback != null && getLocations().length() > 10 && getStartTime() != 0 && getEndTime() != 0) callback.onResult(info, String.format("%.2f", (distanceTotal/1000.0d)), HealthKitClient.startTime, HealthKitClient.endTime, String.format("%.2f", (100/speedMax)), String.format("%.2f", (100/speedAvg)), (int) caloriesTotal, (int) heartRateMax, (int) heartRateAvg, (int) HealthKitClient.heartRateOverTime, speedOverCount, intervalCount, weight);
            else if (callback != null) callback.onError(-10012);
            LogDebug.logDebug(TAG, "startTime: " + TimeUtils.formatTime(HealthKitClient.startTime));
            LogDebug.logDebug(TAG, "endTime: " + TimeUtils.formatTime(HealthKitClient.endTime));
            LogDebug.logDebug(TAG, "getWeightData weight: " + weight);
        });

        response.addOnFailureListener(e -> {
            LogDebug.logDebug(TAG, "getWeightData error: ");
            reportFailure(e, "red", callback);
        });
    }

    /**
     * Keeps the last "body_weight" value met across all sets, so the order of the samples decides
     * which weight is sent.
     */
    public static void parseWeightSet (SampleSet sampleSet) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<SamplePoint> samplePoints = sampleSet.getSamplePoints();
        for (SamplePoint samplePoint : samplePoints) {
            LogDebug.logDebug(TAG, "Sample point type: " + samplePoint.getDataType().getName());
            LogDebug.logDebug(TAG, "Start: "
                    + dateFormat.format(samplePoint.getStartTime(TimeUnit.MILLISECONDS)));
            LogDebug.logDebug(TAG, "End: "
                    + dateFormat.format(samplePoint.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : samplePoint.getDataType().getFields()) {
                Log.d(TAG, "Field: " + field.getName() + " Value: " +
                        samplePoint.getFieldValue(field));
                if (TextUtils.equals(field.getName(), "body_weight")) {
                    weight = samplePoint.getFieldValue(field).asFloatValue();
                }
            }
        }
    }
    /**
     * Stores the context and creates the settings controller that authorize and onActivityResult
     * use; it must run before either of them touches settingController.
     */
    public static void initClient(Context context) {
        appContext = context;
        Log.i(TAG, "HiHealthKitClient connect to service");
        settingController = HuaweiHiHealth.getSettingController(context);
    }
}
