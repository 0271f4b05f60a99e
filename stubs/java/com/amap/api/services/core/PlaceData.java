// Part of the AMap search stand-in (not an AMap class): the named places that PoiSearch and GeocodeSearch
// answer from, read from the data file amap/places.json on the class path, in place of AMap's servers.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {
    private static final String FILE = "amap/places.json";
    private static final double EARTH_RADIUS = 6371008.8;
    private static List<Place> places;

    public static final class Place {
        public final String name;
        /** AMap's six-digit POI type code, e.g. 080105 for a football pitch. */
        public final String type;
        public final LatLonPoint point;
        /** The full written address, province to street number. */
        public final String address;
        public final String city;

        Place(JSONObject json) throws JSONException {
            name = json.getString("name");
            type = json.getString("type");
            point = new LatLonPoint(json.getDouble("lat"), json.getDouble("lon"));
            address = json.getString("address");
            city = json.getString("city");
        }
    }

    private PlaceData() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            try (InputStream in = PlaceData.class.getClassLoader().getResourceAsStream(FILE)) {
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    JSONArray array = new JSONObject(bytes.toString("UTF-8")).getJSONArray("places");
                    for (int i = 0; i < array.length(); i++) {
                        read.add(new Place(array.getJSONObject(i)));
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
