/*
 * Lets the user mark a football pitch on a satellite map by centering the map on each corner flag
 * in turn, then sends the pitch to the server. Each settled camera move stores the center in
 * currentLatLng and reverse geocodes it to redraw the center marker. The position button passes
 * that point to placeCurrentPoint, which steps pointStep from 0 to 4, grows the outline and
 * reorders the corners at the fourth point. POI searches fill in the pitch name. The bottom button
 * then either creates the park and closes, or checks the name and passes the corners on through
 * the static sharedMatch.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.DistanceUtil;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MapUtils;
import app.ui.animation.ViewAnimations;
import app.util.ActivityGuard;
import app.util.AppInfo;
import app.util.ClickGuard;
import app.util.StatusBarUtil;
import app.util.ToastUtil;
import com.google.gson.Gson;
import app.route.model.FieldCorners;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.guide.ActivityHelper;
import app.guide.SoftKeyboardResizer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.heatfootball.beans.CheckParkNameBean;
import com.android.heatfootball.beans.CreateMatchBean;
import com.android.heatfootball.utils.LogDebug;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the map for marker, load, click and camera events, acts as the map's
 * location source, and receives both reverse-geocode and POI search results. As a result, every
 * asynchronous map result comes back through methods of this one activity, on the shared fields
 * below.
 */
public class SettingFieldPositionActivity extends BeanActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapClickListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {
    public AMap aMap;
    public MapView mapView;
    /**
     * Created in activate and null until the map asks for location. It is stopped when a good fix
     * arrives, when saved points load, and on deactivate or destroy.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
     * non-null.
     */
    public LocationSource.OnLocationChangedListener locationChangedListener;
    public GeocodeSearch geocodeSearch;
    public String regeocodeAddress;
    /**
     * Shared by every marker helper; each call replaces it with fresh options before adding its
     * marker.
     */
    public MarkerOptions markerOptions;
    /**
     * 球场名字
     */
    public String fieldName;

    /**
     * Static hand-off from the launcher. It is read for saved points and for the pid in
     * statistics, filled with the name and corners before moving on, and cleared in onDestroy.
     * Because it is static, a second launch replaces the value seen by any instance still open.
     */
    public static FieldCorners sharedMatch;

    /**
     * 跳转到球场位置设置页面
     * fieldName 球场名
     * actionText 底部按钮显示的文字
     */
    public static synchronized void launchSettingFieldPosition(Activity activity, Activity parentActivity,
                                                               String fieldName, String mid, String pid, boolean isFirstClick,
                                                               FieldCorners sharedMatch,String actionText){
        // Stored before the activity starts, since onCreate reads it through loadSavedPoints.
        SettingFieldPositionActivity.sharedMatch = sharedMatch;
        Intent intent = new Intent(activity, SettingFieldPositionActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("fieldName",fieldName);
        bundle.putString("mid",mid);
        bundle.putString("pid",pid);
        // This text decides both the button label and which flow the button runs; "保存球场" selects
        // the create-and-finish path.
        bundle.putString("text",actionText);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    //顶部标题布局
    public ImageButton backButton;
    public TextView titleText;
    //球场名布局
    public EditText fieldNameInput;
    public ImageView editButton;
    //中间按钮布局
    public ImageView positionButton;
    public TextView createMatchButton;
    //底部提示信息布局
    public ImageView positionIcon;
    public TextView statusText;
    //加载布局
    public RelativeLayout loadingLayout;
    //定位矩形四角的点
    public LatLng currentLatLng;
    /**
     * Hold the corners in the order they were placed until the fourth point. Then sortCorners
     * rewrites all four so that corner3 is the one farthest from corner1.
     */
    public LatLng corner1;
    public LatLng corner2;
    public LatLng corner3;
    public LatLng corner4;
    /**
     * Only one outline is kept: each step removes the previous polyline before adding the longer
     * one.
     */
    public Polyline fieldOutline;
    /**
     * Number of corners accepted so far, 0 to 3 while placing. It becomes 4 after the last corner,
     * and later presses match no step.
     */
    public int pointStep = 0;
    /**
     * Decoded once in onCreate and shared by all saved-point markers.
     */
    public Bitmap circleIcon;

    /**
     * The only marker that is ever replaced; corner and saved-point markers are added and never
     * removed.
     */
    public Marker centerMarker;
    public String actionText;
    /**
     * Read from the platform dimen in onCreate and only logged; it stays 0 when that resource is
     * missing.
     */
    public int statusBarHeight = 0;
    /**
     * Set when a corner is accepted. The next onCameraChange consumes it to drop a marker at
     * currentLatLng, so that marker appears once the map starts moving again.
     */
    public boolean pendingMarkerRefresh = false;
    /**
     * Turns true at the first camera settle and is never reset.
     */
    public boolean cameraSettled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a translucent status bar on KitKat and later; on Pie and later the layout also
        // extends into the display cutout area.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //全面屏设置
        enableExtraWindowFlags(this);

        // Loaded once and applied to the title, name input, status text and action button below.
        Typeface typeface1 = Typeface.createFromAsset(getAssets(),"fonts/SourceHanSansCN-Regular.otf");

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        ActivityHelper.setup(this);
        // Must precede initMap and every findViewById, since they look up views in this layout.
        setContentView(R.layout.activity_setting_field);
        SoftKeyboardResizer.attach(this);

        circleIcon = BitmapFactory.decodeResource(getResources(),R.drawable.heat_football_yuan_icon);

        // getIdentifier returns 0 when the platform has no such dimen, which leaves
        // statusBarHeight at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("Marlow","---状态栏-方法1:"+statusBarHeight);

        StatusBarUtil.applySafeInset(this);

        ActivityGuard.requestLocationPermission(this);
        // Runs before the other views are looked up and before loadSavedPoints, which moves the
        // camera and adds markers on aMap.
        initMap(savedInstanceState);

        //从上个页面获取传过来的值
        Intent intent = getIntent();

        // Fills the input now; a POI result may overwrite it later.
        fieldName = intent.getStringExtra("fieldName");
        intent.getStringExtra("mid");
        intent.getStringExtra("pid");
        actionText = intent.getStringExtra("text");

        //顶部标题布局
        backButton = (ImageButton) findViewById(R.id.heat_football_set_back1);
        titleText = (TextView) findViewById(R.id.heat_football_setting_field_name_title);
        //球场名布局
        fieldNameInput = (EditText) findViewById(R.id.heat_football_field_name_input);
        editButton = (ImageView) findViewById(R.id.heat_football_field_name_edit);
        //中间按钮布局
        positionButton = (ImageView) findViewById(R.id.heat_football_setting_position_button);
        createMatchButton = (TextView) findViewById(R.id.heat_football_creat_match_button);
        //底部提示信息布局
        positionIcon = (ImageView) findViewById(R.id.heat_football_setting_position_icon);
        statusText = (TextView) findViewById(R.id.heat_football_setting_status);
        //加载布局
        loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);

        titleText.setTypeface(typeface1);
        fieldNameInput.setTypeface(typeface1);
        statusText.setTypeface(typeface1);
        createMatchButton.setTypeface(typeface1);

        fieldNameInput.setText(fieldName);
        createMatchButton.setText(actionText);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the name so the user can type a new one.
                fieldNameInput.setText("");
                fieldNameInput.setFocusable(true);
            }
        });

        //定位
        positionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true for every event consumes the whole gesture. The action therefore
                // runs from the animation-end callback on ACTION_UP rather than from a click
                // listener.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //点击下的动画
                        ViewAnimations.playScaleBounce(positionButton, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        //点击恢复动画
                        ViewAnimations.scaleRestore(positionButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Records the current map center as the next corner once the
                                // release animation ends.
                                placeCurrentPoint();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        break;
                }
                return true;
            }
        });

        //保存球场或检查球场名后进入下一步
        createMatchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //点击下的动画
                        ViewAnimations.playScaleBounce(createMatchButton, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stops before the release animation when the permission guard returns
                        // true.
                        if (ActivityGuard.requestLocationPermission(SettingFieldPositionActivity.this)) return true;
                        //点击恢复动画
                        ViewAnimations.scaleRestore(createMatchButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The repeat-click guard is keyed on the button id, so a release
                                // that comes too soon is ignored before the loading overlay shows.
                                if(ClickGuard.isRepeatClick(R.id.heat_football_creat_match_button)){
                                    return;
                                }
                                // The overlay is shown before either request and hidden again on
                                // each failure path.
                                loadingLayout.setVisibility(View.VISIBLE);
                                // The action text chooses the flow. "保存球场" creates the park from
                                // the four corners and closes; any other text checks the name
                                // first and passes the pitch to the next screen.
                                if(TextUtils.equals(actionText,"保存球场")){
                                    createParkAndFinish();
                                }else {
                                    hideKeyboard();
                                    // The name check is posted on the button's handler and starts
                                    // 300 ms after the keyboard is asked to hide.
                                    createMatchButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkParkNameAndSave();
                                        }
                                    },300);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        break;
                }
                return true;
            }
        });

        // 设置顶部返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button closes the screen by hand, since onBackPressed is empty.
                finish();
            }
        });

        // Runs last, after aMap and the views exist, because it moves the camera, adds markers and
        // may start a POI search whose result writes into fieldNameInput.
        loadSavedPoints();
    }

    /*
       * 初始化地图
       */
    public final void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView must receive onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);// 地图生命周期
        geocodeSearch = new GeocodeSearch(this);
        aMap = mapView.getMap();

        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        // Registering this activity as the location source makes the map call activate and
        // deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnCameraChangeListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // 设置我的位置图标样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navigation));// 设置小蓝点的图标
        // A fully transparent fill and zero stroke width hide the accuracy circle, leaving only
        // the icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);// 设置圆形边框的宽度
        myLocationStyle.anchor(0.5f, 0.5f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(33f));
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Tilt gestures are off, so the view stays top-down while the center point is read.
        uiSettings.setTiltGesturesEnabled(false);// 设置是否可以倾斜地图
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位层并可触发定位,false表示隐藏定位并不可触发定位,默认是false
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 仅在保存球场时处理成功的定位结果
        if (TextUtils.equals(actionText, "保存球场")) {
            // A fix is used only while the map's listener is set and the result carries error code
            // 0.
            if (locationChangedListener != null && amapLocation != null) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    showCenterMarker(latLng);
                    // Stopping after the first good fix means the 2000 ms interval set in activate
                    // yields at most one usable result here.
                    locationClient.stopLocation();
                    PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
                    //keyWord表示搜索字符串，第二个参数表示POI搜索类型
                    query.setPageSize(20);// 设置每页最多返回多少条poiitem
                    // The search result arrives asynchronously in onPoiSearched, which may replace
                    // the pitch name the user sees.
                    PoiSearch poiSearch = new PoiSearch(SettingFieldPositionActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000));
                    //设置搜索的中心点以及搜索的范围  1000  代表1000米
                    poiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
                    poiSearch.searchPOIAsyn();// 开始搜索

                }
            }
        }
    }

    /**
     * 根据位置进行poi查询
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The first POI title replaces both fieldName and the input text. Any name the user typed
        // before the result arrives is overwritten. A failed search (a code other than 1000) brings
        // no result, and the name is left as it is.
        if (rCode != 1000 || result == null) {
            return;
        }
        // Three places start searches that land here: a location fix, sortCorners after the fourth
        // corner, and loadSavedPoints at the middle saved point.
        List<PoiItem> poiItems = result.getPois();
        // An empty list keeps the current name.
        if (!poiItems.isEmpty()) {
            fieldName = poiItems.get(0).getTitle();
            Log.d("SettingFieldPosition", "poi fieldName: " + fieldName);
            fieldNameInput.setText(fieldName);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Each activation builds a new client; deactivate stops and destroys it.
        locationChangedListener = onLocationChangedListener;
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);

        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        //获取一次定位结果：
        //该方法默认为false。
        locationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新。每次定位主动刷新WIFI模块会提升WIFI定位精度，但相应的会消耗更多的电量。
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);
        //设置连续定位的时间间隔
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged drop any fix still in flight.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that initMap later hands back to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    //----------移动地图获取中心点坐标----------//
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.d("SettingFieldPosition", "onCameraChange: ");
        // The pending refresh is consumed on the first camera change after a corner is accepted.
        // At that moment currentLatLng still holds the center settled before this move, which is
        // the corner just recorded.
        if(pendingMarkerRefresh){
            pendingMarkerRefresh = false;
            addCornerMarker(currentLatLng);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.d("SettingFieldPosition", "onCameraChangeFinish: ");
        // Each settle updates the candidate point and starts a reverse geocode; the center marker
        // is redrawn only when that geocode succeeds.
        currentLatLng = cameraPosition.target;
        double latitude = cameraPosition.target.latitude;// 纬度
        double longitude = cameraPosition.target.longitude;// 经度
        Log.e("latitude", "" + latitude);
        Log.e("longitude", "" + longitude);
        reverseGeocode(currentLatLng);
        // Set after the geocode request is sent; placeCurrentPoint requires it.
        cameraSettled = true;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                    int rCode) {
        // 1000 is the only code accepted here; other codes and a missing address leave the marker
        // as it was.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                regeocodeAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                Log.e("逆地理编码回调  得到的地址：", regeocodeAddress);
                // Redraws the center marker; its position comes from the screen center, not from
                // currentLatLng.
                showCenterMarker(currentLatLng);
            }
        }
    }

    public void reverseGeocode(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Asynchronous; the result comes back to onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);
    }

    public final void showCenterMarker(LatLng latLng) {
        // Removing the old marker first keeps a single center marker on the map.
        if(centerMarker != null) centerMarker.remove();
        int x = getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        markerOptions = new MarkerOptions();// 实例化标记类
        markerOptions.draggable(true);// 设置marker可拖拽
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.poi_marker_pressed)))
        .anchor(0.1f, 0.95f);
        centerMarker = aMap.addMarker(markerOptions);//设置marker
        // Placed by pixels at half the screen width and half the map view's height. For example, x
        // = 1080 / 2 = 540 and y = 1600 / 2 = 800. The latLng argument does not set the position.
        centerMarker.setPositionByPixels(x/2,getMapCenterOffset());
        mapView.invalidate();
    }

    public final void addCornerMarker(LatLng latLng) {
        markerOptions = new MarkerOptions();// 实例化标记类
        markerOptions.draggable(true);// 设置marker可拖拽
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.poi_marker_pressed)))
        .anchor(0.1f, 0.95f);
        // The marker is not stored, so it stays for the life of the map.
        aMap.addMarker(markerOptions).setPosition(latLng);
        mapView.invalidate();
    }

    /*---------------- 地图控件回调事件 -- 开始 ---------------*/
    @Override
    public void onMapClick(LatLng latLng) {
        LatLng clickedLatLng = new LatLng(latLng.latitude, latLng.longitude);
        if (!TextUtils.isEmpty(clickedLatLng.toString())) {
            // A tap only starts a reverse geocode and does not change currentLatLng. The geocode
            // callback therefore redraws the center marker at the screen center, not at the tapped
            // point.
            reverseGeocode(clickedLatLng);
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning false leaves the event unconsumed, so the map's default marker handling still
        // runs after the toggle.
        return false;
    }
    /*---------------- 地图控件回调事件 -- 结束 ---------------*/

    /*---------------- Activity生命 周期 -- 开始 ---------------*/
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();// 停止定位
            locationClient.onDestroy();
        }
        mapView.onDestroy();
        // Clearing the static after the map is destroyed means the class no longer holds this
        // screen's data once it closes.
        sharedMatch = null;
    }
    /*---------------- Activity生命 周期 -- 结束 ---------------*/

    /**
     * 依次记录球场四个角旗区的位置
     */
    public final synchronized void placeCurrentPoint(){
        // Returns early when the permission guard returns true, or when the camera has not settled
        // once, so no corner is recorded without a known center.
        if(ActivityGuard.requestLocationPermission(this)) return;
        if(currentLatLng == null || !cameraSettled)return;

        //第一个点
        if(pointStep == 0){ //第一个点
            corner1 = currentLatLng;
            pendingMarkerRefresh = true;
            statusText.setText(getString(R.string.heat_football_setting_status2));
            FlurryAgent.logEvent("Field 1st");
            // The pid sent with the statistics event is empty when no sharedMatch was passed in.
            StatisticsReporter.report(this,"Field 1st",sharedMatch == null ?"":(sharedMatch.getPid()+""));
        }
        //第二个点
        if(pointStep == 1){ //第二个点
            // Each new corner is checked only against the previous one. A distance of 5 or less is
            // rejected with a toast before pointStep advances, so the same step is asked again.
            if(DistanceUtil.distance(corner1,currentLatLng) <= 5f){ //与第一个点距离太近
                ToastUtil.showToast(this,"请确认球场第二个角旗区的位置");
                return;
            }
            FlurryAgent.logEvent("Field 2nd");
            StatisticsReporter.report(this,"Field 2nd",sharedMatch == null ?"":(sharedMatch.getPid()+""));
            corner2 = currentLatLng;
            pendingMarkerRefresh = true;
            statusText.setText(getString(R.string.heat_football_setting_status3));
            //生成新的
            List<LatLng> points = new ArrayList<>();
            points.add(corner1);
            points.add(corner2);
            // Two corners give the first white segment, 10 wide.
            fieldOutline = aMap.addPolyline(new PolylineOptions().addAll(points).width(10f).color(Color.argb(255, 255, 255, 255)));
        }
        //第三个点
        if(pointStep == 2){ //第三个点
            if(DistanceUtil.distance(corner2,currentLatLng) <= 5f){ //与第二个点距离太近
                ToastUtil.showToast(this,"请确认球场第三个角旗区的位置");
                return;
            }
            FlurryAgent.logEvent("Field 3rd");
            StatisticsReporter.report(this,"Field 3rd",sharedMatch == null ?"":(sharedMatch.getPid()+""));
            corner3 = currentLatLng;
            pendingMarkerRefresh = true;
            statusText.setText(getString(R.string.heat_football_setting_status4));
            //生成新的
            List<LatLng> points = new ArrayList<>();
            points.add(corner1);
            points.add(corner2);
            points.add(corner3);
            // Drops the two-point line before drawing the three-point one.
            if(fieldOutline != null) fieldOutline.remove();
            fieldOutline = aMap.addPolyline(new PolylineOptions().addAll(points).width(10f).color(Color.argb(255, 255, 255, 255)));
        }

        //第四个点
        if(pointStep == 3){ //第四个点
            if(DistanceUtil.distance(corner3,currentLatLng) <= 5f){ //与第三个点距离太近
                ToastUtil.showToast(this,"请确认球场第四个角旗区的位置");
                return;
            }
            FlurryAgent.logEvent("Field 4th");
            StatisticsReporter.report(this,"Field 4th",sharedMatch == null ?"":(sharedMatch.getPid()+""));
            corner4 = currentLatLng;
            pendingMarkerRefresh = true;
            //比较距离
            sortCorners(corner1,corner2,corner3,corner4);
            //生成新的
            List<LatLng> points = new ArrayList<>();
            points.add(corner1);
            points.add(corner2);
            points.add(corner3);
            points.add(corner4);
            // corner1 is repeated at the end to close the outline.
            points.add(corner1);
            if(fieldOutline != null) fieldOutline.remove();
            fieldOutline = aMap.addPolyline(new PolylineOptions().addAll(points).width(10f).color(Color.argb(255, 255, 255, 255)));
            // Placing is over: the position controls hide, and the name input, edit button and
            // action button appear.
            positionButton.setVisibility(View.INVISIBLE);
            positionIcon.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            createMatchButton.setVisibility(View.VISIBLE);
            fieldNameInput.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        // Reached only when a step accepts a point, since rejections return first. After the
        // fourth corner it becomes 4, and later calls record nothing.
        pointStep ++;
    }

    /**
     * Keeps point1 as corner1 and ranks the other three by distance from it. The farthest becomes
     * corner3, the diagonal; the next farthest becomes corner2 and the nearest corner4, so
     * 1-2-3-4-1 goes around the pitch. Example: distances of 100 to point2, 120 to point3 and 60
     * to point4 make point3 corner3, then 100 > 60 gives corner2 = point2 and corner4 = point4.
     */
    public final void sortCorners(LatLng point1,LatLng point2,LatLng point3,LatLng point4){
        float spoint1 = DistanceUtil.distance(point1,point2);
        float spoint2 = DistanceUtil.distance(point1,point3);
        float spoint3 = DistanceUtil.distance(point1,point4);

        // Comparisons are strict. When two distances tie for the largest, neither of the first two
        // branches matches, and the last branch decides.
        if(spoint1 > spoint2 && spoint1 > spoint3){ //spoint1 最大
            if(spoint2 > spoint3){ // spoint1 > spoint2 > spoint3
                corner1 = point1;
                corner2 = point3;
                corner3 = point2;
                corner4 = point4;
            }else{ // spoint1 > spoint3 > spoint2
                corner1 = point1;
                corner2 = point4;
                corner3 = point2;
                corner4 = point3;
            }
        }else if(spoint2 > spoint1 && spoint2 > spoint3){ //spoint2 最大
            if(spoint1 > spoint3){ // spoint2 > spoint1 > spoint3
                corner1 = point1;
                corner2 = point2;
                corner3 = point3;
                corner4 = point4;
            }else{ // spoint2 > spoint3 > spoint1
                corner1 = point1;
                corner2 = point4;
                corner3 = point3;
                corner4 = point2;
            }
        }else{ //spoint3 最大
            if(spoint1 > spoint2){ // spoint3 > spoint1 > spoint2
                corner1 = point1;
                corner2 = point2;
                corner3 = point4;
                corner4 = point3;
            }else{ // spoint3 > spoint2 > spoint1
                corner1 = point1;
                corner2 = point3;
                corner3 = point4;
                corner4 = point2;
            }
        }

        // After sorting, the pitch name is looked up around corner1, with results arriving in
        // onPoiSearched.
        PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
        //keyWord表示搜索字符串，第二个参数表示POI搜索类型
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(SettingFieldPositionActivity.this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(corner1.latitude, corner1.longitude), 1000));
        //设置搜索的中心点以及搜索的范围  1000  代表1000米
        poiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
        poiSearch.searchPOIAsyn();// 开始搜索
    }

    /**
     * Returns half of the map view's height in pixels; for example, top 0 and bottom 1600 give
     * 800. It returns 0 if reading the view throws. Before layout both bounds are 0, so the result
     * is also 0.
     */
    public final int getMapCenterOffset(){
        int offset = 0; int offsetCounter = 0;
        boolean binded = true;
        try{
            int top = mapView.getTop();
            int bottom = mapView.getBottom();
            offset = ((bottom - top) / 2);
        }catch(Exception e){
            binded = false;
        }
        if(binded == true){
            return offset;
        }
        return offsetCounter;
    }

    /**
     * Without a call to super, the system back key leaves the screen open; backButton and a
     * successful createParkAndFinish are the places that call finish.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽系统返回键
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // peekDecorView returns null before the window's decor exists, and then nothing is
            // hidden; any exception is ignored.
            View v = getWindow().peekDecorView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    public void enableExtraWindowFlags(Activity activity){
        try{
            // Looked up by reflection. Where Window has no such method the exception is swallowed
            // and the window is left unchanged.
            Method method = Window.class.getMethod("addExtraFlags",int.class);
            method.invoke(activity.getWindow(), 0x100|0x200|0x400);
        } catch(Exception exception){
        }
    }

    public final void addSavedPointMarker(LatLng latLng) {
        markerOptions = new MarkerOptions();// 实例化标记类
        markerOptions.draggable(true);// 设置marker可拖拽
        // Saved points use the round icon anchored at its center, unlike the pin used for the
        // center and corner markers.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(circleIcon))
            .anchor(0.5f, 0.5f);
        markerOptions.alpha(150f);
        aMap.addMarker(markerOptions).setPosition(latLng);
        mapView.invalidate();
    }

    public final void loadSavedPoints() {
        // Runs only when the launching screen passed a sharedMatch.
        if (sharedMatch == null) return;
        try {
            JSONObject json = sharedMatch.getRawJson();
            // Both arrays are read before either loop. If either is missing, nothing is drawn, and
            // the catch below ends the method quietly.
            JSONArray arr = json.getJSONArray("locations");
            JSONArray arrExchanged = json.getJSONArray("exchangedLocations");
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject obj = arr.getJSONObject(i);
                // Coordinates arrive as strings parsed with Double.valueOf. A bad value throws,
                // leaving only the markers drawn so far.
                LatLng latLng = new LatLng(
                    Double.valueOf(obj.getString("latitude")),
                    Double.valueOf(obj.getString("longitude")));
                addSavedPointMarker(latLng);
                // The camera centers on the middle entry, at index length / 2 (5 points give index
                // 2, and so do 4), at the map's maximum zoom.
                if (i == (arr.length() / 2)) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel()));
                    showCenterMarker(latLng);
                    // If locationClient has not been created yet, this throws. The catch then ends
                    // the method, skipping the POI search and the remaining points.
                    locationClient.stopLocation();
                    PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
                    query.setPageSize(20);
                    PoiSearch poiSearch = new PoiSearch(
                        SettingFieldPositionActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
                        latLng.latitude, latLng.longitude), 1000));
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();
                }
            }
            // The second array only adds markers; it neither moves the camera nor starts a search.
            for (int i = 0; i < arrExchanged.length(); ++i) {
                JSONObject obj = arrExchanged.getJSONObject(i);
                LatLng latLng = new LatLng(
                    Double.valueOf(obj.getString("latitude")),
                    Double.valueOf(obj.getString("longitude")));
                addSavedPointMarker(latLng);
            }
        } catch(Exception e) {}
    }

    public final void checkParkNameAndSave(){
        // An empty name stops here and hides the overlay the button showed.
        if(fieldNameInput.getText() == null || TextUtils.equals(fieldNameInput.getText(),"")){
            ToastUtil.showToast(this,"请输入球场名字");
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // Sent in the time field as milliseconds since the epoch.
        long longTime = System.currentTimeMillis();
        // key and val are parallel arrays, and the signature is computed over them as given.
        // Adding or reordering a parameter must change both arrays in the same position.
        String key[] = new String[] {
            "channel",
            "huid",
            "park_name",
            "systemType",
            "time",
            "version",
        };
        String val[] = new String[] {
            ChannelUtils.getChannel(this),
            FootballPrefs.getHuid(this),
            fieldNameInput.getText().toString(),
            "android",
            String.valueOf(longTime),
            AppInfo.getVersionName(this),
        };
        // The key and value arrays go to the request together with the map built from them.
        Map<String, String> params = MapUtils.toMap(key, val);
        RequestUtils.postSignedRequest(this, "https://api.fieldapp.example/checkParkName.php", key, val, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CheckParkNameBean checkParkNameBean = new Gson().fromJson(response, CheckParkNameBean.class);
                LogDebug.logDebug("SettingFieldPosition","onSuccess: "+checkParkNameBean.getCode());
                // Code 1000 accepts the name; any other code hides the overlay and shows the
                // server's error text.
                if(checkParkNameBean.getCode() == 1000){
                    // The name and the sorted corners are written into the shared object before
                    // the next screen opens, with pid set to -1000.
                    sharedMatch.setParkName(fieldNameInput.getText().toString());
                    sharedMatch.setCorner1(corner1);
                    sharedMatch.setCorner2(corner2);
                    sharedMatch.setCorner3(corner3);
                    sharedMatch.setCorner4(corner4);
                    sharedMatch.setPid(-1000);
                    ChooesHomeFieldActivity.launchChooser(SettingFieldPositionActivity.this,sharedMatch.getMid()+"",sharedMatch.getPid()+"",corner1,corner2,corner3,corner4,sharedMatch);
                    addActivity(SettingFieldPositionActivity.this);
                    SettingFieldPositionActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // The overlay is hidden only after the next screen has been started.
                    loadingLayout.setVisibility(View.GONE);
                }else{
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(SettingFieldPositionActivity.this,checkParkNameBean.getError());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                loadingLayout.setVisibility(View.GONE);
                // A network failure hides the overlay so the button can be pressed again.
                ToastUtil.showToast(SettingFieldPositionActivity.this,"您当前网络不佳，请稍后重试");
            }
        });
    }

    public final void createParkAndFinish(){
        if(fieldNameInput.getText() == null || TextUtils.equals(fieldNameInput.getText(),"")){
            ToastUtil.showToast(this,"请输入球场名字");
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // All four corner fields are read directly, so this must run only after the fourth point;
        // the action button becomes visible at that step.
        long longTime = System.currentTimeMillis();
        // Keys are listed alphabetically, lat1 to lat4 and then lon1 to lon4. Each key matches the
        // value at the same index, and each coordinate is sent as its default string form.
        String key[] = new String[] {
            "channel",
            "huid",
            "lat1",
            "lat2",
            "lat3",
            "lat4",
            "lon1",
            "lon2",
            "lon3",
            "lon4",
            "park_name",
            "systemType",
            "time",
            "version",
        };
        String val[] = new String[] {
            ChannelUtils.getChannel(this),
            FootballPrefs.getHuid(this),
            corner1.latitude+"",
            corner2.latitude+"",
            corner3.latitude+"",
            corner4.latitude+"",
            corner1.longitude+"",
            corner2.longitude+"",
            corner3.longitude+"",
            corner4.longitude+"",
            fieldNameInput.getText().toString(),
            "android",
            String.valueOf(longTime),
            AppInfo.getVersionName(this),
        };
        Map<String, String> params = MapUtils.toMap(key, val);
        RequestUtils.postSignedRequest(this, "https://api.fieldapp.example/createPark.php", key, val, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CreateMatchBean  createParkBean = new Gson().fromJson(response,CreateMatchBean.class);
                LogDebug.logDebug("SettingFieldPosition","onSuccess: "+createParkBean.getCode());
                // On success the field list is asked to refresh and this screen closes, with the
                // loading overlay still shown as it goes.
                if(createParkBean.getCode() == 1000){
                    FieldFragment.requestRefresh();
                    finish();
                }else{
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(SettingFieldPositionActivity.this,createParkBean.getError());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure hides the overlay so the button can be pressed again.
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(SettingFieldPositionActivity.this,"您当前网络不佳，请稍后重试");
            }
        });
    }


}
