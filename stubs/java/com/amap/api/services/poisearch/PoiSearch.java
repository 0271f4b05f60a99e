// Stand-in for AMap's PoiSearch (search SDK): finds places of the data file (see PlaceData) by keyword,
// type and city, within the search bound nearest first, one page; the result arrives on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;

        /** Empty strings match every name, type and city; types may be joined with '|'. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of radius metres around center. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search();
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private PoiResult search() {
        final SearchBound within = bound;
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            // Keyword and city are plain case-sensitive substring tests on the data file's name
            // and city fields.
            if (matchesType(place.type) && matchesText(place.name, query.keyword) && matchesText(place.city, query.city)
                    && (within == null || PlaceData.distance(within.center, place.point) <= within.radius)) {
                found.add(place);
            }
        }
        // Without a bound, the page keeps the order of the data file.
        if (within != null) {
            Collections.sort(found, new Comparator<PlaceData.Place>() {
                @Override
                public int compare(PlaceData.Place a, PlaceData.Place b) {
                    return Double.compare(PlaceData.distance(within.center, a.point),
                            PlaceData.distance(within.center, b.point));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < query.pageSize; i++) {
            // Only the name is kept, as the title; AMap's PoiItem also carries the address, point
            // and type code, which this one lacks.
            page.add(new PoiItem(found.get(i).name));
        }
        return new PoiResult(page);
    }

    /** A code ending in 00 or 0000 names a whole category: it matches every type that starts alike. */
    private boolean matchesType(String placeType) {
        if (query.type == null || query.type.isEmpty()) {
            return true;
        }
        for (String code : query.type.split("\\|")) {
            String prefix = code.trim();
            while (prefix.length() > 2 && prefix.endsWith("00")) {
                prefix = prefix.substring(0, prefix.length() - 2);
            }
            if (!prefix.isEmpty() && placeType.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesText(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || value.contains(wanted);
    }
}
