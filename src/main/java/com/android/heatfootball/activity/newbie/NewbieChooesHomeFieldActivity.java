/*
 * Shows a football pitch as a white outline with four draggable corner markers, labelled A to D,
 * on a satellite map, and lets the user pick two adjacent corners as the side where their own goal
 * starts. The caller passes the pitch through the static currentField in launch. onCreate then
 * builds the map and icon views and calls drawField. Each marker's z-index, 1 to 4, doubles as its
 * identity. onMarkerClick uses it to keep at most two adjacent corners in selectedZIndexes and to
 * swap icons through setSelectedIcon and setNormalIcon. A first-layout callback runs a two-step
 * guide overlay that ends by opening the next newbie screen.
 */
package com.android.heatfootball.activity.newbie;

import app.guide.GuideDisplay;
import app.guide2.GuideView;
import app.route.model.FieldCorners;
import app.util.ActivityGuard;
import app.util.NetworkUtil;
import app.util.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.android.heatfootball.view.FloatOnKeyboardLayout;
import com.android.sdk.guide.view.library.ShapeType;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

public class NewbieChooesHomeFieldActivity extends Activity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener {

    public Activity mActivity;
    /**
     * Static hand-off from launch to onCreate. onCreate reads its four corners without a null
     * check, so the screen must be opened through launch. It is cleared in onDestroy unless the
     * activity is only being recreated.
     */
    public static FieldCorners currentField;
    public View normalIconViewA, normalIconViewB, normalIconViewC, normalIconViewD;
    public View selectedIconViewA, selectedIconViewB, selectedIconViewC, selectedIconViewD;
    /**
     * Created once by drawField with z-index 1, 2, 3, 4 for A, B, C, D. Click handling tells the
     * corners apart by that z-index alone.
     */
    public Marker markerA, markerB, markerC, markerD;
    public MarkerOptions markerOptionsA, markerOptionsB, markerOptionsC, markerOptionsD;

    public Bitmap circleBitmap;
    public LayoutInflater inflater;

    public Button nextButton , notSelectedButton;
    public RelativeLayout loadingLayout;

    public TextView fieldNameTitle;
    public ImageButton backButton;

    public Polygon fieldPolygon;
    /**
     * Z-indexes of the selected corners, oldest first, at most two. Values are boxed Float so that
     * remove(Object) compares by value instead of removing by list position.
     */
    public LinkedList<Float> selectedZIndexes;
    public MapView mapView;
    public AMap aMap;

    // 跳转到本页面
    public static synchronized void launch(Context context, String name, String mid, LatLng p1, LatLng p2, LatLng p3, LatLng p4, FieldCorners currentField) {
        // Set before starting the activity, so the new instance finds the pitch already there when
        // onCreate runs.
        NewbieChooesHomeFieldActivity.currentField = currentField;
        Intent intent = new Intent(context, NewbieChooesHomeFieldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fieldName", name);
        bundle.putString("mid", mid);
        bundle.putDouble("lat1", p1.latitude);
        bundle.putDouble("lon1", p1.longitude);
        bundle.putDouble("lat2", p2.latitude);
        bundle.putDouble("lon2", p2.longitude);
        bundle.putDouble("lat3", p3.latitude);
        bundle.putDouble("lon3", p3.longitude);
        bundle.putDouble("lat4", p4.latitude);
        bundle.putDouble("lon4", p4.longitude);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Static accessors like this one let the anonymous callbacks below reach instance fields
     * through an explicit activity reference.
     */
    public static Activity getActivity(NewbieChooesHomeFieldActivity newbieChooesHomeFieldActivity) {
        return newbieChooesHomeFieldActivity.mActivity;
    }

    /**
     * Needs at least four points in field, because indexes 0 to 3 become markers A to D; onCreate
     * passes five, with the first corner repeated to close the outline. A later call replaces the
     * polygon and moves the existing markers but keeps their first icons.
     */
    public final void drawField(LinkedList<LatLng> field, final View iconViewA, final View iconViewB, final View iconViewC, final View iconViewD) {
        // Removing the old outline first keeps a redraw from stacking a second polygon on the map.
        if(null != fieldPolygon){
            fieldPolygon.remove();
        }

        final PolygonOptions polygonOption = new PolygonOptions()
                .addAll(field)
                .fillColor(Color.argb(0, 0, 0, 0))//透明矩形
                .strokeColor(Color.argb(255, 255, 255, 255))//白色
                .strokeWidth(6);
        fieldPolygon = aMap.addPolygon(polygonOption);

        //这个方法可以根据点的经纬度得到一个区域，在下面这行代码中作用是，使场地区域可以在手机屏幕中央完全显示
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds span every point, and the 40-pixel padding keeps the corner markers away from
        // the screen edge after the camera move.
        for( int i = 0; i < field.size(); ++i){
            builder.include(field.get(i));
        }
        LatLngBounds bounds =  builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));

        // A null options object means this is the first draw, so the marker is created; on later
        // calls it is only repositioned.
        if(markerOptionsA == null){
            markerOptionsA = new MarkerOptions();
            markerOptionsA.draggable(true);
            markerOptionsA.icon(BitmapDescriptorFactory.fromView(iconViewA)).anchor(0.5f, 0.5f);
            markerA = aMap.addMarker(markerOptionsA);
            // The z-index is also set on reused markers, because onMarkerClick and setSelectedIcon
            // rely on 1 meaning A.
            markerA.setZIndex(1);
            markerA.setPosition(field.get(0));
        }else{
            markerA.setZIndex(1);
            markerA.setPosition(field.get(0));
        }

        if(markerOptionsB == null){
            markerOptionsB = new MarkerOptions();
            markerOptionsB.draggable(true);
            markerOptionsB.icon(BitmapDescriptorFactory.fromView(iconViewB)).anchor(0.5f, 0.5f);
            markerB = aMap.addMarker(markerOptionsB);
            markerB.setZIndex(2);
            markerB.setPosition(field.get(1));
        }else{
            markerB.setZIndex(2);
            markerB.setPosition(field.get(1));
        }

        if(markerOptionsC == null){
            markerOptionsC = new MarkerOptions();
            markerOptionsC.draggable(true);
            markerOptionsC.icon(BitmapDescriptorFactory.fromView(iconViewC)).anchor(0.5f, 0.5f);
            markerC = aMap.addMarker(markerOptionsC);
            markerC.setZIndex(3);
            markerC.setPosition(field.get(2));
        }else{
            markerC.setZIndex(3);
            markerC.setPosition(field.get(2));
        }

        if(markerOptionsD == null){
            markerOptionsD = new MarkerOptions();
            markerOptionsD.draggable(true);
            markerOptionsD.icon(BitmapDescriptorFactory.fromView(iconViewD)).anchor(0.5f, 0.5f);
            markerD = aMap.addMarker(markerOptionsD);
            markerD.setZIndex(4);
            markerD.setPosition(field.get(3));
        }else{
            markerD.setZIndex(4);
            markerD.setPosition(field.get(3));
        }

        mapView.invalidate();
    }

    public void applyImmersiveMode() {
        // Between Honeycomb and KitKat the View.GONE constant is passed as the visibility flags.
        // From KitKat on, the status and navigation bars are hidden in sticky immersive mode, so a
        // swipe shows them only for a short time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 初始化AMap对象
     */
    public final void initMap(Bundle bundle) {
        // mapView.onCreate must get the saved state before getMap and the lifecycle forwarding
        // below are used.
        mapView = (MapView) findViewById(R.id.heat_football_confirm_main_field_map_view);
        mapView.onCreate(bundle);

        ViewTreeObserver vto = mapView.getViewTreeObserver();
        // Runs on the map view's first layout, once it has a size the guide overlay can highlight.
        // The listener removes itself at the end so the guide is not shown again on later layouts.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final View tipView = LayoutInflater.from(NewbieChooesHomeFieldActivity.this).inflate(R.layout.newbie_guide_tips_map_view, null);

                TextView tipText = (TextView) tipView.findViewById(R.id.newbie_guide_tips_map_text);
                tipText.setText("在地图上A/B/C/D中选择两点，表示开场时本方球门所在的边线，这一步能更准确的评估您赛场上的表现");

                // Two seconds after layout, corners A (1) and D (4) get the selected look and the
                // next button replaces the not-selected button, showing the user a finished choice
                // while the tip is on screen.
                getMapView(NewbieChooesHomeFieldActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSelectedIcon(NewbieChooesHomeFieldActivity.this, 1);
                        updateSelectedIcon(NewbieChooesHomeFieldActivity.this, 4);
                        notSelectedButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }, 2000);

                // Highlights the map with the tip below it. When this guide is dismissed,
                // showNextTip chains the second guide onto the next button.
                GuideDisplay.showGuideBelowIndexed(NewbieChooesHomeFieldActivity.this, "home_map_view", ShapeType.ROUND_RECTANGLE, getMapView(NewbieChooesHomeFieldActivity.this), tipView, R.id.newbie_guide_iv_isee, 4000, new GuideView.GuideCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onHighlightViewClick(View view) {

                    }

                    @Override
                    public void onDismiss() {
                        triggerNextTip(NewbieChooesHomeFieldActivity.this);
                    }

                });

                getMapView(NewbieChooesHomeFieldActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The listeners and satellite type are set here, before drawField adds the outline and
        // markers in onCreate.
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setTiltGesturesEnabled(false);

        // The location layer stays off even though its button is enabled in the UI settings.
        aMap.setMyLocationEnabled(false);
    }

    public static MapView getMapView(NewbieChooesHomeFieldActivity newbieChooesHomeFieldActivity) {
        return newbieChooesHomeFieldActivity.mapView;
    }

    public static void updateSelectedIcon(NewbieChooesHomeFieldActivity newbieChooesHomeFieldActivity, float index) {
        newbieChooesHomeFieldActivity.setSelectedIcon(index);
    }

    public static void triggerNextTip(NewbieChooesHomeFieldActivity newbieChooesHomeFieldActivity) {
        newbieChooesHomeFieldActivity.showNextTip();
    }

    /**
     * Second guide step, anchored above nextButton, so nextButton must already be bound, which
     * onCreate does before any guide can be dismissed.
     */
    public final void showNextTip(){
        View tipView = LayoutInflater.from(NewbieChooesHomeFieldActivity.this).inflate(R.layout.newbie_guide_tips_chooes_park_view, null);
        TextView text = tipView.findViewById(R.id.newbie_guide_tips_view_text);
        text.setText("点击按钮选择进去下一步");

        GuideDisplay.showGuideAboveShort(NewbieChooesHomeFieldActivity.this, "home_next", ShapeType.ROUND_RECTANGLE, nextButton, tipView, 0, 0, new GuideView.GuideCallback() {
            @Override
            public void onShow() {

            }

            // Tapping the highlighted next button opens the confirm-position screen and finishes
            // this one, so back does not return here.
            @Override
            public void onHighlightViewClick(View view) {
                getLoadingLayout(NewbieChooesHomeFieldActivity.this).setVisibility(View.VISIBLE);
                NewbieFootballConfirmPositionActivity.launch(NewbieChooesHomeFieldActivity.this);
                getLoadingLayout(NewbieChooesHomeFieldActivity.this).setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public static RelativeLayout getLoadingLayout(NewbieChooesHomeFieldActivity newbieChooesHomeFieldActivity) {
        return newbieChooesHomeFieldActivity.loadingLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup comes before setContentView so the translucent status bar and cutout mode
        // apply to the layout as it is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // From Android P the layout may extend into the display cutout on the short edges, and
        // content is laid out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            // 内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears any fullscreen flag so the status bar stays translucent instead of hidden, while
        // the layout flags let content reach the screen edges.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.heat_football_confirm_main_field);
        // Set here so getActivity can hand callbacks a Context.
        mActivity = this;
        applyImmersiveMode();

        ActivityGuard.requestLocationPermission(this);

        // initMap must run before drawField at the end of this method, since drawField needs aMap.
        initMap(savedInstanceState);

        /** 导入字体 **/
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");

        /** 监测网络状态 **/
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // A failed network check only shows a toast; the screen still loads.
            ToastUtil.showToast(this, "您当前网络不佳，请稍后重试");
        }

        // The list and the inflater must exist before the delayed guide runnable and marker taps
        // call setSelectedIcon, which happens only after onCreate returns.
        selectedZIndexes = new LinkedList<Float>();
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heat_football_yuan_icon);

        inflater = LayoutInflater.from(this);
        // Selected and normal icon layouts share the same titleTv label. The normal ones are
        // passed to drawField as the starting look.
        selectedIconViewA = inflater.inflate(R.layout.heat_football_map_icon, null);
        ((TextView)selectedIconViewA.findViewById(R.id.titleTv)).setText("A");
        selectedIconViewB = inflater.inflate(R.layout.heat_football_map_icon, null);
        ((TextView)selectedIconViewB.findViewById(R.id.titleTv)).setText("B");
        selectedIconViewC = inflater.inflate(R.layout.heat_football_map_icon, null);
        ((TextView)selectedIconViewC.findViewById(R.id.titleTv)).setText("C");
        selectedIconViewD = inflater.inflate(R.layout.heat_football_map_icon, null);
        ((TextView)selectedIconViewD.findViewById(R.id.titleTv)).setText("D");

        normalIconViewA = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
        ((TextView)normalIconViewA.findViewById(R.id.titleTv)).setText("A");
        normalIconViewB = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
        ((TextView)normalIconViewB.findViewById(R.id.titleTv)).setText("B");
        normalIconViewC = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
        ((TextView)normalIconViewC.findViewById(R.id.titleTv)).setText("C");
        normalIconViewD = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
        ((TextView)normalIconViewD.findViewById(R.id.titleTv)).setText("D");

        Intent intent = getIntent();

        String fieldName = intent.getStringExtra("fieldName");
        String mid = intent.getStringExtra("mid");
        // Each coordinate falls back to 0 if the extra is missing.
        double lat1 = intent.getDoubleExtra("lat1", 0);
        double lon1 = intent.getDoubleExtra("lon1", 0);
        double lat2 = intent.getDoubleExtra("lat2", 0);
        double lon2 = intent.getDoubleExtra("lon2", 0);
        double lat3 = intent.getDoubleExtra("lat3", 0);
        double lon3 = intent.getDoubleExtra("lon3", 0);
        double lat4 = intent.getDoubleExtra("lat4", 0);
        double lon4 = intent.getDoubleExtra("lon4", 0);

        FloatOnKeyboardLayout root = (FloatOnKeyboardLayout) findViewById(R.id.root_view);
        root.setAnchor(findViewById(R.id.heat_football_set_back));
        // Each change in the keyboard popup state is reported with a short toast showing true or
        // false.
        root.setPopupListener(new FloatOnKeyboardLayout.KeyboardPopupListener() {
            @Override
            public void onPopupChanged(boolean isPopup) {
                Toast.makeText(getActivity(NewbieChooesHomeFieldActivity.this), "popup: " + isPopup, Toast.LENGTH_SHORT).show();
            }
        });
        root.setMarginKeyboard(100);

        backButton = (ImageButton) findViewById(R.id.heat_football_confirm_back1);
        fieldNameTitle = (TextView) findViewById(R.id.heat_football_confirm_field_name_title);
        TextView mainFieldNote = (TextView) findViewById(R.id.heat_football_choose_main_field_note);
        loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);

        nextButton = (Button) findViewById(R.id.heat_football_choose_next_button);
        notSelectedButton = (Button) findViewById(R.id.heat_football_choose_not_selected_button);

        fieldNameTitle.setTypeface(typeface);
        mainFieldNote.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        notSelectedButton.setTypeface(typeface);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** 绘制标注 **/
        LinkedList<LatLng> fieldPoints = new LinkedList<>();

        // Corners are added in order 1 to 4, then corner 1 again to close the ring. Positions 0 to
        // 3 become markers A to D, so corners 1 and 4 end up next to each other.
        fieldPoints.add(currentField.getCorner1());
        fieldPoints.add(currentField.getCorner2());
        fieldPoints.add(currentField.getCorner3());
        fieldPoints.add(currentField.getCorner4());
        fieldPoints.add(currentField.getCorner1());

        /** 将场地绘制在地图上 **/
        drawField(fieldPoints, normalIconViewA, normalIconViewB, normalIconViewC, normalIconViewD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must get the activity's lifecycle calls; this and the methods below forward
        // resume, pause, save and destroy.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each marker is null-checked, since drawField may not have created it.
        if(markerA != null){
            markerA.destroy();
        }
        if(markerB != null){
            markerB.destroy();
        }
        if(markerC != null){
            markerC.destroy();
        }
        if(markerD != null){
            markerD.destroy();
        }
        mapView.onDestroy();
        // Clears the static field so it does not outlive this screen; kept over a configuration
        // change, where the new instance reads it in onCreate.
        if (!isChangingConfigurations()) {
            currentField = null;
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Always returns true, which marks the tap as handled. Tapping a selected corner deselects it.
     * Otherwise the tap is refused with a toast if it is diagonal to the relevant selected corner
     * (z-index difference 2: A–C or B–D). A and D differ by 3 and count as adjacent.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // zIndex 1~4 对应 A~D，相差为 2 的两点为对角
        if(selectedZIndexes.contains(new Float(marker.getZIndex()))){
            selectedZIndexes.remove(new Float(marker.getZIndex()));
            setNormalIcon(marker.getZIndex());
        }else{
            if(selectedZIndexes.size() < 2){
                // With one corner selected, the tap is checked against it: with A (1) selected,
                // tapping C (3) gives |1-3| = 2 and is refused, while tapping D (4) gives 3 and is
                // accepted.
                if(selectedZIndexes.size() > 0 && Math.abs(selectedZIndexes.get(0) - marker.getZIndex()) == 2){
                    ToastUtil.showToast(this, "请选择相近的两个角旗区");
                    return true;
                }
                selectedZIndexes.add(new Float(marker.getZIndex()));
                setSelectedIcon(marker.getZIndex());
            }else{
                // With two selected, the new tap is checked only against the newer one, then the
                // older one drops out. From [1, 2], tapping C (3) gives |2-3| = 1, so A returns to
                // normal and the list becomes [2, 3]. From [1, 2], tapping D (4) gives |2-4| = 2
                // and is refused.
                if(Math.abs(selectedZIndexes.get(1) - marker.getZIndex()) == 2){
                    ToastUtil.showToast(this, "请选择相近的两个角旗区");
                    return true;
                }
                float index = selectedZIndexes.get(0);
                selectedZIndexes.removeFirst();
                selectedZIndexes.add(new Float(marker.getZIndex()));

                setNormalIcon(index);
                setSelectedIcon(marker.getZIndex());
            }
        }

        // The next button appears only when exactly two corners are chosen; otherwise the
        // not-selected button takes its place.
        if(selectedZIndexes.size() < 2){
            notSelectedButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }else{
            notSelectedButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Matches the z-index exactly against 1 to 4; any other value changes nothing but the redraw.
     * Each call inflates a fresh labelled view and renders it into the marker icon with fromView.
     */
    public final void setSelectedIcon(float index){
        if(index == 1 && markerA != null){
            selectedIconViewA = inflater.inflate(R.layout.heat_football_map_icon, null);
            ((TextView)selectedIconViewA.findViewById(R.id.titleTv)).setText("A");
            markerA.setIcon(BitmapDescriptorFactory.fromView(selectedIconViewA));
        }
        if(index == 2 && markerB != null){
            selectedIconViewB = inflater.inflate(R.layout.heat_football_map_icon, null);
            ((TextView)selectedIconViewB.findViewById(R.id.titleTv)).setText("B");
            markerB.setIcon(BitmapDescriptorFactory.fromView(selectedIconViewB));
        }
        if(index == 3 && markerC != null){
            selectedIconViewC = inflater.inflate(R.layout.heat_football_map_icon, null);
            ((TextView)selectedIconViewC.findViewById(R.id.titleTv)).setText("C");
            markerC.setIcon(BitmapDescriptorFactory.fromView(selectedIconViewC));
        }
        if(index == 4 && markerD != null){
            selectedIconViewD = inflater.inflate(R.layout.heat_football_map_icon, null);
            ((TextView)selectedIconViewD.findViewById(R.id.titleTv)).setText("D");
            markerD.setIcon(BitmapDescriptorFactory.fromView(selectedIconViewD));
        }
        mapView.invalidate();
    }

    /**
     * Mirror of setSelectedIcon with the normal layout, used when a corner is deselected or pushed
     * out of the two-slot list.
     */
    public final void setNormalIcon(float index){
        if(index == 1 && markerA != null){
            normalIconViewA = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
            ((TextView)normalIconViewA.findViewById(R.id.titleTv)).setText("A");
            markerA.setIcon(BitmapDescriptorFactory.fromView(normalIconViewA));
        }
        if(index == 2 && markerB != null){
            normalIconViewB = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
            ((TextView)normalIconViewB.findViewById(R.id.titleTv)).setText("B");
            markerB.setIcon(BitmapDescriptorFactory.fromView(normalIconViewB));
        }
        if(index == 3 && markerC != null){
            normalIconViewC = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
            ((TextView)normalIconViewC.findViewById(R.id.titleTv)).setText("C");
            markerC.setIcon(BitmapDescriptorFactory.fromView(normalIconViewC));
        }
        if(index == 4 && markerD != null){
            normalIconViewD = inflater.inflate(R.layout.heat_football_map_icon_normal, null);
            ((TextView)normalIconViewD.findViewById(R.id.titleTv)).setText("D");
            markerD.setIcon(BitmapDescriptorFactory.fromView(normalIconViewD));
        }
        mapView.invalidate();
    }

    /**
     * 地图类型选换
     */
    @Override
    public void onClick(View v) {
        // Switches between the standard and satellite map for the two map-type view ids; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.basicmap:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case R.id.rsmap:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
        }
    }
}
