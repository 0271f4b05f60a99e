// Stand-in for AMap's Marker: a marker kept on the map, placed at a coordinate or pinned to a screen pixel.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public final class Marker {
    /** Size in pixels of a marker drawn without an image. */
    private static final int DEFAULT_SIZE = 40;

    private final MarkerOptions options;
    private final List<Object> overlays;
    private final View host;
    private BitmapDescriptor icon;
    private LatLng position;
    private Point pixel;
    private float zIndex;
    private boolean infoWindowShown;

    /** Made by the map's addMarker; the marker lives in the map's overlay list until removed. */
    public Marker(MarkerOptions options, List<Object> overlays, View host) {
        this.options = options;
        this.overlays = overlays;
        this.host = host;
        this.icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
        host.postInvalidate();
    }

    /** Pins the marker to a point of the map view: it stays there while the map moves below it. */
    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
        this.position = null;
        host.postInvalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.postInvalidate();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.postInvalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        overlays.remove(this);
        host.postInvalidate();
    }

    public void destroy() {
        remove();
        icon = null;
    }

    /** Where the image is drawn on the view, or null while the marker has no position. */
    private RectF bounds(Projection projection, Resources resources) {
        Point at = pixel != null ? pixel : position != null ? projection.toScreenLocation(position) : null;
        if (at == null) {
            return null;
        }
        Bitmap bitmap = icon == null ? null : icon.bitmap(resources);
        int width = bitmap == null ? DEFAULT_SIZE : bitmap.getWidth();
        int height = bitmap == null ? DEFAULT_SIZE : bitmap.getHeight();
        float left = at.x - options.anchorU * width;
        float top = at.y - options.anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }

    /** Draws the marker; called by the stand-in's map view. */
    public void draw(Canvas canvas, Projection projection, Resources resources) {
        RectF rect = bounds(projection, resources);
        if (rect == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = icon == null ? null : icon.bitmap(resources);
        if (bitmap == null) {
            paint.setColor(Color.RED);
        }
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, options.alpha))));
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        } else {
            canvas.drawOval(rect, paint);
        }
    }

    /** Whether a touch at (x, y) of the map view falls on the marker's image. */
    public boolean hit(Projection projection, Resources resources, float x, float y) {
        RectF rect = bounds(projection, resources);
        return rect != null && rect.contains(x, y);
    }
}
