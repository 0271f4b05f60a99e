// Stand-in for AMap's AMap (3D map SDK): the map behind a MapView. It keeps the overlays, the camera,
// the UI settings, the map type and the my-location layer, and calls the app's listeners when they change.
package com.amap.api.maps;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MapView hands its size, attachment, drags, taps and drawing to the package-private hooks here.
 * Every camera change goes through setCamera, which clamps the zoom and posts the listener calls
 * to the main looper, so they arrive only once a test idles it. Drawing puts polygons and
 * polylines first, then the location dot, then markers in z-index order. The topmost marker is
 * also the first one a tap can hit.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    final MapView view;
    // Starts over Beijing, as the map does before it is told where to look.
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    final Projection projection = new Projection(this);
    final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraUpdate pendingUpdate;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private int myLocationType = myLocationStyle.getMyLocationType();
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener sourceListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            onMyLocation(location);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, overlays, view);
        overlays.add(marker);
        view.postInvalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, overlays, view);
        overlays.add(polygon);
        view.postInvalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, overlays, view);
        overlays.add(polyline);
        view.postInvalidate();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.needsViewSize() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            // Applied once the view has been laid out.
            pendingUpdate = update;
            return;
        }
        setCamera(update.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    /** Goes straight to the end position of the animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationLayer();
    }

    /** Switching the layer on activates the location source at once; switching it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        myLocationType = style.getMyLocationType();
        view.postInvalidate();
    }

    private void updateLocationLayer() {
        // Without a LocationSource the layer stays off in this stub, whereas AMap's map locates
        // the device by itself when none is set.
        boolean wanted = myLocationEnabled && locationSource != null;
        if (wanted && !locationActive) {
            locationActive = true;
            myLocation = null;
            locationSource.activate(sourceListener);
        } else if (!wanted && locationActive) {
            locationActive = false;
            myLocation = null;
            locationSource.deactivate();
            view.postInvalidate();
        }
    }

    /** A fix from the location source: shown, followed by the camera as the type says, reported. */
    private void onMyLocation(Location location) {
        if (!locationActive || location == null) {
            return;
        }
        boolean first = myLocation == null;
        myLocation = location;
        // Types 1 to 4 centre the camera, and type 1 does so only on the first fix. The bearing is
        // never changed, so the rotating types turn nothing here, unlike AMap.
        if (myLocationType >= 1 && myLocationType <= 4 && (myLocationType != 1 || first)) {
            setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing), true);
        }
        view.postInvalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    /** Sets the camera (zoom kept within the map's range) and reports it to the camera listener. */
    void setCamera(CameraPosition position, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        final CameraPosition reported = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        final boolean finish = finished;
        camera = reported;
        view.postInvalidate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(reported);
                    if (finish) {
                        listener.onCameraChangeFinish(reported);
                    }
                }
            }
        });
    }

    /** The view got its size: a camera fit waiting for it is applied now. */
    void onViewSized() {
        if (pendingUpdate != null) {
            CameraUpdate update = pendingUpdate;
            pendingUpdate = null;
            moveCamera(update);
        }
    }

    /** The view was attached to a window: the map counts as loaded, once. */
    void onViewAttached() {
        if (loaded) {
            return;
        }
        // Set on attachment, without waiting for anything to render, unlike AMap, which calls
        // onMapLoaded once the map has loaded.
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /** A finger dragged the map by (dx, dy) pixels: the camera moves so that the map follows it. */
    void onDrag(float dx, float dy) {
        if (!uiSettings.scrollGesturesEnabled) {
            return;
        }
        Point center = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        setCamera(new CameraPosition(projection.fromScreenLocation(center), camera.zoom, camera.tilt,
                camera.bearing), false);
    }

    void onDragEnd() {
        if (uiSettings.scrollGesturesEnabled) {
            setCamera(camera, true);
        }
    }

    /** A tap at (x, y): on the topmost marker there, else on the map at that coordinate. */
    void onTap(float x, float y, Resources resources) {
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.hit(projection, resources, x, y)) {
                // The listener's answer is ignored, so returning false shows no info window here,
                // unlike AMap.
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return markers;
    }

    void draw(Canvas canvas, Resources resources) {
        // A flat colour stands for the map, and no tiles or imagery are drawn for either type,
        // unlike AMap.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? Color.rgb(46, 59, 42) : Color.rgb(242, 239, 233));
        for (Object overlay : overlays) {
            if (overlay instanceof Polygon) {
                ((Polygon) overlay).draw(canvas, projection);
            } else if (overlay instanceof Polyline) {
                ((Polyline) overlay).draw(canvas, projection);
            }
        }
        if (locationActive && myLocation != null) {
            myLocationStyle.draw(canvas, projection, resources, myLocation);
        }
        for (Marker marker : markersByZIndex()) {
            marker.draw(canvas, projection, resources);
        }
    }

    /** The view is destroyed: the location source is switched off and the overlays dropped. */
    void destroy() {
        myLocationEnabled = false;
        updateLocationLayer();
        overlays.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
