// Stand-in for AMap's Polyline: a line kept on the map.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Object> overlays;
    private final View host;

    /** Made by the map's addPolyline; the line lives in the map's overlay list until removed. */
    public Polyline(PolylineOptions options, List<Object> overlays, View host) {
        this.options = options;
        this.overlays = overlays;
        this.host = host;
    }

    public void remove() {
        overlays.remove(this);
        host.postInvalidate();
    }

    /** Draws the line; called by the stand-in's map view. */
    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (LatLng point : options.points) {
            Point p = projection.toScreenLocation(point);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        canvas.drawPath(path, paint);
    }
}
