/*
 * Shows a map on which the user confirms the four corners of a football field and sees recorded
 * location samples drawn as pins. Another screen calls launch, which stores the shared session and
 * park list in static fields and passes the starting corners as intent extras. onCreate reads
 * those extras, builds the views, then calls setCorners and then loadLocationPins. setCorners puts
 * the corners in drawing order, writes them into the session and draws them through drawPolygon.
 * Picking a park from the list dialog reruns setCorners with that park's corners. The choose
 * button passes the current corners to the next screen, and the create and empty-state buttons
 * open the field-position screen.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.DistanceUtil;
import app.request.StatisticsReporter;
import app.route.model.FieldCorners;
import app.ui.animation.ViewAnimations;
import app.util.ActivityGuard;
import app.util.ClickGuard;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import android.animation.Animator;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.android.heatfootball.beans.HWParkListDataBean;
import com.android.heatfootball.view.FloatOnKeyboardLayout;
import com.flurry.android.FlurryAgent;
import com.limxing.library.AlertView;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.alert.listener.OnAlertItemListener;

/**
 * Registers itself as the marker, map-load, map-click and view click listener; of these, only
 * onClick does any work, switching the map type for the two map buttons.
 */
public class ChooesFieldActivity extends BeanActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener,View.OnClickListener {

    /**
     * launch sets this before the activity starts; the button handlers and the list dialog read it
     * through getSession and expect it to be set.
     */
    public static FieldCorners session; //传递点坐标的session
    /**
     * A null list means there are no saved parks, and setCorners then shows the empty-state views
     * instead of drawing. Null or empty also lets loadLocationPins move the camera.
     */
    public static LinkedList<HWParkListDataBean> parkList;

    public String fieldName;
    /**
     * Filled from the intent extras in onCreate; any missing extra becomes 0.0.
     */
    public double lat1,lon1,lat2,lon2,lat3,lon3,lat4,lon4;
    /**
     * Hold the corners in drawing order after setCorners has run; the choose button copies them
     * into the session. They stay null if setCorners took the empty-state path.
     */
    public LatLng corner1 ,corner2,corner3,corner4;

    /**
     * Created on the first drawPolygon call and then only moved on later calls, so each corner has
     * one marker.
     */
    public Marker firstMarker ,secondMarker ,thirdMarker,fourthMarker;
    /**
     * A null corner option field means its marker has not been created yet. pinMarkerOptions is
     * replaced on every addPin call.
     */
    public MarkerOptions pinMarkerOptions,firstMarkerOptions,secondMarkerOptions,thirdMarkerOptions,fourthMarkerOptions;
    public Button basicMapButton,satelliteMapButton;

    public TextView fieldNameTitle;
    public Button chooseFieldButton;
    public ImageView createFieldButton;
    public LinearLayout fieldLayout;
    public TextView fieldListView;

    public TextView emptyNoteView,emptyButton;
    public RelativeLayout loadingLayout;
    /**
     * yuanIcon is the location-pin icon and markerIcon is the corner icon; onCreate decodes both
     * before setCorners and loadLocationPins need them.
     */
    public Bitmap yuanIcon,markerIcon;

    /**
     * The outline drawn last; drawPolygon removes it before adding a new one, so only one outline
     * is shown.
     */
    public Polygon polygon;
    public MapView mapView;
    public AMap aMap;
    public ImageButton backButton;

    public static FieldCorners getSession() {
        return session;
    }
    /**
     * Static accessor that the anonymous listeners in onCreate use to reach the loading overlay.
     */
    public static RelativeLayout getLoadingLayout(ChooesFieldActivity activity) {
        return activity.loadingLayout;
    }

    /**
     * Row preselected in the park dialog. After a pick it is set to -1 and raised once per park
     * checked, so a match on the first park gives 0. With no match it ends at parkList.size() - 1.
     */
    public int selectedIndex = 0;

    public static int getSelectedIndex(ChooesFieldActivity activity) {
        return activity.selectedIndex;
    }

    public static int setSelectedIndex(ChooesFieldActivity activity,int index) {
        activity.selectedIndex = index;
        return activity.selectedIndex;
    }

    /**
     * Returns the value from before the increment; the only caller ignores the result.
     */
    public static int incrementSelectedIndex(ChooesFieldActivity activity) {
        return activity.selectedIndex++;
    }

    public static LinkedList getParkList() {
        return parkList;
    }
    /**
     * Static bridge that the dialog callback uses to redraw the field with a chosen park's
     * corners.
     */
    public static void applyParkCorners(ChooesFieldActivity activity, LatLng corner1, LatLng corner2, LatLng corner3, LatLng corner4) {
        activity.setCorners(corner1,corner2,corner3,corner4);

    }

    /**
     * The statics are assigned before startActivity so that onCreate sees them; synchronized locks
     * on the class. The extra keys must match the ones onCreate reads.
     */
    public synchronized static void launch(final Context packageContext, final String fieldName,final String mid, double lat1,double lon1,double lat2,double lon2,double lat3,double lon3,double lat4,double lon4, final FieldCorners session, LinkedList<HWParkListDataBean> parkList) {
        ChooesFieldActivity.session = session;
        ChooesFieldActivity.parkList = parkList;
        Intent intent = new Intent(packageContext, ChooesFieldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fieldName",fieldName);
        bundle.putString("mid",mid);
        bundle.putDouble("lat1",lat1);
        bundle.putDouble("lon1",lon1);

        bundle.putDouble("lat2",lat2);
        bundle.putDouble("lon2",lon2);
        bundle.putDouble("lat3",lat3);
        bundle.putDouble("lon3",lon3);
        bundle.putDouble("lat4",lat4);
        bundle.putDouble("lon4",lon4);
        intent.putExtras(bundle);
        packageContext.startActivity(intent);
    }

    /**
     * Expects at least four points, because indexes 0 to 3 place the corner markers; setCorners
     * passes five, the last repeating the first to close the ring. The fill is fully transparent
     * and the stroke is opaque white, 6 wide.
     */
    public final void drawPolygon(LinkedList<LatLng> points) {
        if (polygon != null) {
            polygon.remove();
        }

        PolygonOptions polygonOptions = new PolygonOptions().addAll(points)
                .fillColor(Color.argb(0, 0, 0, 0))
                .strokeColor(Color.argb(255, 255, 255, 255))
                .strokeWidth(6);
        polygon = aMap.addPolygon(polygonOptions);

        // The camera is fitted to the box around all points with 40 pixels of padding; the
        // repeated closing point does not change the box.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size() ; i++) {
            boundsBuilder.include(points.get(i));
        }
        LatLngBounds bounds = boundsBuilder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));

        // On the first call this creates the marker; later calls only move it, so redrawing never
        // stacks markers. The anchor 0.1, 0.95 puts the position near the icon's bottom-left.
        if(firstMarkerOptions == null) {
            firstMarkerOptions = new MarkerOptions();
            firstMarkerOptions.draggable(true);
            firstMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.1f, 0.95f);
            firstMarker = aMap.addMarker(firstMarkerOptions);
            firstMarker.setPosition(points.get(0));

        } else {
            firstMarker.setPosition(points.get(0));
        }
        if(secondMarkerOptions == null) {
            secondMarkerOptions = new MarkerOptions();
            secondMarkerOptions.draggable(true);
            secondMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.1f, 0.95f);
            secondMarker = aMap.addMarker(secondMarkerOptions);
            secondMarker.setPosition(points.get(1));
        } else {
            secondMarker.setPosition(points.get(1));
        }

        if(thirdMarkerOptions == null) {
            thirdMarkerOptions = new MarkerOptions();
            thirdMarkerOptions.draggable(true);
            thirdMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.1f, 0.95f);
            thirdMarker = aMap.addMarker(thirdMarkerOptions);
            thirdMarker.setPosition(points.get(2));

        } else {
            thirdMarker.setPosition(points.get(2));
        }

        if(fourthMarkerOptions == null) {
            fourthMarkerOptions = new MarkerOptions();
            fourthMarkerOptions.draggable(true);
            fourthMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.1f, 0.95f);
            fourthMarker = aMap.addMarker(fourthMarkerOptions);
            fourthMarker.setPosition(points.get(3));
        } else {
            fourthMarker.setPosition(points.get(3));
        }
        // Asks the map view to redraw after the markers have moved.
        mapView.invalidate();
    }

    /**
     * Reads the "locations" and "exchangedLocations" arrays from the session's raw JSON. Any
     * exception, such as a missing key or a number that cannot be parsed, ends loading silently,
     * and pins already added stay on the map.
     */
    public final void loadLocationPins() {
        try {
            JSONObject routeJson = session.getRawJson();

            JSONArray locations =routeJson.getJSONArray("locations");
            JSONArray exchangedLocations =routeJson.getJSONArray("exchangedLocations");

            // Thins the samples when there are more than 1000 in total: the step is the integer
            // quotient total / 500. Example: 1200 + 900 = 2100 gives a step of 4, so indexes 0, 4,
            // 8 and so on are kept, about 525 pins. At exactly 1000 or fewer the step stays 1.
            int sampleInterval = 1;
            if(locations.length()+exchangedLocations.length() > 1000) {
                sampleInterval = (locations.length()+exchangedLocations.length()) / 500;
            }

            for (int index1 = 0; index1 < locations.length(); index1++) {

                if(index1 % sampleInterval != 0) {
                    continue;
                }
                // GET JSON object
                JSONObject jObject    = locations.getJSONObject(index1);
                // FETCH DATA FROM JSON OBJECT AND STORE.
                LatLng point = new LatLng(Double.valueOf(jObject.getString("latitude")),Double.valueOf(jObject.getString("longitude")));
                //从JSON取出latitude和longitude ,放进LatLng

                addPin(point);
                // The camera moves only when there are no parks; otherwise the fit to the field
                // outline stays. If both tests match at different indexes the later move wins.
                // Example: 600 locations with step 1 zoom first at index 50 and then at index 300.
                // The zoom is one step below the map's maximum.
                if(parkList==null||parkList.size()<1) {
                if(locations.length() < 1000 && index1 == locations.length() / 2) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, aMap.getMaxZoomLevel()-1));//缩放地图
                }else if(index1 == sampleInterval * 50) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, aMap.getMaxZoomLevel()-1));//缩放地图
				}
                }
            }

            // The second array uses the same step. Its midpoint test still uses the first array's
            // length, and any move here comes after those made in the first loop.
            for (int index2 = 0; index2 < exchangedLocations.length(); index2++) {

                if(index2 % sampleInterval != 0) {
                    continue;
                }

                JSONObject jObject    = exchangedLocations.getJSONObject(index2);

                LatLng point2 = new LatLng(Double.valueOf(jObject.getString("latitude")),Double.valueOf(jObject.getString("longitude")));

                addPin(point2);
                // Same camera rule as the first loop, using this array's point.
                if(parkList==null||parkList.size()<1) {
                if(locations.length() < 1000 && index2 == locations.length() / 2) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point2, aMap.getMaxZoomLevel()-1));//缩放地图
                }else if(index2 == sampleInterval * 50) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point2, aMap.getMaxZoomLevel()-1));//缩放地图
                }
                }
            }

        } catch (Exception ex) {
            //error parsing json

        }
    }
    /**
     * On API 19 and above, sticky immersive mode hides the status and navigation bars; they
     * reappear briefly after a swipe. Below API 12 nothing is changed.
     */
    public void setFullscreenUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * Must run after setContentView and before anything touches aMap. mapView.onCreate receives
     * the saved state and is paired with the lifecycle forwarding further down.
     */
    public final void initMap(Bundle savedInstanceState) {

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

        // Satellite is the default view; onClick switches between normal and satellite.
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        UiSettings mUiSettings;//定义一个UiSettings对象
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
        mUiSettings.setTiltGesturesEnabled(false);

        // Turns off the location layer even though the location button is enabled above.
        aMap.setMyLocationEnabled(false);// 设置为false表示不显示定位层并不可触发定位事件
    }
    /**
     * With no park list, this shows the empty-state views and returns without drawing or writing
     * the session, so the corner fields keep their previous values.
     */
    public final void setCorners(LatLng point1,LatLng point2,LatLng point3,LatLng point4) {
        if(parkList==null) {
            fieldLayout.setVisibility(View.INVISIBLE);
            chooseFieldButton.setVisibility(View.INVISIBLE);
            createFieldButton.setVisibility(View.INVISIBLE);

            emptyNoteView.setVisibility(View.VISIBLE);
            emptyButton.setVisibility(View.VISIBLE);
            return;
        }

        // order the corners so that the point farthest from point1 becomes the opposite corner (corner3)
        float line12distance = DistanceUtil.distance(point1, point2);
        float line13distance = DistanceUtil.distance(point1, point3);
        float line14distance = DistanceUtil.distance(point1, point4);
        // Example for the ordering: point1 (0,0), point2 (0,1), point3 (2,1), point4 (2,0) give
        // d12=1, d13≈2.24, d14=2. The second branch applies, and because d12 is not greater than
        // d14 the order is point1, point4, point3, point2, which runs around the edge. In each
        // branch the longer of the two remaining sides from point1 becomes corner2.
        if(line12distance > line13distance && line12distance > line14distance) {
            if(line13distance > line14distance) {
                corner1 = point1;corner2 = point3; corner3 = point2;corner4 = point4;
            } else {
                corner1 = point1;corner2 = point4; corner3 = point2;corner4 = point3;
            }
        } else if(line13distance > line12distance && line13distance > line14distance) {
            if(line12distance > line14distance) {
                corner1 = point1;corner2 = point2;corner3 = point3;corner4 = point4;
            } else {
                corner1 = point1;corner2 = point4;corner3 = point3;corner4 = point2;
            }
        }else {
            if(line12distance > line13distance) {
                corner1 = point1;corner2 = point2;corner3 = point4;corner4 = point3;
            } else {
                corner1 = point1;corner2 = point3;corner3 = point4;corner4 = point2;
            }
        }
        // The extra corner1 at the end closes the ring; drawPolygon uses only the first four
        // entries for markers.
        LinkedList<LatLng> latLngList = new LinkedList<LatLng>();
        latLngList.add(corner1);
        latLngList.add(corner2);
        latLngList.add(corner3);
        latLngList.add(corner4);
        latLngList.add(corner1);

        // Writing the ordered corners back lets later screens read them from the shared session.
        if(session != null) {
            session.setCorner1(corner1);
            session.setCorner2(corner2);
            session.setCorner3(corner3);
            session.setCorner4(corner4);
        }

        drawPolygon(latLngList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basicmap:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case R.id.rsmap:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters here. The layout must be set before the findViewById calls, the map before
     * setCorners, and the icons and empty-state views before setCorners, which uses them.
     * loadLocationPins runs last so that its camera moves replace the outline fit.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is translucent so the map can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On API 28 and above the layout extends into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and leaves the other window flags as they are.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.heat_football_confirm_field);

        setFullscreenUi();
        // The result is ignored here; the button handlers call it again and return early when it
        // returns true.
        ActivityGuard.requestLocationPermission(this);
        initMap(savedInstanceState);

        Typeface customFont = Typeface.createFromAsset(this.getAssets(),"fonts/SourceHanSansCN-Regular.otf");
        // A bad network only shows a warning; the screen is still built.
        boolean networkOk = NetworkUtil.isNetworkAvailable(this);
        if (!networkOk) {
            ToastUtil.showToast(this,"您当前网络不佳，请稍后重试");
        }

        yuanIcon= BitmapFactory.decodeResource(getResources(),R.drawable.heat_football_yuan_icon);
        markerIcon = BitmapFactory.decodeResource(getResources(),R.drawable.poi_marker_pressed);

        basicMapButton =(Button)findViewById(R.id.basicmap);
        satelliteMapButton = (Button)findViewById(R.id.rsmap);


        basicMapButton.setOnClickListener(this);
        satelliteMapButton.setOnClickListener(this);

        // The map-type buttons are hidden while MainActivity.locationReady is false.
        if(!MainActivity.locationReady) {
            basicMapButton.setVisibility(View.GONE);
            satelliteMapButton.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        fieldName = intent.getStringExtra("fieldName");
        intent.getStringExtra("mid");
        lat1 = intent.getDoubleExtra("lat1", 0.0);
        lon1 = intent.getDoubleExtra("lon1", 0.0);
        lat2 = intent.getDoubleExtra("lat2", 0.0);
        lon2 = intent.getDoubleExtra("lon2", 0.0);
        lat3 = intent.getDoubleExtra("lat3", 0.0);
        lon3 = intent.getDoubleExtra("lon3", 0.0);
        lat4 = intent.getDoubleExtra("lat4", 0.0);
        lon4 = intent.getDoubleExtra("lon4", 0.0);

        // Built once, in the same order as parkList, so a dialog row matches the park at the same
        // position; final so the dialog listener can capture it.
        final LinkedList<String> fieldNames = new LinkedList<>();
        if(parkList!=null && parkList.size()>=1 ) {
            for(HWParkListDataBean hwpl : parkList) {

                fieldNames.add(hwpl.getParkName());
            }
        }

        // Sets up the root layout's keyboard handling, anchored to the back view with a margin of
        // 100.
        FloatOnKeyboardLayout root = (FloatOnKeyboardLayout) findViewById(R.id.root_view);
        root.setAnchor(findViewById(R.id.heat_football_set_back));

        root.setPopupListener(new FloatOnKeyboardLayout.KeyboardPopupListener() {
            @Override
            public void onPopupChanged(boolean popup) {
                Toast.makeText(ChooesFieldActivity.this, "popup" + ": " + popup, Toast.LENGTH_SHORT).show();
            }
        });

        root.setMarginKeyboard(100);

        backButton = (ImageButton)findViewById(R.id.heat_football_confirm_back1);
        fieldNameTitle = (TextView)findViewById(R.id.heat_football_confirm_field_name_title);
        chooseFieldButton =(Button)findViewById(R.id.heat_football_choose_field_button);
        createFieldButton=(ImageView)findViewById(R.id.heat_football_choose_creat_field_button);
        fieldLayout=(LinearLayout) findViewById(R.id.heat_football_choose_field_layout);
        emptyNoteView =(TextView) findViewById(R.id.heat_football_field_null_note) ;
        emptyButton =(TextView) findViewById(R.id.heat_football_field_null_button) ;

        loadingLayout = (RelativeLayout)findViewById(R.id.heat_football_confirm_loding_layout);

        fieldNameTitle.setTypeface(customFont);

        // Runs after the press animation ends. It returns early when ClickGuard reports a repeat
        // for this id within 5000, or when the permission check returns true.
        ViewAnimations.attachPressAnimation(chooseFieldButton, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                    final int id = R.id. heat_football_choose_field_button;
                if (ClickGuard.checkRepeat(id,5000)) {
                    return;
                }

                if(ActivityGuard.requestLocationPermission(ChooesFieldActivity.this)) {
                    return;
                }

                FlurryAgent.logEvent("Choose Field");
                StatisticsReporter.report(ChooesFieldActivity.this,"Choose Field",""+ChooesFieldActivity.getSession().getMid());

                // Copies the corners from the last setCorners call into the session before the
                // next screen reads them back through the getters.
                ChooesFieldActivity.getSession().setCorner1(corner1);
                ChooesFieldActivity.getSession().setCorner2(corner2);
                ChooesFieldActivity.getSession().setCorner3(corner3);
                ChooesFieldActivity.getSession().setCorner4(corner4);
                ChooesFieldActivity.getLoadingLayout(ChooesFieldActivity.this).setVisibility(View.VISIBLE);
                ChooesHomeFieldActivity.launchChooser(ChooesFieldActivity.this,ChooesFieldActivity.getSession().getParkName(), ""+ChooesFieldActivity.getSession().getMid(),ChooesFieldActivity.getSession().getCorner1(), ChooesFieldActivity.getSession().getCorner2(),ChooesFieldActivity.getSession().getCorner3(), ChooesFieldActivity. getSession().getCorner4(), ChooesFieldActivity.getSession());
                ChooesFieldActivity.getLoadingLayout(ChooesFieldActivity.this).setVisibility(View.GONE);
                // Passes this activity to addActivity, which comes from BeanActivity.
                ChooesFieldActivity.this.addActivity(ChooesFieldActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Returns true for every event, so the view never gets an ordinary click. A press plays
        // the bounce, and a release restores the scale and acts when that animation ends.
        createFieldButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.playScaleBounce(createFieldButton,null);

                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The permission is checked before the restore animation and again when it
                        // ends.
                        if(ActivityGuard.requestLocationPermission(ChooesFieldActivity.this)) {
                            break;
                        }
                        ViewAnimations.scaleRestore(createFieldButton, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                    final int id = R.id.heat_football_choose_creat_field_button;
                                if (ClickGuard.checkRepeat(id,5000)) {
                                    return;
                                }

                                if(ActivityGuard.requestLocationPermission(ChooesFieldActivity.this)) {
                                    return;
                                }

                                FlurryAgent.logEvent("Create Field");
                                StatisticsReporter.report(ChooesFieldActivity.this,"Create Field",""+ChooesFieldActivity.getSession().getMid());
                                // Opens the field-position screen with empty text fields, the flag
                                // set to true and the shared session.
                                SettingFieldPositionActivity.launchSettingFieldPosition(ChooesFieldActivity.this, ChooesFieldActivity.this,"","","", true, ChooesFieldActivity.getSession(),"下一步");
                                ChooesFieldActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                ChooesFieldActivity.this.addActivity(ChooesFieldActivity.this);
                                ChooesFieldActivity.getLoadingLayout(ChooesFieldActivity.this).setVisibility(View.GONE);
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

        // Follows the same path as the create button, without the analytics events; it is only
        // visible in the empty state.
        ViewAnimations.attachPressAnimation(emptyButton, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final int id = R.id.heat_football_field_null_button;
                if (ClickGuard.checkRepeat(id,5000)) {
                    return;
                }

                if(ActivityGuard.requestLocationPermission(ChooesFieldActivity.this)) {
                    return;
                }

                SettingFieldPositionActivity.launchSettingFieldPosition(ChooesFieldActivity.this, ChooesFieldActivity.this,"","","", true, ChooesFieldActivity.getSession(),"下一步");
                ChooesFieldActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                ChooesFieldActivity.this.addActivity(ChooesFieldActivity.this);
                ChooesFieldActivity.getLoadingLayout(ChooesFieldActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooesFieldActivity.this.finish();
            }
        });

        // Starts by showing the field name from the intent; a pick from the dialog replaces it.
        fieldListView =(TextView)findViewById(R.id.heat_football_field_list);
        fieldListView.setText(fieldName);
        fieldListView.setOnClickListener(new View.OnClickListener() {
            @Override


            public void onClick(View v) {


                // The dialog lists the park names with the current selectedIndex preselected.
                new AlertView("请选择场地", ChooesFieldActivity.this, fieldNames, null, null,
                        ChooesFieldActivity.getSelectedIndex(ChooesFieldActivity.this), 17, new OnAlertItemListener() {
                    @Override
                    public void onItemSelected(String parkName) {
                        Log.d("ChooesFieldActivity", "result: " + parkName);

                        // Applies a pick: sets the label, recomputes selectedIndex, and for the
                        // first park whose name matches sets the segment count to its pid and
                        // redraws its corners. With duplicate names the first match wins, and a
                        // corner string that is not a number throws NumberFormatException.
                        ChooesFieldActivity.this.fieldListView.setText(parkName);
                        ChooesFieldActivity.setSelectedIndex(ChooesFieldActivity.this, -1);
                        ChooesFieldActivity.getSession().setParkName(parkName);
                        for(HWParkListDataBean hwpl : (LinkedList<HWParkListDataBean>) ChooesFieldActivity.getParkList()) {
                            ChooesFieldActivity.incrementSelectedIndex(ChooesFieldActivity.this);
                            Log.d("ChooesFieldActivity", "result index: " + ChooesFieldActivity.getSelectedIndex(ChooesFieldActivity.this));
                            if(TextUtils.equals(hwpl.getParkName(),parkName)) {
                                ChooesFieldActivity.getSession().setPid(hwpl.getPid());
                                ChooesFieldActivity.applyParkCorners(ChooesFieldActivity.this, new LatLng(Double.valueOf(hwpl.getLat1()), Double.valueOf(hwpl.getLon1())), new LatLng(Double.valueOf(hwpl.getLat2()), Double.valueOf(hwpl.getLon2())), new LatLng(Double.valueOf(hwpl.getLat3()), Double.valueOf(hwpl.getLon3())), new LatLng(Double.valueOf(hwpl.getLat4()), Double.valueOf(hwpl.getLon4())));

                                break;
                            }
                        }
                    }
                }).show();
            }
        });

        // Draws the starting corners from the intent extras; missing extras place a corner at 0.0,
        // 0.0.
        setCorners(new LatLng(lat1,lon1),new LatLng(lat2,lon2),new LatLng(lat3,lon3),new LatLng(lat4,lon4));

        loadLocationPins();
    }

    /**
     * MapView needs each lifecycle event forwarded to it; these four overrides do that after the
     * superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Returning false lets the map apply its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Adds a new pin marker on each call and keeps no reference to it, so pins stay on the map
     * until the map is destroyed. The view is invalidated once per pin.
     */
    public final void addPin(LatLng point) {
        pinMarkerOptions = new MarkerOptions();
        pinMarkerOptions.draggable(true);
        pinMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(yuanIcon))
                .anchor(0.5f, 0.5f);
        pinMarkerOptions.alpha(150f);
        aMap.addMarker(pinMarkerOptions).setPosition(point);
        mapView.invalidate();
    }
}
