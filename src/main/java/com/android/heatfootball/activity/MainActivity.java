/*
 * Hosts the three-tab main screen and a location client, and uploads match records saved on the
 * device. onCreate builds a NoScrollViewPager backed by MainPagerAdapter and keeps it in sync with
 * a RadioGroup tab bar in both directions. It also creates a MapView in code whose AMap uses this
 * activity as its location source, so the map calls activate and deactivate. The location client,
 * the last fix, the pager and the current activity are held in static fields, so other code can
 * reach them without an instance. On every onResume, stored matches that have a cached image are
 * signed and posted. A server reply with code 1000 deletes the local copy, so records that fail
 * are retried on the next resume.
 */
package com.android.heatfootball.activity;

import app.ui.MainPagerAdapter;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.download.WatchFileDownloader;
import app.image.loader.BitmapDownloadUtil;
import app.request.MultipartRequest;
import app.util.AppInfo;
import app.util.ParamJoiner;
import app.util.ActivityGuard;
import app.util.ScreenUtils;
import com.android.volley.Response;
import app.heatmap.net.toolbox.RequestQueueHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.view.NoScrollViewPager;
import com.android.volley.VolleyError;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;
import java.util.Map;

/**
 * This is the main activity for the app, with three tabs in a view pager.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, LocationSource, AMapLocationListener {
    private static final String TAG = "MainActivity";
    public RadioGroup tabBar;
    public RadioButton fieldTab;
    public RadioButton startTab;
    public RadioButton mapTab;
    /**
     * Layout scale relative to a 1080×1920 portrait reference, computed by computeScale and
     * applied to the tab bar height and icon size.
     */
    public static float scale = 1f;
    /**
     * Static so that selectStartPage can switch tabs without an instance. It holds the most
     * recently created pager.
     */
    public static NoScrollViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public AMap map;
    public MapView mapView;
    /**
     * Static, so it is shared by every instance and by startLocationIfNeeded. It is created in
     * activate and nulled in deactivate and onDestroy.
     */
    public static AMapLocationClient locationClient;//声明AMapLocationClient类对象
    public AMapLocationClientOption locationOption;//声明定位参数
    /**
     * Holds only a successful fix, one with error code 0; failed results never overwrite it.
     */
    public static AMapLocation lastLocation;
    public static boolean locationReady;
    /**
     * Set in onCreate and passed to ActivityGuard by startLocationIfNeeded.
     */
    public static Activity currentActivity ;

    /**
     * Start {@link MainActivity}
     *
     * @param context the context to startActivity.
     */
    public static synchronized void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }


    /**
     * pagerAdapter must already be set, because it is handed to the pager here. onCreate creates
     * it first.
     */
    public final void initViews() {
        computeScale();
        final Typeface iconFace = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        tabBar = findViewById(R.id.rg_tab_bar);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabBar.getLayoutParams();
        // The tab bar height scales from 230 reference pixels. With scale 0.6667, for example, it
        // becomes 153 px.
        lp.height = (int) (230 * scale);
        tabBar.setLayoutParams(lp);
        fieldTab = findViewById(R.id.rb_channel);
        startTab = findViewById(R.id.rb_message);
        mapTab = findViewById(R.id.rb_better);
        tabBar.setOnCheckedChangeListener(this);
        fieldTab.setTypeface(iconFace);
        startTab.setTypeface(iconFace);
        mapTab.setTypeface(iconFace);
        Drawable drawable = getResources().getDrawable(R.drawable.tab_menu_field);
        // Icons scale from 90 reference pixels, so at scale 0.6667 each is 60×60. Explicit bounds
        // are required because setCompoundDrawables does not size the drawable itself.
        drawable.setBounds(0, 0, (int) (90 * scale), (int) (90 * scale));
        fieldTab.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.drawable.tab_menu_start);
        drawable.setBounds(0, 0, (int) (90 * scale), (int) (90 * scale));
        startTab.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.drawable.tab_menu_map);
        drawable.setBounds(0, 0, (int) (90 * scale), (int) (90 * scale));
        mapTab.setCompoundDrawables(null, drawable, null, null);
        // Assigns the static field, so selectStartPage drives whichever pager was set up most
        // recently.
        viewPager = (NoScrollViewPager) findViewById(R.id.vpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override//激活定位
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        LogDebug.logDebug(TAG, "activate: ");
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocationLatest(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * The screen size is turned to portrait, then scaled to whichever ratio is smaller. For
     * 720×1280 both ratios are 0.6667; for 1080×2340, ws is 1.0 and hs is 1.21875, so the scale is
     * 1.0.
     */
    public static void computeScale(){
        try {
            int[] screenSize = ScreenUtils.getScreenSize();
            int x = screenSize[0];
            int y = screenSize[1];
            // Swapping x and y makes a landscape reading give the same scale as portrait.
            if (x > y) {
                int tmp = y;
                y = x;
                x = tmp;
            }
            float ws = 1.0f * x  / 1080;
            float hs = 1.0f * y  / 1920;
            if (ws < hs) {
                scale = ws;
            } else {
                scale = hs;
            }
        } catch (Exception ex) {
            scale = 1.0f;
        }
    }

    /**
     * Only requests a fix once the location permission is granted. locationClient must already be
     * non-null, because it is not null-checked here.
     */
    public static void startLocationIfNeeded() {
        if (!ActivityGuard.requestLocationPermission(currentActivity)) {
            locationClient.startLocation();
        }
    }

    @Override//停止定位
    public void deactivate() {
        LogDebug.logDebug(TAG, "deactivate: ");
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Hides the navigation and status bars with sticky immersive mode on API 19 and up. Called
     * from onResume, because the system may restore the bars while the screen is away.
     */
    public void applyFullScreenUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab's radio id to a pager index: field to 0, start to 1, map to 2.
        switch (checkedId) {
            case R.id.rb_channel:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_message:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_better:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The tab is synced to the page once the pager settles, so a page change from code also
        // updates the checked tab.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // Checking a tab here fires onCheckedChanged, which sets the pager to the item it is
            // already on.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    fieldTab.setChecked(true);
                    break;
                case 1:
                    startTab.setChecked(true);
                    break;
                case 2:
                    mapTab.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * mapView must already exist and have had onCreate called, because getMap is read from it
     * here.
     */
    public final void initMap(){
        if (map == null) {
            map = mapView.getMap();
        }
        // Zoom 17 is applied on every call, before the location source is attached.
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        // 设置定位监听
        map.setLocationSource(this);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        map.setMyLocationEnabled(true);
        map.setMyLocationType(2);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location style asks for a my-location update every 2000 ms.
        myLocationStyle.interval(2000);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
        map.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LogDebug.logDebug(TAG, "onMyLocationChange: "+location.getSpeed()) ;

            }
        });
    }

    /**
     * called when create activity. initial tabs and the map.
     *
     * @param savedInstanceState the savedInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, matching LoginActivity,
        // so the first layout already uses the translucent, cutout-aware window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published before anything else that might call startLocationIfNeeded.
        currentActivity = this ;
        // Built before initViews, which passes it to the pager.
        pagerAdapter = new MainPagerAdapter(MainActivity.this, getSupportFragmentManager());
        initViews();
        // Checking the start tab fires onCheckedChanged, so the screen opens on page 1 even though
        // initViews set page 0.
        startTab.setChecked(true);
        // The MapView is built in code, and its lifecycle is forwarded by hand in onResume,
        // onPause, onSaveInstanceState and onDestroy.
        mapView = new MapView(this);
        mapView.onCreate(savedInstanceState);
        LogDebug.logDebug(TAG, "onCreate: ") ;
        // Runs after mapView.onCreate, which initMap depends on.
        initMap() ;
    }

    /**
     * Upload the match.
     *
     * @param activity       the {@link Activity} to do work.
     * @param channelNo      the channelNo
     * @param distanceSum    the distanceSum
     * @param footballCareer the footballCareer
     * @param gameTime       the gameTime
     * @param huid           the huid
     * @param match_data     the matchData
     * @param mid            the mid
     * @param park_name      the parkName
     * @param data_source    the data_source
     * @param imageData      the imageData
     * @param pid            the pid
     */
    public final void uploadMatch(final Activity activity, String channelNo, String distanceSum, String footballCareer, String gameTime, String huid, String match_data, final String mid, String park_name, String data_source, Bitmap imageData, String pid) {
        // Posts one stored match as a multipart request. Only the fields in names are signed;
        // heat_map, match_data and secretkey are added afterwards.
        long time = System.currentTimeMillis();
        // Names are in alphabetical order and must stay index-aligned with values, because both
        // arrays feed the signed query string and the parameter map.
        String[] names = new String[]{"channel", "data_source", "distance_sum", "football_career", "game_time", "huid", "mid", "park_name", "pid", "systemType", "time", "version"};
        String[] values = new String[]{channelNo, data_source, distanceSum, footballCareer, gameTime, huid, mid, park_name, pid, "android", String.valueOf(time), AppInfo.getVersionName(activity)};
        String paramStr = ParamJoiner.buildQuery(names, values);
        // The signature is AppInfo.md5 of the joined query with a fixed suffix appended. The
        // server can verify it only if the names, order and values match exactly.
        String paramsStr = paramStr + "&YOUR_SIGN_KEY";
        String secretkey = AppInfo.md5(activity, paramsStr);
        String url = "https://api.sports-portal.example/confirmMatchPark_hw.php";
        Map<String, String> params = MapUtils.toMap(names, values);
        params.put("heat_map", "");
        params.put("match_data", match_data);
        params.put("secretkey", secretkey);
        MultipartRequest postRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null body is ignored, which leaves the record on the device for the next
                // onResume.
                if (s == null)
                    return;
                int code = JsonUtils.getInt(JsonUtils.parse(s), "code");
                // Only code 1000 counts as accepted: the stored record and its saved file are
                // deleted. Any other code leaves both in place, so the match is posted again on
                // the next resume.
                if (code == 1000) {
                    MatchRecordStore.deleteMatch(activity, mid);
                    WatchFileDownloader.deleteSaveFile(activity, mid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, new UpdateMatchInfoBean(params, imageData));
        RequestQueueHolder.getInstance(activity).add(postRequest);
    }

    /**
     * Upload the watch match.
     *
     * @param activity       the {@link Activity} to do work.
     * @param channelNo      the channelNo
     * @param distanceSum    the distanceSum
     * @param footballCareer the footballCareer
     * @param gameTime       the gameTime
     * @param huid           the huid
     * @param mid            the mid
     * @param park_name      the parkName
     * @param imageData      the imageData
     * @param pid            the pid
     * @param lat1           the lat1
     * @param lat2           the lat2
     * @param lat3           the lat3
     * @param lat4           the lat4
     * @param lon1           the lon1
     * @param lon2           the lon2
     * @param lon3           the lon3
     * @param lon4           the lon4
     */
    public final void uploadHuaWeiMatch(final Activity activity, String channelNo, String distanceSum, String footballCareer, String gameTime, String huid, final String mid, String park_name, Bitmap imageData, String pid, String lat1, String lat2, String lat3, String lat4, String lon1, String lon2, String lon3, String lon4) {
        // Posts a stored watch match with its four corner coordinates. data_source is fixed to
        // "watch", and there is no match_data field.
        long time = System.currentTimeMillis();
        String[] names = new String[]{"channel", "data_source", "distance_sum", "football_career", "game_time", "huid", "lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4", "mid", "park_name", "pid", "systemType", "time", "version"};
        // Order must match names index for index; the lat1–lat4 and lon1–lon4 values sit between
        // huid and mid, as in the names array.
        String[] values = new String[]{channelNo, "watch", distanceSum, footballCareer, gameTime, huid, "" + lat1, "" + lat2, "" + lat3, "" + lat4, "" + lon1, "" + lon2, "" + lon3, "" + lon4, mid, park_name, "" + pid, "android", String.valueOf(time), AppInfo.getVersionName(activity)};
        String paramStr = ParamJoiner.buildQuery(names, values);
        String paramsStr = paramStr + "&YOUR_SIGN_KEY";
        String secretkey = AppInfo.md5(activity, paramsStr);
        String url = "https://api.sports-portal.example/confirmMatchPark_hw.php";
        Map<String, String> params = MapUtils.toMap(names, values);
        params.put("heat_map", "");
        params.put("secretkey", secretkey);
        MultipartRequest postRequest = new MultipartRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s == null)
                    return;
                int code = JsonUtils.getInt(JsonUtils.parse(s), "code");
                if (code == 1000) {
                    // Only the watch record is removed. Unlike uploadMatch, no saved file is
                    // deleted.
                    MatchRecordStore.deleteHuaweiMatch(activity, mid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, new UpdateMatchInfoBean(params, imageData));
        RequestQueueHolder.getInstance(activity).add(postRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView can keep its own state across recreation.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Destroys the shared location client and clears the static field, so the next main screen
        // builds its own in activate.
        super.onDestroy();
        LogDebug.logDebug(TAG, "onDestroy: ");
        mapView.onDestroy();
        // The static field is cleared too, so the next main screen makes its own client.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onPause() {
        // Location is only stopped, not destroyed, so onResume can restart the same client.
        super.onPause();
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
    /**
     * Requires that some MainActivity has run initViews; otherwise the static pager is null.
     */
    public static void selectStartPage(){
        viewPager.setCurrentItem(1);
    }

    /**
     * Uploads the matches stored locally.
     */
    @Override
    public void onResume() {
        // Resets two FootballPrefs values to "", restarts location if a client exists, then
        // re-posts every stored match and every stored watch match.
        super.onResume();
        applyFullScreenUi();
        mapView.onResume();
        FootballPrefs.setFootballParkName(MainActivity.this, "");
        FootballPrefs.setFootballCareerMip(MainActivity.this, "");
        if (locationClient != null) {
            locationClient.startLocation();
        }
        // Each record is a map keyed by the same field names used in the request.
        List<Map<String, String>> datas = MatchRecordStore.getMatches(MainActivity.this);
        LogDebug.logDebug(TAG, "onResume datas: " + datas.size());
        if (datas.size() > 0) {
            String matchData = "";
            for (int i = 0; i < datas.size(); i++) {
                Map<String, String> item = datas.get(i);
                // The cached image key is huid followed by mid; for huid "u1" and mid "m9" it is
                // "u1m9". Records without a cached image are skipped and stay stored.
                Bitmap imageData = BitmapDownloadUtil.getCachedBitmap(this, item.get("huid") + item.get("mid"));
                if (imageData != null) {
                    // If match_data equals the current user's huid plus mid, it is a key, and the
                    // content is read from MatchRecordStore. Otherwise the field already holds the
                    // data.
                    if (item.get("match_data") != null && item.get("match_data").equals(FootballPrefs.getHuid(MainActivity.this) + item.get("mid"))) {
                        matchData = MatchRecordStore.readMatchData(MainActivity.this, item.get("match_data"));
                    } else {
                        matchData = item.get("match_data");
                    }
                    uploadMatch(MainActivity.this, item.get("channel"), item.get("distance_sum"), item.get("football_career"), item.get("game_time"),
                            item.get("huid"), matchData, item.get("mid"), item.get("park_name"), item.get("data_source"), imageData, item.get("pid"));
                }
            }
        }
        // Watch records are read from a separate list and uploaded with the same cached-image
        // rule.
        datas = MatchRecordStore.getHuaweiMatches(this);
        LogDebug.logDebug(TAG, "onResume huaWeidatas: " + datas.size());
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                Map<String, String> item = datas.get(i);
                Bitmap imageData = BitmapDownloadUtil.getCachedBitmap(this, item.get("huid") + item.get("mid"));
                if (imageData != null) {
                    uploadHuaWeiMatch(MainActivity.this, item.get("channel"), item.get("distance_sum"), item.get("football_career"), item.get("game_time"),
                            item.get("huid"), item.get("mid"), item.get("park_name"), imageData, item.get("pid"),
                            item.get("lat1"), item.get("lat2"), item.get("lat3"), item.get("lat4"),
                            item.get("lon1"), item.get("lon2"), item.get("lon3"), item.get("lon4")
                    );
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged; no request code is acted on.
        Log.d(TAG, "onActivityResult resultCode: " + resultCode);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogDebug.logDebug(TAG, "deactivate: ");
        if (aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                lastLocation = aMapLocation;
                Log.i(TAG, "get loc success");
                locationClient.stopLocation();
            } else {
                String errText = "get loc error," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e(TAG, "get loc AmapErr" + errText);
            }
        }
    }
}
