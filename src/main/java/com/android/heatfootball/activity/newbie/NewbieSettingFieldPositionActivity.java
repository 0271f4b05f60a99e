/*
 * Lets the user outline a football field by marking its four corners on an AMap satellite map,
 * then hands the name and corners to the next screen. onCreate sets up the window, map and views,
 * then loadLocations draws any saved points held in the static fieldCorners. Each time the camera
 * stops moving, its centre becomes currentLatLng and a reverse geocode is requested. Releasing the
 * position button records that centre as the next corner in recordCorner, which draws the growing
 * boundary and, after the fourth corner, reorders the corners and reveals the name field and
 * create button. POI searches near the user or the field fill in the field name.
 */
package com.android.heatfootball.activity.newbie;

import app.guide.ActivityHelper;
import app.guide.SoftKeyboardResizer;
import app.route.model.FieldCorners;
import app.heatmap.core.DistanceUtil;
import app.util.ActivityGuard;
import app.util.ClickGuard;
import app.util.StatusBarUtil;
import app.util.ToastUtil;
import app.ui.animation.ViewAnimations;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.yumimobi.heatfootball.hw.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 功能：设置球场位置
 * */
public class NewbieSettingFieldPositionActivity extends Activity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {
    /**
     * Set by initMap from the map view, so it is null until initMap runs; loadLocations is called
     * at the end of onCreate, after initMap, for that reason.
     */
    public AMap aMap;
    public MapView mapView;
    public int statusBarHeight = 0;//状态栏高度
    /**
     * Static, so it outlives any one instance. loadLocations and the create-button handler read
     * it, and onDestroy sets it back to null; while it is null, loadLocations draws nothing.
     */
    public static FieldCorners fieldCorners;
    public MarkerOptions markerOptions;
    /**
     * Given by the map in activate and cleared in deactivate; onLocationChanged forwards fixes to
     * the map's location layer only while this is non-null.
     */
    public OnLocationChangedListener mListener;
    /**
     * Created in activate; stopped after the first usable fix in onLocationChanged, or in
     * loadLocations once a saved field has been centred.
     */
    public AMapLocationClient mlocationClient = null;// 高德定位相关
    public AMapLocationClientOption mLocationOption = null;
    public ImageButton backButton;
    public TextView titleText, statusText, createMatchButton;
    public EditText fieldNameInput;
    public ImageView nameEditIcon, positionButton, positionIcon;
    public RelativeLayout loadingLayout;
    public String fieldName;
    /**
     * corner1 to corner4 are filled one per step by recordCorner and then reordered by
     * sortCorners. currentLatLng is the last settled camera target, which is the map point under
     * the fixed centre pin.
     */
    public LatLng corner1, corner2, corner3, corner4, currentLatLng;
    /**
     * Only one boundary polyline is kept; each step removes the previous line before adding a
     * longer one.
     */
    public Polyline boundaryLine;
    public GeocodeSearch geocodeSearch;
    public String formatAddress;
    /**
     * Selects which corner recordCorner stores next, 0 through 3. It advances only after a corner
     * is accepted, and values above 3 match no branch.
     */
    public int step = 0;
    /**
     * Set when a corner is recorded. The next onCameraChange consumes it and drops a lasting pin,
     * so the pin for a corner appears when the camera next moves.
     */
    public boolean pendingMarker = false;
    /**
     * Stays false until the first onCameraChangeFinish; recordCorner does nothing before that,
     * because currentLatLng has not yet been taken from a settled camera.
     */
    public boolean cameraSettled = false;
    /**
     * The single centre pin; showCenterMarker removes it before adding a new one, so only one
     * exists at a time.
     */
    public Marker positionMarker;
    public Bitmap markerBitmap;
    /**
     * Read from the "text" extra and shown on the create button. onLocationChanged acts only when
     * it equals the literal compared there.
     */
    public String actionText;

    /**
     * These static accessors let the anonymous listeners below reach fields and methods of the
     * enclosing instance.
     */
    public static EditText getFieldNameInput(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.fieldNameInput;
    }

    public static ImageView getPositionButton(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.positionButton;
    }

    /**
     * Delegates to recordCorner, which is synchronized on this instance.
     */
    public static void recordCornerAction(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        newbieSettingFieldPositionActivity.recordCorner();
    }

    public static TextView getCreateMatchButton(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.createMatchButton;
}

    public static RelativeLayout getLoadingLayout(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.loadingLayout;
    }
    public static FieldCorners getFieldCorners(){
        return fieldCorners;
}
    public static LatLng getCorner1(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.corner1;
    }
    public static LatLng getCorner2(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.corner2;
}
    public static LatLng getCorner3(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.corner3;
}
    public static LatLng getCorner4(NewbieSettingFieldPositionActivity newbieSettingFieldPositionActivity) {
        return newbieSettingFieldPositionActivity.corner4;
    }
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this when its location layer is enabled at the end of initMap. The client
        // then reports a fix every 2000 ms, because single-shot mode is off, until stopLocation is
        // called.
        mListener = listener;
        // 初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mlocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, but the mlocationClient reference is not cleared, so
        // onDestroy later calls stop and destroy on it again.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * Reads the "locations" and "exchangedLocations" arrays, each holding objects with string
     * latitude and longitude, and gives every point a marker. Both arrays are read before any
     * marker is added, so if either one is missing, nothing is drawn. A bad entry later on stops
     * the loop, but markers already added stay on the map.
     */
    public final void loadLocations() {
        if (fieldCorners == null) {
            return;
        }
        try {
            JSONObject fieldCornersJsonObject = fieldCorners.getRawJson();
            JSONArray locationsJsonArray = fieldCornersJsonObject.getJSONArray("locations");
            JSONArray exchangedLocationsJsonArray = fieldCornersJsonObject.getJSONArray("exchangedLocations");
            for (int i = 0; i < locationsJsonArray.length(); i++) {
                JSONObject locationJsonObject = locationsJsonArray.getJSONObject(i);
                String latitude = locationJsonObject.getString("latitude");
                String longitude = locationJsonObject.getString("longitude");
                LatLng latLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
                addLocationMarker(latLng);
                // Only the middle entry centres the view. With 5 points, 5/2 = 2 selects the third
                // point; with 4 points, it also selects index 2; with 1 point, it selects index 0.
                if (i == locationsJsonArray.length()/2) {
                    // Zooms to the map's maximum level on the chosen point and pins the centre
                    // there.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel()));
                    showCenterMarker(latLng);
                    // Stops the periodic fixes, so onLocationChanged no longer moves the view away
                    // from the loaded field.
                    mlocationClient.stopLocation();
                    // Empty keyword, a fixed category code and no city, 20 results per page.
                    // onPoiSearched takes the first result's title as the field name.
                    PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
                    query.setPageSize(20);
                    PoiSearch poiSearch = new PoiSearch(this, query);
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude,latLng.longitude), 1000);//第二个参数表示查找半径，单位：米
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();
                }
            }
            for (int i = 0; i < exchangedLocationsJsonArray.length(); i++) {
                JSONObject locationJsonObject = exchangedLocationsJsonArray.getJSONObject(i);
                String latitude = locationJsonObject.getString("latitude");
                String longitude = locationJsonObject.getString("longitude");
                LatLng latLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
                addLocationMarker(latLng);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
         * 获取定位地址名称
         *
         * @param latLng
         */
    public void reverseGeocode(LatLng latLng ) {
        // Runs asynchronously. The answer arrives in onRegeocodeSearched, which stores the address
        // and redraws the centre pin.
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 获取地图区域高度的一半
     * @return
     */
    public final int getMapHalfHeight() {
        // Half of the map view's laid-out height in pixels, used as the pin's y coordinate. For
        // example, top 0 and bottom 1600 give 800. Before layout this is 0; if mapView is null,
        // the catch returns 0.
        int height = 0;
        try {
            height = (mapView.getBottom() - mapView.getTop()) / 2;
        } catch (Exception e) {
            return 0;
        }
        return height;
    }

    /**
     * 初始化地图信息
     * @param bundle
     */
    public final void initMap(Bundle bundle) {
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before getMap. The lifecycle methods further
        // down forward onResume, onPause, onSaveInstanceState and onDestroy to it in the same way.
        mapView.onCreate(bundle);
        // Created here, so reverseGeocode works only after initMap has run.
        geocodeSearch = new GeocodeSearch(this);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        // The location source is set before setMyLocationEnabled at the end of this method, so
        // enabling the layer routes location requests to activate in this class.
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navigation));// 设置小蓝点的图标
        // The fully transparent fill and zero stroke hide the accuracy circle, leaving only the
        // icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.anchor(0.5f, 0.5f);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.moveCamera(CameraUpdateFactory.zoomTo(33));//设置缩放级别
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 地图模式改为卫星地图
        UiSettings uiSettings = aMap.getUiSettings();// 显示默认的定位按钮
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);// 禁止倾斜手势

        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
    }

    /**
     * Looks up the method by reflection. Where Window has no such method, getMethod throws, the
     * exception is swallowed and nothing changes. The flag value is passed through unchanged.
     */
    public void enableExtraWindowFlags(Activity activity) {
        try {
            // 通过反射调用厂商扩展的 Window.addExtraFlags
            Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            Window window = activity.getWindow();
            addExtraFlags.invoke(window, 1792);
        } catch (Exception e) {
        }
    }

    /**地图视角变化回调
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly while the camera moves, but pendingMarker is cleared on the first call,
        // so each recorded corner gets one pin. At that moment currentLatLng still holds the last
        // settled target, which is the corner just recorded.
        Log.d("SettingFieldPosition", "onCameraChange: ");

        if (pendingMarker){
            pendingMarker = false;
            addPositionMarker(currentLatLng);
        }
    }

    @Override
    public void onMapLoaded() {

    }

    /**地图视角变化结束回调
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.d("SettingFieldPosition", "onCameraChangeFinish: ");
        // The camera target is the map point at the view centre, under the fixed pin, and this is
        // the point recordCorner stores.
        currentLatLng = cameraPosition.target;
        double latitude = currentLatLng.latitude;
        double longitude = currentLatLng.longitude;
        Log.e("latitude", latitude + "");
        Log.e("longitude", longitude + "");
        reverseGeocode(currentLatLng);
        // Set after the geocode request; from now on recordCorner accepts presses.
        cameraSettled = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // On Android 4.4 and later, the status bar is made translucent so the layout can draw
        // beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //刘海屏区域也用于布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later, content is allowed into the short-edge cutout area, with
            // stable fullscreen layout flags so views extend under the status bar.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        enableExtraWindowFlags(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActivityHelper.setup(this);
        // Must come before findViewById and initMap, which both look up views from this layout.
        setContentView(R.layout.activity_setting_field);

        SoftKeyboardResizer.attach(this);

        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heat_football_yuan_icon);

        // Reads the system status bar height resource; it stays 0 if the id is not found, and it
        // is only logged here.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        Log.e("StatusBarInfo", "---" + "状态栏-方法1:" + statusBarHeight);

        StatusBarUtil.applySafeInset(this);

        // The result is ignored here; elsewhere, the code treats a true return as a reason to
        // stop.
        ActivityGuard.requestLocationPermission(this);

        initMap(bundle);

        Intent intent = getIntent();
        fieldName = intent.getStringExtra("fieldName");
        intent.getStringExtra("mid");
        intent.getStringExtra("pid");
        actionText = intent.getStringExtra("text");

       backButton = (ImageButton)findViewById(R.id.heat_football_set_back1);
       titleText = (android.widget.TextView)findViewById(R.id.heat_football_setting_field_name_title);
       fieldNameInput = (EditText)findViewById(R.id.heat_football_field_name_input);
       nameEditIcon = (ImageView)findViewById(R.id.heat_football_field_name_edit);
       positionButton = (ImageView)findViewById(R.id.heat_football_setting_position_button);
       createMatchButton = (TextView)findViewById(R.id.heat_football_creat_match_button);
       positionIcon = (ImageView)findViewById(R.id.heat_football_setting_position_icon);
       statusText = (TextView)findViewById(R.id.heat_football_setting_status);
       loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);

        titleText.setTypeface(typeface);
        fieldNameInput.setTypeface(typeface);
        statusText.setTypeface(typeface);
        createMatchButton.setTypeface(typeface);

        fieldNameInput.setText(fieldName);
        createMatchButton.setText(actionText);

        // Clears the suggested name so the user can type a new one.
        nameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldNameInput.setText("");
                fieldNameInput.setFocusable(true);
            }
        });
        // Returns true for every event, so the view consumes the whole gesture. A corner is
        // recorded only when the release animation ends, not on press, and ACTION_CANCEL falls to
        // default and records nothing.
        positionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(getPositionButton(NewbieSettingFieldPositionActivity.this), null);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewAnimations.scaleRestore(getPositionButton(NewbieSettingFieldPositionActivity.this), new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                recordCornerAction(NewbieSettingFieldPositionActivity.this);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                        });
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // On release, the permission check runs first; then, after the restore animation,
        // ClickGuard filters repeated taps before the corners are handed on.
        createMatchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(getCreateMatchButton(NewbieSettingFieldPositionActivity.this), null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The location permission check runs before the release animation, so a tap
                        // without the permission never starts the animation or the launch.
                        if (ActivityGuard.requestLocationPermission(NewbieSettingFieldPositionActivity.this)) {
                            break;
                        }
                        ViewAnimations.scaleRestore(getCreateMatchButton(NewbieSettingFieldPositionActivity.this), new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (ClickGuard.isRepeatClick(R.id.heat_football_creat_match_button)) {
                                    return;
                                }
                                getLoadingLayout(NewbieSettingFieldPositionActivity.this).setVisibility(View.VISIBLE);
                                // Copies the typed name and the current corners into the shared
                                // fieldCorners. If all four corners were recorded, these are the
                                // reordered corners from sortCorners.
                                getFieldCorners().setParkName(getFieldNameInput(NewbieSettingFieldPositionActivity.this).getText().toString());
                                getFieldCorners().setCorner1(getCorner1(NewbieSettingFieldPositionActivity.this));
                                getFieldCorners().setCorner2(getCorner2(NewbieSettingFieldPositionActivity.this));
                                getFieldCorners().setCorner3(getCorner3(NewbieSettingFieldPositionActivity.this));
                                getFieldCorners().setCorner4(getCorner4(NewbieSettingFieldPositionActivity.this));
                                getFieldCorners().setPid(-1000);
                                // Passes the name, mid as a string, the four corners and the
                                // shared object to the next screen.
                                NewbieChooesHomeFieldActivity.launch(NewbieSettingFieldPositionActivity.this, getFieldCorners().getParkName(), getFieldCorners().getMid() + "",getCorner1(NewbieSettingFieldPositionActivity.this),getCorner2(NewbieSettingFieldPositionActivity.this),getCorner3(NewbieSettingFieldPositionActivity.this),getCorner4(NewbieSettingFieldPositionActivity.this),getFieldCorners());
                                // Applies a fade transition to the launch that was just started.
                                NewbieSettingFieldPositionActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                getLoadingLayout(NewbieSettingFieldPositionActivity.this).setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the way out, because onBackPressed below does nothing.
                finish();
            }
        });

        loadLocations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and the map view, then clears the static fieldCorners, so a
        // later instance does not draw points from this one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
        fieldCorners = null;
    }

//    定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are used only when actionText equals this literal. Otherwise they are ignored,
        // while the client keeps reporting every 2000 ms.
        if(TextUtils.equals(actionText, "保存球场")) {
            if (mListener != null && amapLocation != null) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    // Error code 0 marks a usable fix. It is forwarded to the map's blue dot, the
                    // centre pin is redrawn, updates stop after this first usable fix, and a POI
                    // search within 1000 m starts to suggest a name.
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                    showCenterMarker(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                    mlocationClient.stopLocation();
                    PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
                    query.setPageSize(20);
                    PoiSearch poiSearch = new PoiSearch(this, query);
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000);//第二个参数表示查找半径，单位：米
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();
                }
            }
        }
    }
//定位地址
    @Override
    public void onMapClick(LatLng latLng) {
        // Reverse geocodes the tapped point. The result handler redraws the pin at the screen
        // centre, and the tapped point itself is not stored.
        LatLng currentLatLng = new LatLng( latLng.latitude,  latLng.longitude);
        if (TextUtils.isEmpty(currentLatLng.toString())){
            return;
        }
        reverseGeocode(currentLatLng);
    }
//    点击marker
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window. Returning false leaves the event to the map's default marker
        // handling as well.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
}
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to MapView, as the other lifecycle overrides do.
        mapView.onPause();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The first POI title overwrites the name field, including any text the user already
        // typed. When the result list is empty, or the search failed (a code other than 1000), the
        // current name is kept.
        if (rCode != 1000 || poiResult == null) {
            return;
        }
        // Only the first result is used; a non-empty list replaces the name field and fieldName.
        ArrayList<PoiItem> pois = poiResult.getPois();
        if (!pois.isEmpty()) {
            fieldName = pois.get(0).getTitle();
            Log.d("SettingFieldPosition", "poi fieldName: " + fieldName);
            fieldNameInput.setText(fieldName);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Has no body and does not call super, so the hardware back key leaves this screen open.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only code 1000 counts as success. formatAddress is stored and logged, and the centre pin
        // is redrawn.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null){
                formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                Log.e("逆地理编码回调  得到的地址：", formatAddress);
                showCenterMarker(currentLatLng);
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    /**
     * Takes o1 as corner1 and treats the point farthest from it as the diagonal opposite, corner3.
     * Of the other two, the one farther from o1 becomes corner2 and the nearer one corner4, so
     * corner1 to corner4 runs around the outline. Example: on a 100 by 60 field, the distances
     * from o1 are 100, 60 and about 116.6, so the 116.6 point becomes corner3, the 100 point
     * corner2 and the 60 point corner4. If two points tie for the largest distance, both strict
     * tests fail and o4 is taken as the opposite corner.
     */
    public final void sortCorners(LatLng o1, LatLng o2, LatLng o3, LatLng o4) {
        float o1_o2 = DistanceUtil.distance(o1, o2);
        float o1_o3 = DistanceUtil.distance(o1, o3);
        float o1_o4 = DistanceUtil.distance(o1, o4);

        if(o1_o2>o1_o3&& o1_o2> o1_o4) {
            //o1_o2
            if(o1_o3>o1_o4){
                corner1 = o1;
                corner2 = o3;
                corner3 = o2;
                corner4 = o4;
            } else {
                corner1 = o1;
                corner2 = o4;
                corner3 = o2;
                corner4 = o3;
            }
        } else if(o1_o3>o1_o2&& o1_o3> o1_o4) {
            //o1_o3
            if(o1_o2>o1_o4){
                corner1 = o1;
                corner2 = o2;
                corner3 = o3;
                corner4 = o4;
            } else {
                corner1 = o1;
                corner2 = o4;
                corner3 = o3;
                corner4 = o2;
            }
        } else {
            //o1_o4
            if(o1_o2>o1_o3){
                corner1 = o1;
                corner2 = o2;
                corner3 = o4;
                corner4 = o3;
            } else {
                corner1 = o1;
                corner2 = o3;
                corner3 = o4;
                corner4 = o2;
            }
        }

        // After sorting, searches for POIs within 1000 m of corner1 to refresh the suggested field
        // name.
        PoiSearch.Query query = new PoiSearch.Query("", "080105", "");
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(this, query);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(corner1.latitude,corner1.longitude), 1000);//第二个参数表示查找半径，单位：米
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * The pin is placed by screen pixels, not by latLng, so it stays at the view centre while the
     * map pans beneath it. The previous pin is removed first.
     */
    public final void showCenterMarker(LatLng latLng) {

        if (positionMarker != null) {
            positionMarker.remove();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point screenPosition = new Point();
        // The x coordinate is half the display width and the y coordinate is half the map height;
        // for example, 1080 wide and 1600 tall give (540, 800).
        int centerX = display.getWidth() / 2;
            screenPosition.set(centerX, getMapHalfHeight());

        markerOptions = new MarkerOptions();
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed)))   // 设置PIN图像
         .anchor(0.1f,0.95f);                               // 设置锚点

        positionMarker = aMap.addMarker(markerOptions);

        // Pins the marker to a screen point instead of a coordinate, so camera moves do not carry
        // it away.
        positionMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        mapView.invalidate();
    }

    /**
     * Adds a geo-anchored pin at a recorded corner. It is neither stored nor removed, so every
     * recorded corner keeps its pin.
     */
    public final void addPositionMarker(LatLng latLng) {
        markerOptions = new MarkerOptions();
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed)))   // 设置PIN图像
                .anchor(0.1f,0.95f);                               // 设置锚点

        Marker marker = aMap.addMarker(markerOptions);
        marker.setPosition(latLng);
        mapView.invalidate();
    }

    /**
     * Records currentLatLng as the corner for the current step. Corners 2 to 4 are rejected with a
     * toast when they lie within 5.0, by DistanceUtil, of the previous corner only. A rejected
     * press returns without advancing step, so the same corner can be tried again.
     */
    public final synchronized void recordCorner(){

        if(ActivityGuard.requestLocationPermission(this)) {
            return;
        }

        // Without a settled camera there is no reliable centre point to store.
        if (currentLatLng == null || !cameraSettled) {
            return;
        }

        if(step==0) {
            // The first corner needs no distance check and draws no line yet.
            corner1 = currentLatLng;

            pendingMarker = true;
            statusText.setText(getString(R.string.heat_football_setting_status2));
        }
        if(step==1) {
            if(DistanceUtil.distance(corner1,currentLatLng)<=5.0) {
                ToastUtil.showToast(this, "请确认球场第二个角旗区的位置");
                return;
            } else {
                corner2 = currentLatLng;

                pendingMarker = true;
                statusText.setText(getString(R.string.heat_football_setting_status3));

                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(corner1);
                latLngs.add(corner2);
                // The first segment joins corners 1 and 2, drawn as a white line of width 10.
                boundaryLine = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(Color.argb(255, 255, 255, 255)));
            }
        }
        if(step==2) {
            if(DistanceUtil.distance(corner2,currentLatLng)<=5.0) {
                ToastUtil.showToast(this, "请确认球场第三个角旗区的位置");
                return;
            } else {
                corner3 = currentLatLng;

                pendingMarker = true;
                statusText.setText(getString(R.string.heat_football_setting_status4));

                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(corner1);
                latLngs.add(corner2);
                latLngs.add(corner3);
                // The older, shorter line is removed so only one boundary remains.
                if(boundaryLine!=null){
                    boundaryLine.remove();
                }
                boundaryLine = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(Color.argb(255, 255, 255, 255)));
            }
        }
        if(step==3) {
            if(DistanceUtil.distance(corner3,currentLatLng)<=5.0) {
                ToastUtil.showToast(this, "请确认球场第四个角旗区的位置");
                return;
            } else {
                corner4 = currentLatLng;

                pendingMarker = true;
                // sortCorners rewrites corner1 to corner4 before the line is built, so the closed
                // outline follows the sorted order; adding corner1 again closes the loop.
                sortCorners(corner1, corner2, corner3, corner4);

                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(corner1);
                latLngs.add(corner2);
                latLngs.add(corner3);
                latLngs.add(corner4);
                latLngs.add(corner1);
                if(boundaryLine!=null){
                    boundaryLine.remove();
                }
                boundaryLine = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(Color.argb(255, 255, 255, 255)));

                // With all four corners recorded, the corner controls are hidden and the name
                // field and create button are shown.
                positionButton.setVisibility(View.INVISIBLE);
                positionIcon.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                createMatchButton.setVisibility(View.VISIBLE);
                fieldNameInput.setVisibility(View.VISIBLE);
                nameEditIcon.setVisibility(View.VISIBLE);

            }
        }

        // Reached only when no early return happened, so a rejected corner keeps the same step.
        step++;
    }

    /**
     * Draws a saved point with the bitmap decoded in onCreate, anchored at its centre.
     */
    public final void addLocationMarker(LatLng latLng) {
        markerOptions = new MarkerOptions();
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(markerBitmap))   // 设置PIN图像
                .anchor(0.5f,0.5f);                               // 设置锚点
        markerOptions.alpha(150);

        Marker marker = aMap.addMarker(markerOptions);
        marker.setPosition(latLng);
        mapView.invalidate();
    }
}
