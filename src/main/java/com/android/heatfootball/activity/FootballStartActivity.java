/*
 * Tracks a player's position on a football pitch during a match and turns it into heat-map data
 * and a saved match record. launch passes four corner coordinates in an Intent, and onCreate
 * orders them with sortCorners. initMap draws the pitch outline and derives gridRadius, and the
 * AMap location client keeps lastLocation current through onLocationChanged. Two main-looper
 * handlers tick once a second: locationHandler files lastLocation into heat lists and distance,
 * and timerHandler advances the clock. The matchPaused flag, set by showPausedState and cleared by
 * showResumedState, stops both loops; saveAndFinish stops them for good, builds the payload and
 * hands over to FootballCompetitionOverActivity.
 */
package com.android.heatfootball.activity;

import app.guide.ActivityHelper;
import app.heatmap.core.DistanceUtil;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.PointIndexFinder;
import app.heatmap.core.ScreenPointTransform;
import app.heatmap.core.TimeUtils;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import heatmap.codec.LocationPayloadBuilder;
import heatmap.codec.ScreenPoints;
import heatmap.codec.WeightedPointJson;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.android.heatfootball.LocationForcegroundService;
import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.view.GifImageView;
import com.android.heatfootball.view.ProgressButton;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.yumimobi.heatfootball.hw.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the AMap LocationSource, so the map's my-location layer drives activate and
 * deactivate, and as the listener that receives every location fix.
 */
public class FootballStartActivity extends Activity implements LocationSource, AMapLocationListener {
    private static final String TAG = "FootballStartActivity";
    /**
     * Ordered pitch corners written by sortCorners and read by initMap; being static they outlive
     * this instance, which matters when onCreate skips sorting.
     */
    private static LatLng cornerA, cornerB, cornerC, cornerD;
    /**
     * Raw corner coordinates from the launch extras, lat/lon pairs 1 to 4; each becomes 0.0 when
     * its extra is missing.
     */
    private double corner1Lat;
    private double corner1Lon;
    private double corner2Lat;
    private double corner2Lon;
    private double corner3Lat;
    private double corner3Lon;
    private double corner4Lat;
    private double corner4Lon;
    private Polygon polygon;
    private AMap aMap;
    private UiSettings uiSettings;
    private MapView mapView;
    /**
     * Merge radius handed to PointIndexFinder.findNearbyIndex; set once in initMap from the length
     * of side A-B.
     */
    private float gridRadius;
    AMapLocationClient locationClient;
    /**
     * Latest error-free fix from onLocationChanged; locationHandler polls it once a second instead
     * of reacting to each callback.
     */
    private static AMapLocation lastLocation;
    AMapLocationClientOption locationClientOption;

    OnLocationChangedListener locationListener;

    private LatLng currentPosition;
    private LatLng previousPosition;
    private Activity hostActivity;
    private SimpleDateFormat timeFormat;
    /**
     * Corners A, B, C, D in outline order; also passed to isPointInArea and buildHeatPoints.
     */
    private LinkedList<LatLng> polygonPoints;
    /**
     * Heat points sampled inside the drawn polygon; heatPointsChanging receives them instead while
     * siteChanging is set.
     */
    LinkedList<WeightedLatLng> heatPointsNormal = new LinkedList<>();
    LinkedList<WeightedLatLng> heatPointsChanging = new LinkedList<>();

    /**
     * Walk heat lists, filled in batches from pendingWalkPoints or pendingChangingPoints in the
     * moving branch of locationHandler.
     */
    LinkedList<WeightedLatLng> walkHeatPoints = new LinkedList<>();
    LinkedList<WeightedLatLng> walkHeatPointsChanging = new LinkedList<>();
    /**
     * Batch buffers for moving samples; toggleChangeSiteMode empties both so a batch never spans a
     * mode change.
     */
    private LinkedList<WeightedLatLng> pendingWalkPoints = new LinkedList<>();
    private LinkedList<WeightedLatLng> pendingChangingPoints = new LinkedList<>();
    private LatLng stayPosition;
    /**
     * Stay lists for samples taken while moving outside both area checks; a matched entry takes
     * the newest position.
     */
    private LinkedList<WeightedLatLng> stayHeatPoints = new LinkedList<>();
    private LinkedList<WeightedLatLng> stayHeatPointsChanging = new LinkedList<>();
    private float totalDistance = 0;
    MyLocationStyle myLocationStyle;
    private long elapsedMillis = 0;
    /**
     * True while the paused panel is shown; both handlers return early and do not reschedule while
     * it is set.
     */
    private static boolean matchPaused;

    /**
     * Set by launch and read only in saveAndFinish, where it selects mode 1 or 2 for the result
     * screen.
     */
    private static boolean reverseMode;

    private ImageButton pauseButton;
    private ImageView playingNotification;
    private ProgressButton endButton;
    private ImageButton changeSiteButton;
    private ImageButton continueButton;
    /**
     * Wall-clock start in whole seconds; saveAndFinish stores it through the local named startTime.
     */
    private long startTimeSeconds = 0;
    /**
     * Blocks new touches on continueButton while its fade-out animation is running.
     */
    private boolean continuing = false;
    /**
     * Set true by a fast sample outside both area checks and false by any sample inside;
     * timerHandler counts idle seconds only while it is true.
     */
    private boolean offPitch = false;
    private long idleSeconds = 0;

    private Intent locationServiceIntent = null;
    /**
     * JSON logs of flushed walk batches, passed to LocationPayloadBuilder in saveAndFinish.
     */
    private JSONArray walkRecords = new JSONArray();
    private JSONArray changingRecords = new JSONArray();
    /**
     * Once saveAndFinish sets it, further end actions are ignored.
     */
    public boolean finishing = false;
    private ImageView playingText;
    private TextView distanceText;
    private TextView timeText;
    private TextView positionText;
    private GifImageView changeSiteAnim;

    /**
     * Clock handler: message 2 adds 1000 ms to elapsedMillis every second and renders it.
     * Returning early while matchPaused is true lets the loop die out, and showResumedState
     * restarts it.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (matchPaused) {
                    return;
                }

                // idleSeconds grows by one per tick while offPitch stays true, and any tick with
                // offPitch false resets it. After more than 600 ticks, over ten minutes, the
                // session is paused automatically and the notification view is shown.
                if (offPitch) {
                    idleSeconds++;
                } else {
                    idleSeconds = 0;
                }

                if (idleSeconds > 10 * 60) {
                    showPausedState();
                    playingNotification.setVisibility(View.VISIBLE);
                    idleSeconds = 0;
                }

                // Rescheduled before the display update, so ticks keep arriving about once per
                // second while matchPaused stays false.
                scheduleTimerMessage(1000);
                elapsedMillis += 1000;
                // timeFormat is pinned to GMT, so the epoch-based Date renders the elapsed span
                // directly: 3,725,000 ms shows as 01:02:05.
                timeText.setText(timeFormat.format(new Date(elapsedMillis)));
            }
        }
    };
    // 场地更换模式
    private static boolean siteChanging;
    /**
     * Sampling handler: message 1 reads lastLocation once a second and files it into one of three
     * heat groups. Inside the drawn polygon it feeds the main lists. Outside it, and moving faster
     * than 0.5 m/s, it either buffers walk points or, when isPointInArea also reports outside,
     * records stay points. Slower samples outside the polygon change nothing.
     */
    private final Handler locationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (matchPaused) {
                    return;
                }
                // No fix yet, so keep polling without touching the positions.
                if (lastLocation == null) {
                    scheduleLocationMessage(1000);
                    return;
                }
                LogDebug.logDebug(TAG, "你当前速度是：" + lastLocation.getSpeed());
                int batchSize = 10;
                // Shifts the last sample into previousPosition so updateDistance can measure the
                // step to the new one.
                previousPosition = currentPosition;

                currentPosition = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());

                LogDebug.logDebug(TAG, "currentPosition is con: " + isInsidePolygon(currentPosition));
                // Inside the outline the sample always clears offPitch, which also resets the idle
                // counter on the next clock tick.
                if (isInsidePolygon(currentPosition)) {
                    offPitch = false;
                    if (siteChanging) {
                        // A sample within gridRadius of an existing point adds 2.0 to that point's
                        // intensity; otherwise a new point starts at 1.0, so repeated visits to
                        // one spot build one heavier point rather than many.
                        int idx = PointIndexFinder.findNearbyIndex(heatPointsChanging, currentPosition, gridRadius);
                        if (idx >= 0) {
                            heatPointsChanging.set(idx, new WeightedLatLng(heatPointsChanging.get(idx).latLng, heatPointsChanging.get(idx).intensity + 2.0));
                        } else {
                            WeightedLatLng q = new WeightedLatLng(currentPosition, 1.0);
                            heatPointsChanging.add(q);
                        }
                    } else {
                        int idx = PointIndexFinder.findNearbyIndex(heatPointsNormal, currentPosition, gridRadius);
                        if (idx >= 0) {
                            heatPointsNormal.set(idx, new WeightedLatLng(heatPointsNormal.get(idx).latLng, heatPointsNormal.get(idx).intensity + 2.0));
                        } else {
                            WeightedLatLng q = new WeightedLatLng(currentPosition, 1.0);
                            heatPointsNormal.add(q);
                        }
                    }
                    updateDistance();
                } else {
                    // getSpeed is in metres per second, so only movement above 0.5 m/s is
                    // considered in this branch.
                    if (lastLocation.getSpeed() > 0.5) {
                        //使用高精度流程记录路径和热力图
                        currentPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        // This second test uses ScreenPointTransform.isPointInArea on the corner
                        // list, not the map polygon.
                        boolean inside = ScreenPointTransform.isPointInArea(polygonPoints, currentPosition);
                        if (inside) {
                            offPitch = false;
                            WeightedLatLng h = new WeightedLatLng(currentPosition, 1.0);
                            // Once the active pending buffer holds at least batchSize entries it is
                            // flushed: appended to the JSON records, then each entry merged into
                            // the walk heat list with +1.0 or added as new, and both buffers
                            // emptied. Below batchSize the sample is only buffered and the other
                            // mode's buffer is cleared.
                            if (siteChanging) {
                                if (pendingChangingPoints.size() >= batchSize) {
                                    WeightedPointJson.appendPoints(changingRecords, pendingChangingPoints);
                                    for (int i2 = 0; i2 < pendingChangingPoints.size(); i2++) {
                                        int idx = PointIndexFinder.findNearbyIndex(walkHeatPointsChanging, pendingChangingPoints.get(i2).latLng, gridRadius);
                                        if (idx >= 0) {
                                            walkHeatPointsChanging.set(idx, new WeightedLatLng(walkHeatPointsChanging.get(idx).latLng, walkHeatPointsChanging.get(idx).intensity + 1.0));
                                        } else {
                                            walkHeatPointsChanging.add(pendingChangingPoints.get(i2));
                                        }
                                    }
                                    pendingWalkPoints.clear();
                                    pendingChangingPoints.clear();
                                } else {
                                    pendingChangingPoints.add(h);
                                    pendingWalkPoints.clear();
                                }
                            } else {
                                if (pendingWalkPoints.size() >= batchSize) {
                                    WeightedPointJson.appendPoints(walkRecords, pendingWalkPoints);
                                    for (int i2 = 0; i2 < pendingWalkPoints.size(); i2++) {
                                        int idx = PointIndexFinder.findNearbyIndex(walkHeatPoints, pendingWalkPoints.get(i2).latLng, gridRadius);
                                        if (idx >= 0) {
                                            walkHeatPoints.set(idx, new WeightedLatLng(walkHeatPoints.get(idx).latLng, walkHeatPoints.get(idx).intensity + 1.0));
                                        } else {
                                            walkHeatPoints.add(pendingWalkPoints.get(i2));
                                        }
                                    }
                                    pendingWalkPoints.clear();
                                    pendingChangingPoints.clear();
                                } else {
                                    pendingWalkPoints.add(h);
                                    pendingChangingPoints.clear();
                                }
                            }
                            updateDistance();
                        } else {
                            // Outside both checks: mark offPitch, which feeds the idle counter, and
                            // count a stay at this spot.
                            offPitch = true;
                            stayPosition = new LatLng(lastLocation.getLatitude(),
                                    lastLocation.getLongitude());
                            if (siteChanging) {
                                int idx = PointIndexFinder.findNearbyIndex(stayHeatPointsChanging, stayPosition, gridRadius);
                                if (idx >= 0) {
                                    // A matched stay point takes the new position while its
                                    // intensity grows by 1.0, so the stored point follows the
                                    // latest sample.
                                    stayHeatPointsChanging.set(idx, new WeightedLatLng(stayPosition, stayHeatPointsChanging.get(idx).intensity + 1.0));
                                } else {
                                    stayHeatPointsChanging.add(new WeightedLatLng(stayPosition, 1.0));
                                }
                            } else {
                                int idx = PointIndexFinder.findNearbyIndex(stayHeatPoints, stayPosition, gridRadius);
                                if (idx >= 0) {
                                    stayHeatPoints.set(idx, new WeightedLatLng(stayPosition, stayHeatPoints.get(idx).intensity + 1.0));
                                } else {
                                    stayHeatPoints.add(new WeightedLatLng(stayPosition, 1.0));
                                }
                            }
                        }
                    }
                }
                // Reached on every path that did not return early, keeping the one-second cadence.
                scheduleLocationMessage(1000);
            }
        }
    };

    /**
     * Removing pending messages first keeps at most one tick queued, so repeated calls from
     * onCreate and showResumedState never double the rate; scheduleTimerMessage does the same for
     * the clock.
     */
    private void scheduleLocationMessage(int delayMs) {
        locationHandler.removeCallbacksAndMessages(null);
        locationHandler.sendEmptyMessageDelayed(1, delayMs);
    }

    private void scheduleTimerMessage(int delayMs) {
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendEmptyMessageDelayed(2, delayMs);
    }

    /**
     * Returns null when the asset cannot be opened; callers pass the stream straight to
     * GifImageView.setMovieResource.
     */
    private static InputStream openAsset(Context context, String assetPath) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(assetPath);
        } catch (IOException e) {
            // ignore
        }
        return is;
    }

    /* 读TXT文件 */
    public static String readAssetText(String assetName, Context context) {
        // Lines are joined with no separator, so line breaks in the asset are lost; on a read
        // error the trace is printed and the text read so far is returned.
        StringBuilder data = new StringBuilder();
        try {
            //新建一个流读取assets文件夹下的文件
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(assetName)));
            String str;
            while ((str = reader.readLine()) != null) {
                data.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Starts this activity with the eight corner values as extras lat1/lon1 through lat4/lon4.
     * reverse goes into a static field rather than the Intent, so it is shared by every instance
     * and must be set before the new one reaches saveAndFinish.
     */
    public static synchronized void launch(Context parent, double lat1, double lon1, double lat2, double lon2,
                                           double lat3, double lon3, double lat4, double lon4, boolean reverse) {
        reverseMode = reverse;
        Intent intent = new Intent(parent, FootballStartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat1", lat1);
        bundle.putDouble("lon1", lon1);
        bundle.putDouble("lat2", lat2);
        bundle.putDouble("lon2", lon2);
        bundle.putDouble("lat3", lat3);
        bundle.putDouble("lon3", lon3);
        bundle.putDouble("lat4", lat4);
        bundle.putDouble("lon4", lon4);
        intent.putExtras(bundle);
        parent.startActivity(intent);
    }

    /**
     * Orders four corners so they trace the outline without crossing. p1 stays A, the point
     * farthest from p1 becomes the diagonal C, and of the other two the farther becomes B and the
     * nearer D, so A-B is the longer side. Example: p2 100 m east, p3 100 m east and 60 m north,
     * p4 60 m north gives d12=100, d13≈117, d14=60, hence A=p1, B=p2, C=p3, D=p4. Equal distances
     * fail the strict tests and fall into the last branch, which takes p4 as C.
     */
    private void sortCorners(LatLng p1, LatLng p2, LatLng p3, LatLng p4) {
        float d12 = DistanceUtil.distance(p1, p2);
        float d13 = DistanceUtil.distance(p1, p3);
        float d14 = DistanceUtil.distance(p1, p4);

        if (d12 > d13 && d12 > d14) {

            if (d13 > d14) {
                cornerA = p1;
                cornerB = p3;
                cornerC = p2;
                cornerD = p4;
            } else {
                cornerA = p1;
                cornerB = p4;
                cornerC = p2;
                cornerD = p3;
            }

        } else if (d13 > d12 && d13 > d14) {

            if (d12 > d14) {
                cornerA = p1;
                cornerB = p2;
                cornerC = p3;
                cornerD = p4;
            } else {
                cornerA = p1;
                cornerB = p4;
                cornerC = p3;
                cornerD = p2;
            }

        } else {

            if (d12 > d13) {
                cornerA = p1;
                cornerB = p2;
                cornerC = p4;
                cornerD = p3;
            } else {
                cornerA = p1;
                cornerB = p3;
                cornerC = p4;
                cornerD = p2;
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar from KitKat on; from P on the layout also extends into a display
        // cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        ActivityHelper.setup(this);
        WindowManager.LayoutParams attrParams = getWindow().getAttributes();
        // Only FLAG_FULLSCREEN is cleared, keeping the status bar shown over the layout.
        attrParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.football_content);

        Intent intent = getIntent();
        corner1Lat = intent.getDoubleExtra("lat1", 0.0D);
        corner1Lon = intent.getDoubleExtra("lon1", 0.0D);
        corner2Lat = intent.getDoubleExtra("lat2", 0.0D);
        corner2Lon = intent.getDoubleExtra("lon2", 0.0D);
        corner3Lat = intent.getDoubleExtra("lat3", 0.0D);
        corner3Lon = intent.getDoubleExtra("lon3", 0.0D);
        corner4Lat = intent.getDoubleExtra("lat4", 0.0D);
        corner4Lon = intent.getDoubleExtra("lon4", 0.0D);
        // The corners are reordered only when MainActivity.locationReady is false; otherwise
        // initMap uses whatever the static corners already hold.
        if (!MainActivity.locationReady) {
            LatLng p1 = new LatLng(corner1Lat, corner1Lon);
            LatLng p2 = new LatLng(corner2Lat, corner2Lon);
            LatLng p3 = new LatLng(corner3Lat, corner3Lon);
            LatLng p4 = new LatLng(corner4Lat, corner4Lon);
            sortCorners(p1, p2, p3, p4);
        }
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Heavy.otf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        hostActivity = this;
        startTimeSeconds = System.currentTimeMillis() / 1000;
        playingNotification = findViewById(R.id.heat_football_playing_notification);
        changeSiteButton = findViewById(R.id.isChangeSite);
        continueButton = findViewById(R.id.isContinue);

        changeSiteAnim = findViewById(R.id.heat_football_changesite_anim);
        // The change-site GIF is loaded frozen at its first frame; toggleChangeSiteMode swaps it
        // later.
        changeSiteAnim.setMovieResource(openAsset(this, "heat_football_changesite_anim2.gif"));
        changeSiteAnim.setMovieTime(0);
        changeSiteAnim.setPaused(true);
        changeSiteAnim.setAutoStop(true);
        pauseButton = findViewById(R.id.pause);
        pauseButton.setVisibility(View.INVISIBLE);
        // The pause button appears 100 ms after creation with a pop-in animation.
        pauseButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseButton.setVisibility(View.VISIBLE);
                ViewAnimations.fadeInPop(pauseButton);
            }
        }, 100);
        // saveAndFinish hands the same id to ClickGuard.
        endButton = findViewById(R.id.end);
        distanceText = findViewById(R.id.heat_football_run_distance);
        timeText = findViewById(R.id.heat_football_play_time);
        positionText = findViewById(R.id.heat_football_field_position);
        distanceText.setTypeface(bold);
        timeText.setTypeface(bold);
        positionText.setTypeface(regular);
        positionText.setText(FootballPrefs.getFootballParkName(this));
        playingText = findViewById(R.id.heat_football_playing_text);

        // The mode flips only when the release animation ends, after the bounce finishes;
        // returning true consumes every touch so no ordinary click fires.
        changeSiteButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(changeSiteButton, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(changeSiteButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                toggleChangeSiteMode();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        continueButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While continuing is true all touches are swallowed, so a second tap cannot start
                // another fade.
                if (continuing) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(continueButton, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Continue, change-site and end fade out together, and showResumedState
                        // runs only when the continue fade ends.
                        ViewAnimations.fadeOutScale(continueButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                continuing = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                continuing = false;
                                showResumedState();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        ViewAnimations.fadeOutScale(changeSiteButton, null);
                        ViewAnimations.fadeOutScale(endButton, null);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        pauseButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(pauseButton, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The paused panel is shown only after the pause button has finished
                        // fading out.
                        ViewAnimations.fadeOutScale(pauseButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showPausedState();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // ProgressButton calls onFinish when its progress completes; this is the only path to
        // saving.
        endButton.setListener(new ProgressButton.OnFinishListener() {
            @Override
            public void onFinish() {
                saveAndFinish();
            }
        });
        // The map must be created before initMap, which builds the polygon that isInsidePolygon
        // needs and reads the static corners.
        mapView = new MapView(this);
        mapView.onCreate(savedInstanceState);
        initMap(hostActivity);
        matchPaused = false;
        // Both loops first fire one second after creation; the service Intent is only built here
        // and started in onPause.
        scheduleLocationMessage(1000);
        scheduleTimerMessage(1000);
        locationServiceIntent = new Intent();
        locationServiceIntent.setClass(this, LocationForcegroundService.class);
    }

    /**
     * Tears down the map and location client, stops the background service, empties the heat lists
     * and stops both handlers so no tick runs against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
        }
        heatPointsNormal.clear();
        heatPointsChanging.clear();
        walkHeatPoints.clear();
        walkHeatPointsChanging.clear();
        ScreenPointTransform.clearPoints();
        stopLocationTimer();
        stopTimer();
        totalDistance = 0;
    }

    /**
     * A fix is stored only while locationListener is set and its error code is 0; any other fix
     * leaves lastLocation unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener == null || amapLocation == null) {
            String errText = "get loc error," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e(TAG, "get loc amapErr" + errText);
            return;
        } else {
            LogDebug.logDebug(TAG,"get loc success：deactivate: " + amapLocation.getLatitude()
                    + ",lon:" + amapLocation.getLongitude());
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                lastLocation = amapLocation;
            }
        }
    }

    /**
     * LocationForcegroundService runs only while the activity is paused; onResume stops it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationServiceIntent != null) {
            startService(locationServiceIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
        }
    }

    /**
     * Only the map's own state goes into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    private void stopTimer() {
        timerHandler.removeCallbacksAndMessages(null);
    }

    private void stopLocationTimer() {
        locationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Back does nothing, so the session can be left only through the end button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Adds the step between previousPosition and currentPosition to totalDistance, skipping any
     * single step over 20 m as a jump. The label shows kilometres with two decimals: 1534.6 m
     * displays as 1.53.
     */
    public void updateDistance() {
        try {
            if (currentPosition != null && previousPosition != null) {
                float movingDistance = DistanceUtil.distance(currentPosition, previousPosition);
                LogDebug.logDebug(TAG, "distance: " + movingDistance);
                if (movingDistance <= 20) {
                    totalDistance += movingDistance;
                }
                LogDebug.logDebug(TAG, "当前移动距离：" + totalDistance + " 米");
                distanceText.setText(String.format("%.2f", totalDistance / 1000.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a fixed view: maximum zoom, every gesture off, and this activity as the location
     * source.
     */
    private void initMap(Activity activity) {
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()));
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);
        myLocationStyle = new MyLocationStyle();
        // The my-location layer is asked for updates every 20000 ms, and its accuracy circle is
        // drawn fully transparent.
        myLocationStyle.interval(20000);
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(1f);//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LogDebug.logDebug(TAG, "onMyLocationChange: "+location.getSpeed());
            }
        });

        // The outline is built from the sorted corners; the order matters because PolygonOptions
        // joins points in sequence.
        LatLng tempA = cornerA;
        LatLng tempB = cornerB;
        LatLng tempC = cornerC;
        LatLng tempD = cornerD;
        polygonPoints = new LinkedList<>();
        polygonPoints.add(tempA);
        polygonPoints.add(tempB);
        polygonPoints.add(tempC);
        polygonPoints.add(tempD);
        float distance = DistanceUtil.distance(polygonPoints.get(0), polygonPoints.get(1));
        // gridRadius scales with side A-B: a 105 m side gives 105 * 10 / 591 ≈ 1.78 m.
        gridRadius = distance * 10.0F / 591.0F;
        LinkedList<ScreenWeightedLatLng> screenPoints = new LinkedList<>();
        ScreenWeightedLatLng a = new ScreenWeightedLatLng(-1, -1, 0.0D);
        screenPoints.add(a);
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(this.polygonPoints).fillColor(Color.argb(0, 0, 0, 0))
                .strokeColor(Color.argb(100, 1, 255, 1)).strokeWidth(6.0F);
        // The stored polygon is what isInsidePolygon tests.
        this.polygon = aMap.addPolygon(polygonOptions);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(tempA);
        builder.include(tempB);
        builder.include(tempC);
        builder.include(tempD);
        // The camera is fitted to all four corners with 30 px padding, replacing the maximum zoom
        // set above.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
    }

    /**
     * Called by AMap after setLocationSource; creates and starts the client only once, GPS first,
     * high accuracy, 10 s HTTP timeout, with results going to onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        LogDebug.logDebug(TAG, "activate: ");
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(hostActivity);
            locationClientOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationClientOption.setHttpTimeOut(10000);
            locationClientOption.setGpsFirst(true);
            locationClientOption.setLocationCacheEnable(true);
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationClientOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Stops, destroys and drops the client, so the next activate builds a fresh one.
     */
    @Override
    public void deactivate() {
        LogDebug.logDebug(TAG, "deactivate: ");
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Flips siteChanging, and both branches empty the batch buffers so samples from one mode are
     * never flushed into the other's lists. Entering plays anim2 and leaving plays anim1, each
     * from time 0.
     */
    private void toggleChangeSiteMode() {
        if (!siteChanging) {
            siteChanging = true;
            pendingWalkPoints.clear();
            pendingChangingPoints.clear();
            changeSiteAnim.setMovieResource(openAsset(this, "heat_football_changesite_anim2.gif"));
            changeSiteAnim.setMovieTime(0);
            changeSiteAnim.setAutoStop(true);
        } else {
            siteChanging = false;
            changeSiteAnim.setMovieResource(openAsset(this, "heat_football_changesite_anim1.gif"));
            changeSiteAnim.setMovieTime(0);
            changeSiteAnim.setAutoStop(true);
            pendingWalkPoints.clear();
            pendingChangingPoints.clear();
        }
    }

    /**
     * Leaves the paused panel: clears matchPaused and restarts both handler loops, which stopped
     * themselves while it was true.
     */
    private void showResumedState() {
        matchPaused = false;
        continueButton.setAnimation(null);
        playingNotification.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.GONE);
        endButton.setAnimation(null);
        endButton.setVisibility(View.GONE);
        changeSiteButton.setAnimation(null);
        changeSiteButton.setVisibility(View.GONE);
        ViewAnimations.fadeInPop(pauseButton);
        pauseButton.setVisibility(View.VISIBLE);
        playingText.setBackgroundResource(R.mipmap.heat_football_playing_text);
        scheduleLocationMessage(1000);
        scheduleTimerMessage(1000);
    }

    /**
     * Shows the panel and sets matchPaused; the location loop is stopped at once, and the clock
     * loop ends itself on its next tick.
     */
    private void showPausedState() {
        matchPaused = true;
        continueButton.setVisibility(View.VISIBLE);
        endButton.setVisibility(View.VISIBLE);
        changeSiteButton.setVisibility(View.VISIBLE);
        ViewAnimations.fadeInPop(continueButton);
        ViewAnimations.fadeInPop(changeSiteButton);
        ViewAnimations.fadeInPop(endButton);
        pauseButton.setAnimation(null);
        pauseButton.setVisibility(View.INVISIBLE);
        playingText.setBackgroundResource(R.mipmap.heat_football_pause_text);
        stopLocationTimer();
    }

    /**
     * ClickGuard and finishing let only the first end action through. Both loops stop before the
     * lists are read, so no tick changes them while the payload and screen points are built.
     */
    private synchronized void saveAndFinish() {
        if (ClickGuard.isRepeatClick(R.id.end) || finishing) {
            return;
        }
        playingNotification.setVisibility(View.INVISIBLE);
        if (heatPointsNormal.size() >= 0 || heatPointsChanging.size() > 0 || walkHeatPoints.size() > 0 || walkHeatPointsChanging.size() > 0) {
            finishing = true;
            stopLocationTimer();
            stopTimer();
            JSONObject additionalInfo = LocationPayloadBuilder.buildPayload(heatPointsNormal, heatPointsChanging, stayHeatPoints, stayHeatPointsChanging, walkRecords, changingRecords);
            LinkedList screenPoints = ScreenPointTransform.buildHeatPoints(heatPointsNormal, heatPointsChanging, walkHeatPoints,
                    walkHeatPointsChanging, polygonPoints);
            Log.d(TAG, "parkName1: " + FootballPrefs.getFootballParkName(hostActivity));
            String career = FootballPrefs.getFootballCareer(hostActivity);
            // The record slot is fixed at "0" and written only when hasRecord finds none for this
            // career; it stores distance in km text, elapsed milliseconds, games count plus one
            // and the start time in seconds.
            int max_index = 0;
            String startTime = "" + startTimeSeconds;
            if (!MatchRecordStore.hasRecord(hostActivity, max_index + "", career)) {
                MatchRecordStore.insertRecord(hostActivity,
                        max_index + "",
                        ScreenPoints.toJson(screenPoints),
                        additionalInfo.toString(),
                        String.format("%.2f", totalDistance / 1000.0f),
                        elapsedMillis + "",
                        TimeUtils.formatDuration(elapsedMillis),
                        TimeUtils.formatTimeStamp(System.currentTimeMillis()),
                        "",
                        FootballPrefs.getFootballParkName(hostActivity),
                        "" + (Integer.valueOf(FootballPrefs.getGamesCount(hostActivity)) + 1),
                        startTime,
                        career);
            }
            // reverseMode becomes mode 1 or 2 for the result screen, which opens with a fade.
            FootballCompetitionOverActivity.launch(hostActivity, max_index + "", career, reverseMode ? 1 : 2);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Counts samples that fell outside the polygon; it is only logged.
     */
    private int outIndex = 0;

    // 验证坐标是否在多边形内
    public boolean isInsidePolygon(LatLng posPoint) {
        // Returns false until initMap has created the polygon; each miss increments outIndex.
        boolean flag = false;
        if (polygon != null) {
            flag = polygon.contains(posPoint);
            if (!flag) {
                outIndex += 1;
            }
            Log.d(TAG, "polygonCon outIndex: " + outIndex);
        }
        return flag;
    }
}
