// Stand-in for AMap's MyLocationStyle: how the my-location dot looks and how the camera follows it.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.Projection;

public final class MyLocationStyle {
    /** Metres per degree of latitude. */
    private static final double METERS_PER_DEGREE = 111320.0;

    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private int radiusFillColor = Color.argb(100, 0, 0, 180);
    private int strokeColor = Color.argb(255, 0, 0, 220);
    private float strokeWidth = 1f;
    private long interval = 1000;
    // Types 1 to 4 move the camera to each fix (1 only to the first one); 0 and 5 to 7 leave it.
    private int myLocationType = 4;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /** How often the map asks for a fix, in milliseconds; a location source set on the map decides itself. */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** Draws the dot and its accuracy circle at the fix; called by the stand-in's map view. */
    public void draw(Canvas canvas, Projection projection, Resources resources, Location fix) {
        if (!showMyLocation) {
            return;
        }
        Point center = projection.toScreenLocation(new LatLng(fix.getLatitude(), fix.getLongitude()));
        Point edge = projection.toScreenLocation(
                new LatLng(fix.getLatitude() + fix.getAccuracy() / METERS_PER_DEGREE, fix.getLongitude()));
        float radius = Math.abs(center.y - edge.y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(radiusFillColor);
        canvas.drawCircle(center.x, center.y, radius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        Bitmap bitmap = icon == null ? null : icon.bitmap(resources);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, center.x - anchorU * bitmap.getWidth(),
                    center.y - anchorV * bitmap.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(center.x, center.y, 12f, paint);
        }
    }
}
