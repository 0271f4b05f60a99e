/*
 * Shows a field's four corners on a satellite map and lets the user pick the two corner areas of
 * their own goal before continuing. launchChooser stores the corners in the static fieldData and
 * starts the activity. onCreate then draws the outline and four lettered markers, whose z-index of
 * 1 to 4 doubles as the slot number. onMarkerClick keeps at most two neighbouring slots in
 * selectedSlot, swaps marker icons and decides which of the two bottom buttons is shown. The next
 * button turns the pair into letters such as "AB" and opens FootballConfirmPositionActivity, while
 * the lifecycle callbacks pass through to the MapView.
 */
package com.android.heatfootball.activity;

import app.util.ActivityGuard;
import app.util.ClickGuard;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import app.route.model.FieldCorners;
import app.request.StatisticsReporter;
import app.ui.animation.ViewAnimations;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

public class ChooesHomeFieldActivity extends BeanActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener {
    public Activity hostActivity;

    /**
     * Static so launchChooser can hand the whole corner object to the new instance without putting
     * it in the Intent; it is set before startActivity and read in onCreate and by the next
     * button, so it must be non-null whenever this activity is created.
     */
    public static FieldCorners fieldData;


    public MapView mapView;
    public AMap aMap;
    public ImageButton backButton;
    public TextView fieldNameView;
    public Button nextButton;
    public Button notSelectedButton;
    public Bitmap yuanBitmap;
    public LayoutInflater layoutInflater;
    public Polygon courtPolygon;
    public View iconA, iconB, iconC, iconD;
    public View iconA_normal, iconB_normal, iconC_normal, iconD_normal;
    public MarkerOptions markerOptions1, markerOptions2, markerOptions3, markerOptions4;
    public Marker marker1, marker2, marker3, marker4;
    public LinkedList<Float> selectedSlot;//1 A  2 B  3 C  4 D
    /**
     * Indexed by slot number minus one, so slot 1 maps to "A" and slot 4 to "D"; the next button
     * relies on this mapping to build its two-letter code.
     */
    public String[] slotChar = new String[]{"A", "B", "C", "D"};
    public RelativeLayout loadingLayout;

    public static Activity getHostActivity(ChooesHomeFieldActivity activity) {
        return activity.hostActivity;
    }

    public static LinkedList getSelectedSlots(ChooesHomeFieldActivity activity) {
        return activity.selectedSlot;
    }

    public static String[] getSlotLabels(ChooesHomeFieldActivity activity) {
        return activity.slotChar;
    }

    public static FieldCorners getFieldData() {
        return fieldData;
    }

    public static RelativeLayout getLoadingLayout(ChooesHomeFieldActivity activity) {
        return activity.loadingLayout;
    }

    /**
     * Synchronized on the class because it writes the shared static fieldData; the four LatLng
     * arguments are flattened into lat/lon doubles, and any of them being null throws before the
     * activity starts.
     */
    public synchronized static void launchChooser(Context context, String fieldName, String mid, LatLng latLon1, LatLng latLon2, LatLng latLon3, LatLng latLon4, FieldCorners cornersLatLon) {
        fieldData = cornersLatLon;
        Intent intent = new Intent(context, ChooesHomeFieldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fieldName", fieldName);
        bundle.putString("mid", mid);
        bundle.putDouble("lat1", latLon1.latitude);
        bundle.putDouble("lon1", latLon1.longitude);
        bundle.putDouble("lat2", latLon2.latitude);
        bundle.putDouble("lon2", latLon2.longitude);
        bundle.putDouble("lat3", latLon3.latitude);
        bundle.putDouble("lon3", latLon3.longitude);
        bundle.putDouble("lat4", latLon4.latitude);
        bundle.putDouble("lon4", latLon4.longitude);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Needs at least four points, since markers are placed at indices 0 to 3; onCreate passes five
     * because it closes the outline by repeating the first corner.
     */
    public final void showFieldPolygon(LinkedList<LatLng> latLngs, View iconA, View iconB, View iconC, View iconD) {
        // Removing the old polygon first keeps repeated calls from stacking outlines on the map.
        if (courtPolygon != null) {
            courtPolygon.remove();
        }
        // Alpha 0 gives a fully transparent fill, so only the white 6-pixel stroke shows over the
        // satellite imagery.
        int fillColor = Color.argb(0, 0, 0, 0);
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(latLngs)
                .fillColor(fillColor)
                .strokeColor(Color.argb(255, 255, 255, 255))
                .strokeWidth(6);
        courtPolygon = aMap.addPolygon(polygonOptions);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        final LatLngBounds bounds = builder.build();
        // Fits every point into view with 40 pixels of padding; the repeated closing point doesn't
        // change the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));

        // The first call creates each marker from the supplied icon view; later calls only move
        // the existing marker and restore its z-index, so a new icon argument has no effect then.
        if (markerOptions1 == null) {
            markerOptions1 = new MarkerOptions();
            markerOptions1.draggable(true);
            markerOptions1.icon(BitmapDescriptorFactory.fromView(iconA)).anchor(0.5f, 0.50f);
            marker1 = aMap.addMarker(markerOptions1);
            // The z-index is the slot number that onMarkerClick reads back, so marker1 must stay
            // at 1, marker2 at 2 and so on, or selection and the letter code break.
            marker1.setZIndex(1);
            marker1.setPosition(latLngs.get(0));
        } else {
            marker1.setZIndex(1);
            marker1.setPosition(latLngs.get(0));
        }
        if (markerOptions2 == null) {
            markerOptions2 = new MarkerOptions();
            markerOptions2.draggable(true);
            markerOptions2.icon(BitmapDescriptorFactory.fromView(iconB)).anchor(0.5f, 0.50f);
            marker2 = aMap.addMarker(markerOptions2);
            marker2.setZIndex(2);
            marker2.setPosition(latLngs.get(1));
        } else {
            marker2.setZIndex(2);
            marker2.setPosition(latLngs.get(1));
        }
        if (markerOptions3 == null) {
            markerOptions3 = new MarkerOptions();
            markerOptions3.draggable(true);
            markerOptions3.icon(BitmapDescriptorFactory.fromView(iconC)).anchor(0.5f, 0.50f);
            marker3 = aMap.addMarker(markerOptions3);
            marker3.setZIndex(3);
            marker3.setPosition(latLngs.get(2));
        } else {
            marker3.setZIndex(3);
            marker3.setPosition(latLngs.get(2));
        }
        if (markerOptions4 == null) {
            markerOptions4 = new MarkerOptions();
            markerOptions4.draggable(true);
            markerOptions4.icon(BitmapDescriptorFactory.fromView(iconD)).anchor(0.5f, 0.50f);
            marker4 = aMap.addMarker(markerOptions4);
            marker4.setZIndex(4);
            marker4.setPosition(latLngs.get(3));
        } else {
            marker4.setZIndex(4);
            marker4.setPosition(latLngs.get(3));
        }
        mapView.invalidate();
    }

    public void applyImmersiveMode() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // HONEYCOMB is 11 and KITKAT is 19, so this branch covers API 12 to 18 only; API 11 and
        // below get no change, and 19 and up get sticky immersive mode with the status and
        // navigation bars hidden.
        if (currentApiVersion > Build.VERSION_CODES.HONEYCOMB && currentApiVersion < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Must run after setContentView because it looks the MapView up by id, and savedInstanceState
     * has to reach mapView.onCreate so the map can restore its own state.
     */
    public final void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.heat_football_confirm_main_field_map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        // Satellite is the starting map type; onClick can switch between normal and satellite
        // later.
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        // Tilt gestures are off so the field outline stays viewed from above.
        settings.setTiltGesturesEnabled(false);
        aMap.setMyLocationEnabled(false);// 是否可触发定位并显示定位层
    }

    /**
     * Slot numbers arrive as floats taken from marker z-indices and are compared against 1 to 4;
     * anything else changes no icon, and a marker that doesn't exist yet is skipped.
     */
    public final void selectMarkerIcon(float slotNum) { //1 A  2 B  3 C  4 D
        if (slotNum == 1 && marker1 != null) {
            // A fresh highlighted view is inflated each time and replaces the stored iconA,
            // because BitmapDescriptorFactory.fromView renders the view at that moment.
            iconA = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
            TextView titleTv = (TextView) iconA.findViewById(R.id.titleTv);
            titleTv.setText("A");
            marker1.setIcon(BitmapDescriptorFactory.fromView(iconA));
        }
        if (slotNum == 2 && marker2 != null) {
            iconB = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
            TextView titleTv = (TextView) iconB.findViewById(R.id.titleTv);
            titleTv.setText("B");
            marker2.setIcon(BitmapDescriptorFactory.fromView(iconB));
        }
        if (slotNum == 3 && marker3 != null) {
            iconC = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
            TextView titleTv = (TextView) iconC.findViewById(R.id.titleTv);
            titleTv.setText("C");
            marker3.setIcon(BitmapDescriptorFactory.fromView(iconC));
        }
        if (slotNum == 4 && marker4 != null) {
            iconD = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
            TextView titleTv = (TextView) iconD.findViewById(R.id.titleTv);
            titleTv.setText("D");
            marker4.setIcon(BitmapDescriptorFactory.fromView(iconD));
        }
        mapView.invalidate();
    }


    /**
     * Mirror of selectMarkerIcon using the normal layout, used when a slot leaves the selection.
     */
    public final void resetMarkerIcon(float slotNum) {
        if (slotNum == 1 && marker1 != null) {
            iconA_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
            TextView titleTv = (TextView) iconA_normal.findViewById(R.id.titleTv);
            titleTv.setText("A");
            marker1.setIcon(BitmapDescriptorFactory.fromView(iconA_normal));
        }
        if (slotNum == 2 && marker2 != null) {
            iconB_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
            TextView titleTv = (TextView) iconB_normal.findViewById(R.id.titleTv);
            titleTv.setText("B");
            marker2.setIcon(BitmapDescriptorFactory.fromView(iconB_normal));
        }
        if (slotNum == 3 && marker3 != null) {
            iconC_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
            TextView titleTv = (TextView) iconC_normal.findViewById(R.id.titleTv);
            titleTv.setText("C");
            marker3.setIcon(BitmapDescriptorFactory.fromView(iconC_normal));
        }
        if (slotNum == 4 && marker4 != null) {
            iconD_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
            TextView titleTv = (TextView) iconD_normal.findViewById(R.id.titleTv);
            titleTv.setText("D");
            marker4.setIcon(BitmapDescriptorFactory.fromView(iconD_normal));
        }
        mapView.invalidate();
    }

    @Override
    public void onClick(View view) {
        // Only the two map-type button ids act here; any other view id is ignored.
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

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView has its own lifecycle, so each activity callback is forwarded to it in turn.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each marker is null-checked because the markers only exist once showFieldPolygon has
        // run.
        if (marker1 != null) {
            marker1.destroy();
        }
        if (marker2 != null) {
            marker2.destroy();
        }
        if (marker3 != null) {
            marker3.destroy();
        }
        if (marker4 != null) {
            marker4.destroy();
        }
        mapView.onDestroy();
        // Kept over a configuration change, where the new instance reads it in onCreate.
        if (!isChangingConfigurations()) {
            fieldData = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A new Float object is passed so LinkedList uses contains/remove by value (Float.equals)
        // and not remove(int index); clicking an already selected marker simply deselects it.
        if (selectedSlot.contains(new Float(marker.getZIndex()))) {
            selectedSlot.remove(new Float(marker.getZIndex()));
            resetMarkerIcon(marker.getZIndex());
        } else {
            // Fewer than two chosen: with one already chosen, a difference of 2 means opposite
            // corners (A and C, or B and D) and is refused with a toast, so 1 then 3 is rejected
            // while 1 then 2, or 1 then 4, is accepted.
            if (selectedSlot.size() < 2) {
                if (selectedSlot.size() > 0) {
                    float delt = Math.abs(selectedSlot.get(0) - marker.getZIndex());
                    if (delt == 2) {
                        ToastUtil.showToast(this, "请选择相近的两个角旗区");
                        return true;
                    }
                }
                selectedSlot.add(new Float(marker.getZIndex()));
                selectMarkerIcon(marker.getZIndex());
            } else {
                // With two chosen, only the newer slot is checked against the click, and the older
                // one is dropped. Example: [1, 2] and a click on 3 gives |2−3| = 1, so the list
                // becomes [2, 3], with A reset and C highlighted, while a click on 4 gives |2−4| =
                // 2 and is refused.
                float delt = Math.abs(selectedSlot.get(1) - marker.getZIndex());
                if (delt == 2) {
                    ToastUtil.showToast(this, "请选择相近的两个角旗区");
                    return true;
                }
                // The removed value is saved before removeFirst so its icon can be reset after the
                // list is updated.
                float removedSlot = selectedSlot.get(0);
                selectedSlot.removeFirst();
                selectedSlot.add(new Float(marker.getZIndex()));
                resetMarkerIcon(removedSlot);
                selectMarkerIcon(marker.getZIndex());
            }
        }
        // The next button shows only with exactly two slots chosen, which the next button's
        // handler relies on when it reads both entries.
        if (selectedSlot.size() < 2) {
            notSelectedButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            notSelectedButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
        // Returning true tells AMap the click is handled, so its default marker-click behaviour
        // does not run.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout can extend under the status bar
        // and, on API 28 and up, into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN so the status bar area stays available to the translucent layout
        // rather than being removed.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The layout must be inflated here, before applyImmersiveMode, initMap and the
        // findViewById calls below.
        setContentView(R.layout.heat_football_confirm_main_field);
        hostActivity = this;
        // setSystemUiVisibility replaces the whole flag value, so on API 19 and up this call
        // overrides the layout flags set in the API 28 branch above.
        applyImmersiveMode();
        ActivityGuard.requestLocationPermission(this);
        initMap(savedInstanceState);
        Typeface mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        // A missing network only shows a toast; the screen still loads.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "您当前网络不佳，请稍后重试");
        }
        // Created before any marker exists so onMarkerClick always finds a list; it starts empty,
        // meaning no corner is chosen.
        selectedSlot = new LinkedList<>();
        yuanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heat_football_yuan_icon);
        // Kept in a field because selectMarkerIcon and resetMarkerIcon inflate new icon views on
        // every click.
        layoutInflater = LayoutInflater.from(this);
        // Highlighted and normal views are built for all four letters; the map starts with the
        // normal set, passed to showFieldPolygon at the end.
        iconA = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
        TextView titleTv = (TextView) iconA.findViewById(R.id.titleTv);
        titleTv.setText("A");
        iconB = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
        titleTv = (TextView) iconB.findViewById(R.id.titleTv);
        titleTv.setText("B");
        iconC = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
        titleTv = (TextView) iconC.findViewById(R.id.titleTv);
        titleTv.setText("C");
        iconD = layoutInflater.inflate(R.layout.heat_football_map_icon, null);
        titleTv = (TextView) iconD.findViewById(R.id.titleTv);
        titleTv.setText("D");
        iconA_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
        titleTv = (TextView) iconA_normal.findViewById(R.id.titleTv);
        titleTv.setText("A");
        iconB_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
        titleTv = (TextView) iconB_normal.findViewById(R.id.titleTv);
        titleTv.setText("B");
        iconC_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
        titleTv = (TextView) iconC_normal.findViewById(R.id.titleTv);
        titleTv.setText("C");
        iconD_normal = layoutInflater.inflate(R.layout.heat_football_map_icon_normal, null);
        titleTv = (TextView) iconD_normal.findViewById(R.id.titleTv);
        titleTv.setText("D");
        final Intent intent = getIntent();
        String fieldName = intent.getStringExtra("fieldName");
        String mid = intent.getStringExtra("mid");
        // Missing extras fall back to 0.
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
        // The popup listener only shows a toast reporting whether the popup is shown.
        root.setPopupListener(new FloatOnKeyboardLayout.KeyboardPopupListener() {
            @Override
            public void onPopupChanged(boolean shown) {
                Toast.makeText(getHostActivity(ChooesHomeFieldActivity.this), "popup: " + shown, Toast.LENGTH_SHORT).show();
            }
        });
        root.setMarginKeyboard(100);

        backButton = (ImageButton) findViewById(R.id.heat_football_confirm_back1);
        fieldNameView = (TextView) findViewById(R.id.heat_football_confirm_field_name_title);
        TextView mainFieldNoteTv = (TextView) findViewById(R.id.heat_football_choose_main_field_note);
        loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);
        nextButton = (Button) findViewById(R.id.heat_football_choose_next_button);
        notSelectedButton = (Button) findViewById(R.id.heat_football_choose_not_selected_button);
        fieldNameView.setTypeface(mTypeface);
        mainFieldNoteTv.setTypeface(mTypeface);
        nextButton.setTypeface(mTypeface);
        notSelectedButton.setTypeface(mTypeface);
        ViewAnimations.attachPressAnimation(nextButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If ClickGuard.checkRepeat reports true for this button id with a 5000 window,
                // the press is dropped, which keeps repeated taps from starting the next screen
                // twice.
                if (ClickGuard.checkRepeat(R.id.heat_football_choose_next_button, 5000)) {
                    return;
                }
                String chooseSlot = "";
                // Reads both entries, so it depends on the button being visible only with two
                // slots chosen. The smaller slot comes first, so [3, 2] becomes slotChar[1] +
                // slotChar[2] = "BC" and [1, 4] becomes "AD".
                if (selectedSlot.get(0) > selectedSlot.get(1)) {
                    chooseSlot = slotChar[(int) (selectedSlot.get(1) - 1)] + slotChar[(int) (selectedSlot.get(0) - 1)];
                } else {
                    chooseSlot = slotChar[(int) (selectedSlot.get(0) - 1)] + slotChar[(int) (selectedSlot.get(1) - 1)];
                }
                FlurryAgent.logEvent("Choose a goal");
                // fieldData must still be set here; its mid is sent as a string with the event.
                StatisticsReporter.report(ChooesHomeFieldActivity.this, "Choose a goal", "" + fieldData.getMid());
                Log.d("ChooesHomeFieldActivity", "nextButton: " + chooseSlot);
                // The loading layout is shown and hidden within this single call on the main
                // thread, around the launch of the next screen.
                getLoadingLayout(ChooesHomeFieldActivity.this).setVisibility(View.VISIBLE);
                // The park name, the mid as a string, the full corner object and the two-letter
                // goal code go to the next activity.
                FootballConfirmPositionActivity.launch(ChooesHomeFieldActivity.this, fieldData.getParkName(), fieldData.getMid() + "", fieldData, chooseSlot);
                addActivity(ChooesHomeFieldActivity.this);
                getLoadingLayout(ChooesHomeFieldActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ViewAnimations.attachPressAnimation(notSelectedButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Same repeat check as the next button, keyed by this button's own id.
                if (ClickGuard.checkRepeat(R.id.heat_football_choose_not_selected_button, 5000)) {
                    return;
                }
                // Shown while fewer than two corners are chosen, asking the user to pick the two
                // corner areas of their goal on the map.
                ToastUtil.showToast(ChooesHomeFieldActivity.this, "请在地图上选择开场时本方球门的2个角旗区");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Closed outline: the first corner is repeated at the end
        LinkedList<LatLng> corner = new LinkedList<>();
        // Corners come from the static fieldData, not from the lat/lon extras read above, so
        // launchChooser must have set it first.
        corner.add(fieldData.getCorner1());
        corner.add(fieldData.getCorner2());
        corner.add(fieldData.getCorner3());
        corner.add(fieldData.getCorner4());
        corner.add(fieldData.getCorner1());
        // The normal icons are passed so every marker starts unselected, matching the empty
        // selectedSlot.
        showFieldPolygon(corner, iconA_normal, iconB_normal, iconC_normal, iconD_normal);
    }
}
