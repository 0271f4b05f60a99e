/*
 * Shows one football field on an AMap satellite map as a white four-corner outline with draggable
 * corner markers, plots a sample of recorded location points, and runs a chain of newbie guide
 * overlays. launch stores the field data and park list in static fields and passes the name, id
 * and eight corner coordinates as intent extras, which onCreate reads back. onCreate sets up the
 * window, calls initMap, then setFieldCorners (which orders the corners and calls drawField), then
 * loadLocationMarkers. After layout the map guide appears, and each guide's onDismiss opens the
 * next: park list, create park, choose park. Confirming the last one writes the ordered corners
 * into the shared field data and opens NewbieChooesHomeFieldActivity.
 */
package com.android.heatfootball.activity.newbie;

import app.heatmap.core.DistanceUtil;
import app.route.model.FieldCorners;
import app.util.ActivityGuard;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import app.guide.GuideDisplay;
import app.guide2.GuideView;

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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.android.heatfootball.activity.MainActivity;
import com.android.heatfootball.beans.HWParkListDataBean;
import com.android.heatfootball.view.FloatOnKeyboardLayout;
import com.android.sdk.guide.view.library.ShapeType;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map and click listener interfaces itself; initMap and onCreate register this
 * instance for map clicks, marker clicks and the two map-type buttons.
 */
public class NewbieChooesFieldActivity extends Activity implements AMap.OnMarkerClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener {
	public AMap aMap;
	public MapView mapView;
	public TextView fieldListView;
	public double fieldLat1, fieldLon1;
	public double fieldLat2, fieldLon2;
	public double fieldLat3, fieldLon3;
	public double fieldLat4, fieldLon4;
	/**
	 * Corners after setFieldCorners orders them: corner3 is the corner farthest from corner1,
	 * corner2 the next farthest and corner4 the nearest, so walking 1-2-3-4 traces the outline
	 * without crossing.
	 */
	public LatLng corner1, corner2, corner3, corner4;
	public Polygon fieldPolygon;
	public ImageButton backButton;
	public TextView titleView;
	public TextView nullNoteView;
	public TextView nullButton;
	public ImageView createFieldButton;
	public RelativeLayout loadingLayout;
	public LinearLayout chooseFieldLayout;
	public Button basicMapButton;
	public Button satelliteMapButton;
	public Bitmap parkIconBitmap;
	public MarkerOptions pointMarkerOptions;
	public Bitmap markerPressedBitmap;
	/**
	 * Each options field stays null until drawField first creates its marker, so it also marks
	 * whether that marker already exists.
	 */
	public MarkerOptions corner1MarkerOptions;
	public MarkerOptions corner2MarkerOptions;
	public MarkerOptions corner3MarkerOptions;
	public MarkerOptions corner4MarkerOptions;
	public com.amap.api.maps.model.Marker corner1Marker;
	public com.amap.api.maps.model.Marker corner2Marker;
	public com.amap.api.maps.model.Marker corner3Marker;
	public com.amap.api.maps.model.Marker corner4Marker;
	/**
	 * Static, so it is shared by every instance and visible to the activity that follows; launch
	 * sets it, and setFieldCorners and the choose-park confirm write the ordered corners into it.
	 */
	public static FieldCorners currentFieldData;

	/**
	 * Static list set by launch; null means no parks, which makes setFieldCorners show the
	 * empty-state views instead of drawing the field.
	 */
	public static LinkedList<HWParkListDataBean> parkList;
	public String fieldName;
	public Button chooseFieldButton;

	public static MapView getMapView(NewbieChooesFieldActivity activity) {
		return activity.mapView;
	}

	public static void showParkListTipFor(NewbieChooesFieldActivity activity) {
		activity.showParkListTip();
	}

	public static void showCreateParkTipFor(NewbieChooesFieldActivity activity) {
		activity.showCreateParkTip();
	}

	public static void showChooseParkTipFor(NewbieChooesFieldActivity activity) {
		activity.showChooseParkTip();
	}

	public static FieldCorners getCurrentFieldData() {
		return currentFieldData;
	}

	public static RelativeLayout getLoadingLayout(NewbieChooesFieldActivity activity) {
		return activity.loadingLayout;
	}

	/**
	 * Stores the shared data in statics before starting the activity; onCreate reads those statics
	 * whenever it runs, so they hold whatever the most recent launch stored. The id goes in under
	 * the key "mid".
	 */
	public synchronized static void launch(Context context, String fieldName, String fieldId, double fieldLat1,
			double fieldLon1, double fieldLat2, double fieldLon2, double fieldLat3, double fieldLon3, double fieldLat4,
			double fieldLon4, FieldCorners fieldData, LinkedList<HWParkListDataBean> parks) {

		currentFieldData = fieldData;
		parkList = parks;

		final Intent intent = new Intent(context, NewbieChooesFieldActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putString("fieldName", fieldName);
		bundle.putString("mid", fieldId);
		bundle.putDouble("lat1", fieldLat1);
		bundle.putDouble("lon1", fieldLon1);
		bundle.putDouble("lat2", fieldLat2);
		bundle.putDouble("lon2", fieldLon2);
		bundle.putDouble("lat3", fieldLat3);
		bundle.putDouble("lon3", fieldLon3);
		bundle.putDouble("lat4", fieldLat4);
		bundle.putDouble("lon4", fieldLon4);

		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	/**
	 * Expects at least four points, because indices 0 to 3 position the corner markers;
	 * setFieldCorners passes five, the last repeating the first to close the ring.
	 */
	public final void drawField(LinkedList<LatLng> fieldPointList) {

		// Removes the previous outline so repeated calls leave only one polygon on the map.
		if (fieldPolygon != null) {
			fieldPolygon.remove();
		}
		// Zero-alpha fill keeps the imagery inside the field visible; only the opaque white stroke
		// of width 6 is drawn.
		PolygonOptions polygonOptions = new PolygonOptions().addAll(fieldPointList).fillColor(Color.argb(0, 0, 0, 0))
				.strokeColor(Color.argb(255, 255, 255, 255)).strokeWidth(6);
		fieldPolygon = this.aMap.addPolygon(polygonOptions);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < fieldPointList.size(); i++) {
			builder.include(fieldPointList.get(i));
		}
		LatLngBounds bounds = builder.build();
		// Fits the camera to the bounding box of all points with 40 pixels of padding, so the
		// whole field is in view.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
		// The first call creates each marker from markerPressedBitmap, which onCreate decodes
		// before it calls setFieldCorners; later calls only move the existing markers. The 0.1,
		// 0.95 anchor puts the map point near the bottom-left of the icon.
		if (corner1MarkerOptions == null) {
			corner1MarkerOptions = new MarkerOptions();
			corner1MarkerOptions.draggable(true);
			corner1MarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerPressedBitmap)).anchor(0.1f, 0.95f);
			corner1Marker = aMap.addMarker(corner1MarkerOptions);
			corner1Marker.setPosition(fieldPointList.get(0));
		} else {
			corner1Marker.setPosition(fieldPointList.get(0));
		}
		if (corner2MarkerOptions == null) {
			corner2MarkerOptions = new MarkerOptions();
			corner2MarkerOptions.draggable(true);
			corner2MarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerPressedBitmap)).anchor(0.1f, 0.95f);
			corner2Marker = aMap.addMarker(corner2MarkerOptions);
			corner2Marker.setPosition(fieldPointList.get(1));
		} else {
			corner2Marker.setPosition(fieldPointList.get(1));
		}
		if (corner3MarkerOptions == null) {
			corner3MarkerOptions = new MarkerOptions();
			corner3MarkerOptions.draggable(true);
			corner3MarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerPressedBitmap)).anchor(0.1f, 0.95f);
			corner3Marker = aMap.addMarker(corner3MarkerOptions);
			corner3Marker.setPosition(fieldPointList.get(2));
		} else {
			corner3Marker.setPosition(fieldPointList.get(2));
		}
		if (corner4MarkerOptions == null) {
			corner4MarkerOptions = new MarkerOptions();
			corner4MarkerOptions.draggable(true);
			corner4MarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerPressedBitmap)).anchor(0.1f, 0.95f);
			corner4Marker = aMap.addMarker(corner4MarkerOptions);
			corner4Marker.setPosition(fieldPointList.get(3));
		} else {
			corner4Marker.setPosition(fieldPointList.get(3));
		}

		mapView.invalidate();
	}

	/**
	 * Reads the "locations" and "exchangedLocations" arrays from the shared field's raw JSON and
	 * adds one point marker for every c-th entry. Latitude and longitude are stored as strings and
	 * parsed with Double.valueOf.
	 */
	public final void loadLocationMarkers() {
		try {
			// Any JSON or number-format exception ends loading in the catch below with no message;
			// markers added before it stay on the map.
			JSONObject fieldData = currentFieldData.getRawJson();
			JSONArray locationArray = fieldData.getJSONArray("locations");
			JSONArray exchangedLocationArray = fieldData.getJSONArray("exchangedLocations");
			// c is the sampling stride. Up to 1000 entries in total gives c = 1, so every point is
			// drawn; 2600 entries give c = 2600 / 500 = 5, so every fifth point is drawn, about
			// 520 markers.
			int c = 1;
			int length = locationArray.length() + exchangedLocationArray.length();
			if (length > 1000) {
				c = (length) / 500;
			}
			for (int i = 0; i < locationArray.length(); i++) {
				if (i % c == 0) {
					JSONObject location = locationArray.getJSONObject(i);
					LatLng latLng = new LatLng(Double.valueOf(location.getString("latitude")),
							Double.valueOf(location.getString("longitude")));
					this.addPointMarker(latLng);
					// Only when there are no parks does the camera jump to a location point,
					// zoomed one level below the maximum, since no field outline frames the view
					// then.
					if (parkList == null || parkList.size() < 1) {
						// With fewer than 1000 locations the camera centres on the middle entry,
						// e.g. index 300 of 600; otherwise on entry c * 50, the fiftieth sampled
						// point, e.g. index 250 when c is 5.
						if (locationArray.length() < 1000 && i == locationArray.length() / 2) {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 1));
						} else {
							if (i == c * 50) {
								aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 1));
							}
						}
					}
				}
			}
			// Same stride c as the first array, so the combined marker count stays near the
			// sampled total.
			for (int i = 0; i < exchangedLocationArray.length(); i++) {
				if (i % c == 0) {
					JSONObject location = exchangedLocationArray.getJSONObject(i);
					LatLng latLng = new LatLng(Double.valueOf(location.getString("latitude")),
							Double.valueOf(location.getString("longitude")));
					this.addPointMarker(latLng);
					if (parkList == null || parkList.size() < 1) {
						if (locationArray.length() < 1000 && i == locationArray.length() / 2) {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 1));
						} else {
							if (i == c * 50) {
								aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 1));
							}
						}
					}
				}
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * 设置页面全屏
	 */
	public void setFullScreen() {

		// On API 19 and later immersive sticky mode hides the status and navigation bars; a swipe
		// from the edge shows them for a while and they hide again.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 初始化AMap对象
	 */
	public final void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map_view);
		// The MapView must receive onCreate with the saved state before getMap is called below,
		// otherwise the map is not set up.
		mapView.onCreate(savedInstanceState);
		// The map guide needs the map view to have its final size, so it waits for the first
		// global layout; the listener removes itself, so the guide is requested once.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// OnGlobalLayout只会执行一次
				View anchor = mapView;
				LayoutInflater inflater = LayoutInflater.from(NewbieChooesFieldActivity.this);
				View guideView = inflater.inflate(R.layout.newbie_guide_tips_map_view, null);
				GuideDisplay.showGuideBelowIndexed(NewbieChooesFieldActivity.this, // context
						"map_view",
						ShapeType.ROUND_RECTANGLE, // 形状
						anchor, // 锚点view
						guideView,
						R.id.newbie_guide_iv_isee,
						5000,
						new GuideView.GuideCallback() {

							@Override
							public void onHighlightViewClick(View view) {
							}

							@Override
							public void onDismiss() {
								// Dismissing the map guide starts the chain: park list, then
								// create park, then choose park.
								showParkListTipFor(NewbieChooesFieldActivity.this);
							}

							@Override
							public void onShow() {
							}
						});
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 记得删除
			}
		});
		aMap = mapView.getMap();
		this.aMap.setOnMarkerClickListener(this);// 设置marker点击监听
		this.aMap.setOnMapClickListener(this); // 地图点击监听
		// The map starts in satellite mode; the buttons in onClick switch between this and the
		// normal map.
		aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 设置地图类型
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(true);
		mUiSettings.setTiltGesturesEnabled(false);
		aMap.setMyLocationEnabled(false);//当前代码不显示定位点

	}

	/**
	 * Reorders four unordered points using their distances from p1. Example: for distances d12 =
	 * 100, d13 = 117, d14 = 60, d13 is largest and d12 > d14, so the order is p1, p2, p3, p4. If
	 * two distances tie for largest, the last branch treats p4 as the diagonal.
	 */
	public final void setFieldCorners(LatLng p1, LatLng p2, LatLng p3, LatLng p4) {

		// With no park list the choose and create controls are hidden, the empty-state note and
		// button are shown, and the method returns before any corner is set or drawn.
		if (parkList == null) {
			chooseFieldLayout.setVisibility(View.INVISIBLE);
			chooseFieldButton.setVisibility(View.INVISIBLE);
			createFieldButton.setVisibility(View.INVISIBLE);
			nullNoteView.setVisibility(View.VISIBLE);
			nullButton.setVisibility(View.VISIBLE);
			return;
		} else {
			float d12 = DistanceUtil.distance(p1, p2);
			float d13 = DistanceUtil.distance(p1, p3);
			float d14 = DistanceUtil.distance(p1, p4);

			// d12 largest means p2 is opposite p1, so it becomes corner3; of p3 and p4, the
			// farther becomes corner2 and the nearer corner4.
			if ((d12 > d13) && (d12 > d14)) {
				if (d13 > d14) {
					corner1 = p1;
					corner2 = p3;
					corner3 = p2;
					corner4 = p4;

				} else {
					corner1 = p1;
					corner2 = p4;
					corner3 = p2;
					corner4 = p3;

				}

			} else if ((d13 > d12) && (d13 > d14)) {
				if (d12 > d14) {
					corner1 = p1;
					corner2 = p2;
					corner3 = p3;
					corner4 = p4;

				} else {
					corner1 = p1;
					corner2 = p4;
					corner3 = p3;
					corner4 = p2;

				}
			} else {
				if (d12 > d13) {
					corner1 = p1;
					corner2 = p2;
					corner3 = p4;
					corner4 = p3;

				} else {
					corner1 = p1;
					corner2 = p3;
					corner3 = p4;
					corner4 = p2;

				}
			}
		}

		// Five points, with corner1 repeated at the end, so the polygon outline closes back on its
		// start.
		LinkedList<LatLng> fieldPoints = new LinkedList<LatLng>();
		fieldPoints.add(corner1);
		fieldPoints.add(corner2);
		fieldPoints.add(corner3);
		fieldPoints.add(corner4);
		fieldPoints.add(corner1);

		// Writes the ordered corners into the shared field data, in the order the choose-park
		// confirm later passes on.
		if (currentFieldData != null) {

			currentFieldData.setCorner1(corner1);
			currentFieldData.setCorner2(corner2);
			currentFieldData.setCorner3(corner3);
			currentFieldData.setCorner4(corner4);
		}
		drawField(fieldPoints);
	}

	/**
	 * Builds fresh options for every call, so each location gets its own marker; the icon is
	 * centred on the point with the 0.5, 0.5 anchor.
	 */
	public final void addPointMarker(LatLng l) {
		pointMarkerOptions = new MarkerOptions();
		pointMarkerOptions.draggable(true);
		pointMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(parkIconBitmap)).anchor(0.5f, 0.5f);
		pointMarkerOptions.alpha(150);
		com.amap.api.maps.model.Marker parkPointMarker = this.aMap.addMarker(pointMarkerOptions);
		parkPointMarker.setPosition(l);
		mapView.invalidate();
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Returning false leaves the click to the map's default marker handling.
	 */
	@Override
	public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view's resources together with the activity.
		mapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// 在activity执行onResume时执行mMapView.onResume(),实现地图生命周期管理
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// 在activity执行onPause时执行mMapView.onPause (),实现地图生命周期管理

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar on API 19 and later, and on API 28 and later content may extend
		// into the short-edge display cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//设置 刘海屏可用
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		//清除全屏标志，布局延伸到屏幕边缘
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the fullscreen window flag while allowing layout to reach the screen edges;
		// setFullScreen then hides the system bars after the content is set.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		setContentView(R.layout.heat_football_confirm_field);
		setFullScreen();
		// Asks for location permission before the map is set up.
		ActivityGuard.requestLocationPermission(this);
		//初始化地图
		initMap(savedInstanceState);
		Typeface fontObj = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "您当前网络不佳，请稍后重试");
		}

		// Both bitmaps must be decoded before setFieldCorners and loadLocationMarkers below, which
		// use them for marker icons.
		parkIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heat_football_yuan_icon);
		markerPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poi_marker_pressed);
		basicMapButton = (Button) findViewById(R.id.basicmap);
		basicMapButton.setOnClickListener(this);
		satelliteMapButton = (Button) findViewById(R.id.rsmap);
		satelliteMapButton.setOnClickListener(this);
		// The map-type buttons are only shown when MainActivity reports location as ready.
		if (!MainActivity.locationReady) {
			basicMapButton.setVisibility(View.GONE);
			satelliteMapButton.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		fieldName = intent.getStringExtra("fieldName");
		intent.getStringExtra("mid");
		// Each missing coordinate extra reads as 0.0.
		fieldLat1 = intent.getDoubleExtra("lat1", 0.0);
		fieldLon1 = intent.getDoubleExtra("lon1", 0.0);
		fieldLat2 = intent.getDoubleExtra("lat2", 0.0);
		fieldLon2 = intent.getDoubleExtra("lon2", 0.0);
		fieldLat3 = intent.getDoubleExtra("lat3", 0.0);
		fieldLon3 = intent.getDoubleExtra("lon3", 0.0);
		fieldLat4 = intent.getDoubleExtra("lat4", 0.0);
		fieldLon4 = intent.getDoubleExtra("lon4", 0.0);
		// Fills the names of all parks; the list is empty when parkList is null or has no entries.
		LinkedList<String> fieldNameList = new LinkedList();
		if (parkList != null && parkList.size() >= 1) {
			for (HWParkListDataBean parkBean : parkList) {
				fieldNameList.add(parkBean.getParkName());
			}
		}
		FloatOnKeyboardLayout root = (FloatOnKeyboardLayout) findViewById(R.id.root_view);
		root.setAnchor(findViewById(R.id.heat_football_set_back));

		root.setPopupListener(new FloatOnKeyboardLayout.KeyboardPopupListener() {
			@Override
			public void onPopupChanged(boolean popup) {
				Toast.makeText(NewbieChooesFieldActivity.this, "popup: " + popup,
						Toast.LENGTH_SHORT).show();
			}
		});
		// Sets the keyboard margin of the root layout, whose anchor is the set-back view.
		root.setMarginKeyboard(100);

		backButton = (ImageButton) findViewById(R.id.heat_football_confirm_back1);
		titleView = (TextView) findViewById(R.id.heat_football_confirm_field_name_title);
		chooseFieldButton = (Button) findViewById(R.id.heat_football_choose_field_button);
		createFieldButton = (ImageView) findViewById(R.id.heat_football_choose_creat_field_button);
		chooseFieldLayout = (LinearLayout) findViewById(R.id.heat_football_choose_field_layout);
		nullNoteView = (TextView) findViewById(R.id.heat_football_field_null_note);
		nullButton = (TextView) findViewById(R.id.heat_football_field_null_button);
		loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);

		titleView.setTypeface(fontObj);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fieldListView = (TextView) findViewById(R.id.heat_football_field_list);
		fieldListView.setText(fieldName);

		// Must run after the views above are found, because with no park list it changes their
		// visibility; loadLocationMarkers comes after so the field's camera fit happens first.
		setFieldCorners(new LatLng(fieldLat1, fieldLon1), new LatLng(fieldLat2, fieldLon2),
				new LatLng(fieldLat3, fieldLon3), new LatLng(fieldLat4, fieldLon4));
		loadLocationMarkers();
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	/**
	 * Second guide in the chain, anchored on the field name text; its dismissal opens the
	 * create-park guide.
	 */
	public final void showParkListTip() {
		LayoutInflater inflater = LayoutInflater.from(NewbieChooesFieldActivity.this);
		View guideView = inflater.inflate(R.layout.newbie_guide_tips_park_list_view, null);

		GuideDisplay.showGuideAboveMid(NewbieChooesFieldActivity.this, // context
				"park_list",
				ShapeType.ROUND_RECTANGLE, // 形状
				fieldListView, // 锚点view
				guideView,
				R.id.newbie_guide_iv_isee,
				3000,
				new GuideView.GuideCallback() {

					@Override
					public void onHighlightViewClick(View view) {

					}

					@Override
					public void onDismiss() {
						showCreateParkTipFor(NewbieChooesFieldActivity.this);
					}

					@Override
					public void onShow() {

					}
				});
	}

	/**
	 * Third guide, anchored on the create-field button; its dismissal opens the choose-park guide.
	 */
	public final void showCreateParkTip() {
		LayoutInflater inflater = LayoutInflater.from(NewbieChooesFieldActivity.this);
		View guideView = inflater.inflate(R.layout.newbie_guide_tips_creat_park_view, null);

		GuideDisplay.showGuideAboveIndexed(NewbieChooesFieldActivity.this, // context
				"creat_park",
				ShapeType.ROUND_RECTANGLE, // 形状
				createFieldButton, // 锚点view
				guideView,
				R.id.newbie_guide_iv_isee,
				2000,
				new GuideView.GuideCallback() {

					@Override
					public void onHighlightViewClick(View view) {

					}

					@Override
					public void onDismiss() {
						showChooseParkTipFor(NewbieChooesFieldActivity.this);
					}

					@Override
					public void onShow() {

					}
				});
	}

	/**
	 * Last guide, anchored on the choose-field button; it has no onDismiss follow-up, so the chain
	 * ends here.
	 */
	public final void showChooseParkTip() {
		LayoutInflater inflater = LayoutInflater.from(NewbieChooesFieldActivity.this);
		View guideView = inflater.inflate(R.layout.newbie_guide_tips_chooes_park_view, null);

		GuideDisplay.showGuideAboveShort(NewbieChooesFieldActivity.this, // context
				"chooes_park",
				ShapeType.ROUND_RECTANGLE, // 形状
				chooseFieldButton, // 锚点view
				guideView,
				0,
				0L,
				new GuideView.GuideCallback() {

					@Override
					public void onHighlightViewClick(View view) {
						// Writes the ordered corners into the shared field data again before
						// handing it to the next activity along with its label and its index as a
						// string.
						currentFieldData.setCorner1(corner1);
						currentFieldData.setCorner2(corner2);
						currentFieldData.setCorner3(corner3);
						currentFieldData.setCorner4(corner4);
						getLoadingLayout(NewbieChooesFieldActivity.this).setVisibility(View.VISIBLE);
						NewbieChooesHomeFieldActivity.launch(NewbieChooesFieldActivity.this,
								currentFieldData.getParkName(), currentFieldData.getMid() + "",
								currentFieldData.getCorner1(), currentFieldData.getCorner2(),
								currentFieldData.getCorner3(), currentFieldData.getCorner4(), currentFieldData);
						getLoadingLayout(NewbieChooesFieldActivity.this).setVisibility(View.GONE);
						// Finishing removes this screen, so going back from the next activity
						// skips it.
						finish();
					}

					@Override
					public void onDismiss() {

					}

					@Override
					public void onShow() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the two map-type buttons are registered with this listener; any other id leaves the
		// map unchanged.
		switch (v.getId()) {
			case R.id.basicmap:
				aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置地图模式
				break;

			case R.id.rsmap:
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 设置地图模式
				break;
		}
	}
}
