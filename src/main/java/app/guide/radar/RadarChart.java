/*
 * Draws a six-axis radar chart onto a canvas using only static state. drawChart creates fresh
 * paints, resets sides, angle step, labels and radius, and stores the caller's center and values.
 * It then draws the grid rings, the labels and the data polygon in that order, so the polygon sits
 * on top. The three draw helpers read those fields directly, and calling them before drawChart
 * meets null paints.
 */
package app.guide.radar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class RadarChart {
    public static int sides = 6;
    /**
     * Rotation in radians added to every axis angle, so the first axis points 0.5 rad below the
     * positive x axis instead of along it.
     */
    private static final double initDelta = 0.5;
    public static float angleStep;
    public static float radius = 100;
    /**
     * Value that maps to the full radius; larger values plot outside the outer ring.
     */
    public static float maxValue = 100;
    public static int centerX, centerY;
    public static Double[] values = new Double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    public static String[] labels = new String[]{"a", "b", "c", "d", "e", "f"};

    public static Paint labelPaint;
    public static Paint dataPaint;
    public static Paint dataStrokePaint;
    public static Paint gridStrokePaint;
    public static Paint gridFillPaint;

    public static void drawGridRings(final Canvas canvas) {
        Path ringPath = new Path();
        // Ring spacing: with radius 60 and six sides, 60 / 5 = 12, giving rings at 12, 24, 36, 48
        // and 60 for s = 1 to 5, with no ring at the center.
        final float incr = radius / (sides - 1);

        for (int s = 1; s < sides; ++s) {

            final float r = incr * s;
            ringPath.reset();

            for (int i = 0; i < sides; i++) {
                float x = (float) (centerX + r * Math.cos(initDelta + angleStep * i));
                float y = (float) (centerY + r * Math.sin(initDelta + angleStep * i));

                if (i == 0)
                    ringPath.moveTo(x, y);
                ringPath.lineTo(x, y);
            }

            ringPath.close();
            // Each ring is stroked and then filled with the translucent fill, so inner areas
            // collect one fill layer per enclosing ring.
            canvas.drawPath(ringPath, gridStrokePaint);
            canvas.drawPath(ringPath, gridFillPaint);
        }
    }

    public static void drawDataPolygon(final Canvas canvas) {
        Path dataPath = new Path();

        for (int s = 0; s < sides; ++s) {
            // Normalises each value by maxValue, so 50 becomes 0.5 and lands 30 pixels out when
            // the radius is 60; a null entry fails on unboxing.
            float dataValue = (float) (values[s] / maxValue);

            float x = (float) (centerX + radius * dataValue * Math.cos(initDelta + angleStep * s));
            float y = (float) (centerY + radius * dataValue * Math.sin(initDelta + angleStep * s));

            if (s == 0)
                dataPath.moveTo(x, y);
            else
                dataPath.lineTo(x, y);

            // Each vertex gets a 6-pixel dot in the data color overlaid by a 4-pixel dot in the
            // label color, leaving a colored ring.
            dataPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, 6, dataPaint);
            canvas.drawCircle(x, y, 4, labelPaint);
        }
        dataPath.close();
        // Alpha 130 replaces the data color's own alpha for the polygon; drawChart makes new
        // paints on every call, so this change does not carry into the next chart.
        dataPaint.setAlpha(130);
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(dataPath, dataPaint);
        canvas.drawPath(dataPath, dataStrokePaint);
    }

    public static void drawLabels(final Canvas canvas) {

        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // Line height of the label font; labels sit half a line beyond the radius.
        float delta = fm.descent - fm.ascent;

        for (int s = 0; s < sides; s++) {
            float x = (float) (centerX + (radius + delta / 2) * Math.cos(initDelta + angleStep * s));
            float y = (float) (centerY + (radius + delta / 2) * Math.sin(initDelta + angleStep * s));

            // The branches test angleStep * s without initDelta: with six sides, s 0 and 1 fall in
            // the first branch, 2 in the second, 4 in the third and 5 in the fourth, while s = 3
            // sits on the π boundary, so float rounding of angleStep decides its branch.
            if (angleStep * s >= 0 && angleStep * s <= Math.PI / 2) {
                float w = labelPaint.measureText(labels[s]);
                if (s == 1) {
                    // Values are truncated for display, so 72.9 prints as 72; for s == 1 the label
                    // and value are centered on the point and pushed down half a line.
                    String n = values[s].intValue() + "";
                    float v = labelPaint.measureText(n);
                    canvas.drawText(labels[s], x - w / 2, y + delta / 3 + delta / 2, labelPaint);
                    canvas.drawText(n, x - v / 2, y + delta / 3 + delta / 2 + delta, labelPaint);
                } else {
                    String n = values[s].intValue() + "";
                    float v = labelPaint.measureText(n);
                    canvas.drawText(labels[s], x, y + delta / 3, labelPaint);
                    canvas.drawText(n, x + w / 2 - v / 2, y + delta / 3 + delta, labelPaint);
                }
            } else if ((angleStep * s > Math.PI / 2) && (angleStep * s <= Math.PI)) {
                float w = labelPaint.measureText(labels[s]);
                String n = values[s].intValue() + "";
                float v = labelPaint.measureText(n);
                canvas.drawText(labels[s], x - w, y + delta / 3, labelPaint);
                canvas.drawText(n, x - w / 2 - v / 2, y + delta / 3 + delta, labelPaint);
            } else if ((angleStep * s > Math.PI) && (angleStep * s < 3 * Math.PI / 2)) {
                float w = labelPaint.measureText(labels[s]);
                // s == 4 centers the label one line above the point, with the value on the point's
                // baseline; other indices in this range end the label at x.
                if (s == 4) {
                    String n = values[s].intValue() + "";
                    float v = labelPaint.measureText(n);
                    canvas.drawText(labels[s], x - w / 2, y - delta, labelPaint);
                    canvas.drawText(n, x - v / 2, y, labelPaint);
                } else {
                    String n = values[s].intValue() + "";
                    float v = labelPaint.measureText(n);
                    canvas.drawText(labels[s], x - w, y, labelPaint);
                    canvas.drawText(n, x - w / 2 - v / 2, y + delta, labelPaint);
                }
            } else if ((angleStep * s > 3 * Math.PI / 2) && (angleStep * s <= 2 * Math.PI)) {
                float w = labelPaint.measureText(labels[s]);
                String n = values[s].intValue() + "";
                float v = labelPaint.measureText(n);
                canvas.drawText(labels[s], x, y, labelPaint);
                canvas.drawText(n, x + w / 2 - v / 2, y + delta, labelPaint);
            }
        }
    }

    public static void drawChart(Canvas canvas, int centerX, int centerY, Double[] data) {
        gridStrokePaint = new Paint();
        labelPaint = new Paint();
        dataPaint = new Paint();
        dataStrokePaint = new Paint();
        gridFillPaint = new Paint();

        gridStrokePaint.setColor(Color.BLUE);
        gridStrokePaint.setStyle(Paint.Style.STROKE);
        gridStrokePaint.setAntiAlias(true);
        gridStrokePaint.setStrokeWidth(2);

        labelPaint.setColor(Color.BLUE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);

        dataPaint.setColor(Color.BLUE);
        dataPaint.setStyle(Paint.Style.STROKE);
        dataPaint.setAntiAlias(true);

        dataStrokePaint.setColor(Color.parseColor("#FFFAF871"));
        dataStrokePaint.setStyle(Paint.Style.STROKE);
        dataStrokePaint.setAntiAlias(true);
        dataStrokePaint.setStrokeWidth(3);

        gridFillPaint.setColor(Color.parseColor("#17FFFFFF"));
        gridFillPaint.setStyle(Paint.Style.FILL);
        gridFillPaint.setAntiAlias(true);

        // sides and angleStep are reset on every call, putting the axes 2π/6 ≈ 1.047 rad apart.
        sides = 6;
        angleStep = (float) (2 * Math.PI / sides);
        gridStrokePaint.setColor(Color.parseColor("#66FFFFFF"));
        labels = new String[]{"身体", "防守", "速度", "积极性", "进攻", "耐力"};
        labelPaint.setTextSize(22);
        labelPaint.setColor(Color.parseColor("#FFFFFFFF"));
        dataPaint.setColor(Color.parseColor("#B3FF7D3A"));
        // Stores the caller's array itself, which needs at least six non-null entries for the draw
        // steps.
        values = data;

        RadarChart.centerX = centerX;
        RadarChart.centerY = centerY;
        // Math.min(240, 240) / 2 is the integer 120, and times 0.5 gives a fixed radius of 60
        // whatever the canvas size.
        radius = (float) (Math.min(240, 240) / 2 * 0.5f);

        drawGridRings(canvas);
        drawLabels(canvas);
        drawDataPolygon(canvas);
    }
}
