// Stand-in for AMap's GeocodeSearch (search SDK): reverse geocoding answered from the data file (see
// PlaceData) with the address of the place nearest to the coordinate; the result arrives on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The nearest place in the data file wins however far off, and the query's radius
                // and coordinate type go unread, though AMap uses both.
                PlaceData.Place nearest = null;
                double best = Double.MAX_VALUE;
                for (PlaceData.Place place : PlaceData.places()) {
                    double distance = PlaceData.distance(query.point, place.point);
                    if (distance < best) {
                        best = distance;
                        nearest = place;
                    }
                }
                RegeocodeAddress address = new RegeocodeAddress(nearest == null ? null : nearest.address);
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), CODE_SUCCESS);
                }
            }
        });
    }
}
