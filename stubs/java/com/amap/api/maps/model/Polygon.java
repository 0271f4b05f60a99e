// Stand-in for AMap's Polygon: a polygon kept on the map, with its inside test.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final List<Object> overlays;
    private final View host;

    /** Made by the map's addPolygon; the polygon lives in the map's overlay list until removed. */
    public Polygon(PolygonOptions options, List<Object> overlays, View host) {
        this.options = options;
        this.overlays = overlays;
        this.host = host;
    }

    /** Even-odd ray test of the point against the corners, in latitude/longitude. */
    public boolean contains(LatLng point) {
        List<LatLng> corners = options.points;
        boolean inside = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            LatLng a = corners.get(i);
            LatLng b = corners.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        overlays.remove(this);
        host.postInvalidate();
    }

    /** Draws the polygon; called by the stand-in's map view. */
    public void draw(Canvas canvas, Projection projection) {
        if (!options.visible || options.points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (LatLng corner : options.points) {
            Point p = projection.toScreenLocation(corner);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.strokeColor);
        paint.setStrokeWidth(options.strokeWidth);
        canvas.drawPath(path, paint);
    }
}
