/*
 * Draws a radar chart: concentric polygon rings, a label beyond each vertex (optionally with its
 * integer value) and a filled value polygon that grows out from the centre. onSizeChanged fixes
 * the centre and radius. setData supplies the side count, labels, values, colours and text sizes
 * and resets the growth. onDraw paints the rings, then the labels, then the value area. The value
 * area drives its own animation by advancing elapsed and posting a delayed redraw until elapsed
 * reaches duration. angleStep stays 0 until setData runs, which puts every vertex on a single ray.
 */
package com.android.heatfootball.view.radarmap;

import app.guide.radar.RadarData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class RadarMapView extends View {
    /**
     * The drawing loops index labels, values and currentValues from 0 to sides - 1, so each array
     * needs at least this many entries.
     */
    public int sides = 6;// 边数
    /**
     * Distance of the outer ring in pixels. onSizeChanged replaces this default with a value
     * derived from the view size.
     */
    public float radius = 100.f;// 半径
    public Paint labelPaint;// 文案画笔
    public Paint areaPaint;// 区域填充画笔
    public Paint areaStrokePaint;// 区域边线画笔
    public Paint gridFillPaint;// 网格填充画笔
    /**
     * drawLabels picks a value paint by the vertex's angle range, and picks the First or Other
     * variant by index 1 or 4 within a range. setData gives all six value paints the same text
     * size.
     */
    public Paint quadrant1ValuePaint;// 数值画笔
    public Paint quadrant3ValuePaint;// 数值画笔
    public Paint quadrant2ValuePaint;// 数值画笔
    public Paint quadrant4ValuePaint;// 数值画笔
    public Paint quadrant1FirstValuePaint;// 数值画笔
    public Paint quadrant3OtherValuePaint;// 数值画笔

    /**
     * Selects between the two branches of drawLabels: labels only, or each label with its target
     * value beneath it.
     */
    public boolean showValues;//展示数值

    /**
     * The angle between neighbouring vertices in radians, equal to 2π / sides.
     */
    public float angleStep;// 弧度
    public int centerX;// 中心坐标X
    public int centerY;// 中心坐标Y
    /**
     * The value that reaches the outer ring, so a value of 50 is drawn at half the radius.
     */
    public float maxValue = 100;// 最大数值
    public Paint borderPaint;
    public Typeface typeface;

    public String labels[] = {"a", "b", "c", "d", "e", "f"};// 数值标签
    public Double[] values = {25.0, 67.80, 55.40, 89.0, 56.90, 70.0};// 对应标签的数值
    /**
     * One entry per side; setData sizes it.
     */
    public Double[] currentValues = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};// 用作动画的数值

    public RadarMapView(Context context) {
        this(context, null);
    }

    public RadarMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The label paint, the area paint and all six value paints share this typeface.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/SourceHanSansCN-Regular.otf");
        borderPaint = new Paint();
        labelPaint = new Paint();
        labelPaint.setTypeface(typeface);
        areaPaint = new Paint();
        areaStrokePaint = new Paint();
        gridFillPaint = new Paint();
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        labelPaint.setColor(Color.BLUE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        areaPaint.setColor(Color.BLUE);
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setTypeface(typeface);
        areaPaint.setAntiAlias(true);

        // Outline of the value polygon, drawn over its fill at a fixed 2px width.
        areaStrokePaint.setColor(Color.parseColor("#FF0AB25D"));
        areaStrokePaint.setStyle(Paint.Style.STROKE);
        areaStrokePaint.setAntiAlias(true);
        areaStrokePaint.setStrokeWidth(2f);

        gridFillPaint.setColor(Color.parseColor("#126CE6FF"));
        gridFillPaint.setStyle(Paint.Style.FILL);
        gridFillPaint.setAntiAlias(true);

        quadrant3ValuePaint = new Paint();
        quadrant3ValuePaint.setColor(Color.parseColor("#FFFF7D3A"));
        quadrant3ValuePaint.setStyle(Paint.Style.FILL);
        quadrant3ValuePaint.setAntiAlias(true);
        quadrant3ValuePaint.setTypeface(typeface);

        quadrant4ValuePaint = new Paint();
        quadrant4ValuePaint.setColor(Color.parseColor("#FFFAF871"));
        quadrant4ValuePaint.setStyle(Paint.Style.FILL);
        quadrant4ValuePaint.setAntiAlias(true);
        quadrant4ValuePaint.setTypeface(typeface);

        quadrant1ValuePaint = new Paint();
        quadrant1ValuePaint.setColor(Color.parseColor("#FFFF7D3A"));
        quadrant1ValuePaint.setStyle(Paint.Style.FILL);
        quadrant1ValuePaint.setAntiAlias(true);
        quadrant1ValuePaint.setTypeface(typeface);

        quadrant1FirstValuePaint = new Paint();
        quadrant1FirstValuePaint.setColor(Color.parseColor("#FF0AB25D"));
        quadrant1FirstValuePaint.setStyle(Paint.Style.FILL);
        quadrant1FirstValuePaint.setAntiAlias(true);
        quadrant1FirstValuePaint.setTypeface(typeface);

        quadrant2ValuePaint = new Paint();
        quadrant2ValuePaint.setColor(Color.parseColor("#FFFAF871"));
        quadrant2ValuePaint.setStyle(Paint.Style.FILL);
        quadrant2ValuePaint.setAntiAlias(true);
        quadrant2ValuePaint.setTypeface(typeface);

        quadrant3OtherValuePaint = new Paint();
        quadrant3OtherValuePaint.setColor(Color.parseColor("#FF40B1FF"));
        quadrant3OtherValuePaint.setStyle(Paint.Style.FILL);
        quadrant3OtherValuePaint.setAntiAlias(true);
        quadrant3OtherValuePaint.setTypeface(typeface);

    }

    /**
     * With these defaults step is 10 ms and elapsed starts at 100, so the growth runs about 90
     * frames from 10% to just under full size. setData starts it again.
     */
    public float duration = 1000;// 整个动画过程执行时间
    public float baseValue = 100; // 动画分段数
    public float elapsed = baseValue;
    /**
     * With the defaults this is 10. It serves both as the per-frame increment of elapsed and as
     * the redraw delay in milliseconds.
     */
    public float step = duration / baseValue; // 每次执行时间

    public final void drawValueArea(Canvas canvas) {
        Path path = new Path();
        float[] x = new float[sides];
        float[] y = new float[sides];
        for (int i = 0; i < sides; i++) {
            // The fraction of the outer radius. For example, 67.8 with maxValue 100 places the
            // vertex at 0.678 × radius.
            float number = (float) (currentValues[i] / maxValue);
            // The +0.5 radian offset matches drawGridRings and drawLabels, so the corners lie on
            // the ring spokes. Canvas y grows downward, so angles run clockwise.
            x[i] = (float) (centerX + radius * number * Math.cos(angleStep * i + 0.5));
            y[i] = (float) (centerY + radius * number * Math.sin(angleStep * i + 0.5));
            if (i == 0) {
                path.moveTo(x[i], y[i]);
            } else {
                path.lineTo(x[i], y[i]);
            }

            // 绘制小圆点
            areaPaint.setStyle(Paint.Style.FILL);
            // Each vertex gets a 6px area-coloured dot with a 4px label-coloured centre. The
            // translucent fill is painted over them afterwards.
            canvas.drawCircle(x[i], y[i], 6f, areaPaint);
            canvas.drawCircle(x[i], y[i], 4f, labelPaint);
        }
        path.close();

        // This alpha stays on areaPaint, so dots on later frames are also drawn at 130 until
        // setData sets a new area colour.
        areaPaint.setAlpha(130);
        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, areaPaint);
        canvas.drawPath(path, areaStrokePaint);

        // 重新计算每个变化的值
        elapsed += step;
        if (elapsed < duration) {
            for (int i = 0; i < sides; i++) {
                // For example, 55.4 at elapsed 500 of 1000 gives 27.7.
                currentValues[i] = values[i] * elapsed / duration;
            }
            // Once elapsed reaches duration no redraw is posted, and the polygon stays at the last
            // computed values.
            postInvalidateDelayed((long) step);
        }
    }

    /**
     * 绘制正多边形
     *
     * @param canvas 画布
     */
    public final void drawGridRings(Canvas canvas) {
        Path path = new Path();
        // Rings sit at multiples of this spacing from 1 to sides - 1, so the last one lies exactly
        // at radius. With six sides and radius 100 they are at 20, 40, 60, 80 and 100.
        float r = radius / (sides - 1);// 相邻两圈的间距
        float[] x = new float[sides];// 对应边的x坐标顶点
        float[] y = new float[sides];// 对应边的y坐标顶点

        for (int i = 1; i < sides; i++) {
            float curR = r * i;// 当前半径
            path.reset();
            for (int j = 0; j < sides; j++) {
                x[j] = (float) (centerX + curR * Math.cos(angleStep * j + 0.5));
                y[j] = (float) (centerY + curR * Math.sin(angleStep * j + 0.5));
                if (j == 0) {
                    path.moveTo(x[j], y[j]);
                }
                path.lineTo(x[j], y[j]);
            }
            path.close();
            // Each ring gets a border and then a translucent fill. Every larger ring's fill also
            // covers the smaller ones, so the centre is shaded sides - 1 times.
            canvas.drawPath(path, borderPaint);
            canvas.drawPath(path, gridFillPaint);
        }
    }

    /**
     * 绘制外部文案
     *
     * @param canvas 画布
     */
    public final void drawLabels(Canvas canvas) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // One line height, used both to push labels out past the ring and to stack a value one
        // line below its label.
        float fontHeight = fm.descent - fm.ascent;
        if (!showValues) {
            for (int i = 0; i < sides; i++) {
                // The anchor sits half a line beyond the outer ring on the vertex's spoke.
                float x = (float) (centerX + (radius + fontHeight / 2) * Math.cos(angleStep * i + 0.5));
                float y = (float) (centerY + (radius + fontHeight / 2) * Math.sin(angleStep * i + 0.5));
                // The ranges test angleStep * i without the 0.5 offset. With six sides, indices 0
                // and 1 take the first branch, 2 and 3 the second, 4 the third and 5 the fourth.
                if (angleStep * i >= 0.f && angleStep * i <= Math.PI / 2) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    // Index 1 is centred and moved down half a line. With six sides its drawn
                    // angle, π/3 + 0.5 ≈ 1.55 rad, points almost straight down.
                    if (i == 1) {
                        canvas.drawText(labels[i], x - tempWidth / 2, y + fontHeight / 3 + fontHeight / 2, labelPaint);
                    } else {
                        canvas.drawText(labels[i], x, y + fontHeight / 3, labelPaint);
                    }
                } else if (angleStep * i > Math.PI / 2 && angleStep * i <= Math.PI) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    // The text ends at the anchor, so it extends away from the chart on the left
                    // side.
                    canvas.drawText(labels[i], x - tempWidth, y + fontHeight / 3, labelPaint);
                } else if (angleStep * i > Math.PI && angleStep * i < Math.PI * 3 / 2) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    // Index 4 is centred. With six sides its drawn angle, 4π/3 + 0.5 ≈ 4.69 rad,
                    // points almost straight up.
                    if (i == 4) {
                        canvas.drawText(labels[i], x - tempWidth / 2, y, labelPaint);
                    } else {
                        canvas.drawText(labels[i], x - tempWidth, y, labelPaint);
                    }
                } else if (angleStep * i > Math.PI * 3 / 2 && angleStep * i <= Math.PI * 2) {
                    canvas.drawText(labels[i], x, y, labelPaint);
                }
            }
        } else {
            for (int i = 0; i < sides; i++) {
                float x = (float) (centerX + (radius + fontHeight / 2) * Math.cos(angleStep * i + 0.5));
                float y = (float) (centerY + (radius + fontHeight / 2) * Math.sin(angleStep * i + 0.5));
                if (angleStep * i >= 0.f && angleStep * i <= Math.PI / 2) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    if (i == 1) {
                        // intValue truncates, so 67.8 shows as 67. The target values are shown
                        // here, not the animated ones.
                        String value = values[i].intValue() + "";
                        float tempValueWidth = quadrant1FirstValuePaint.measureText(value);
                        canvas.drawText(labels[i], x - tempWidth / 2, y + fontHeight / 3 + fontHeight / 2, labelPaint);
                        canvas.drawText(value, x - tempValueWidth / 2, y + fontHeight / 3
                                + fontHeight / 2 + fontHeight, quadrant1FirstValuePaint);
                    } else {
                        String value = values[i].intValue() + "";
                        float tempValueWidth = quadrant1ValuePaint.measureText(value);
                        canvas.drawText(labels[i], x, y + fontHeight / 3, labelPaint);
                        // The label starts at x, so its centre is x + tempWidth / 2, and the value
                        // is centred on that point one line lower.
                        canvas.drawText(value + "", x + tempWidth / 2 - tempValueWidth / 2, y + fontHeight / 3 + fontHeight, quadrant1ValuePaint);
                    }
                } else if (angleStep * i > Math.PI / 2 && angleStep * i <= Math.PI) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    String value = values[i].intValue() + "";
                    float tempValueWidth = quadrant2ValuePaint.measureText(value);
                    canvas.drawText(labels[i], x - tempWidth, y + fontHeight / 3, labelPaint);
                    // Here the label ends at x, so its centre is x - tempWidth / 2.
                    canvas.drawText(value, x - tempWidth / 2 - tempValueWidth / 2, y + fontHeight / 3 + fontHeight, quadrant2ValuePaint);
                } else if (angleStep * i > Math.PI && angleStep * i < Math.PI * 3 / 2) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    if (i == 4) {
                        String value = values[i].intValue() + "";
                        float tempValueWidth = quadrant3ValuePaint.measureText(value);
                        // At the top vertex the label is lifted one line so that the value can sit
                        // on the anchor's baseline.
                        canvas.drawText(labels[i], x - tempWidth / 2, y - fontHeight, labelPaint);
                        canvas.drawText(value, x - tempValueWidth / 2, y, quadrant3ValuePaint);
                    } else {
                        String value = values[i].intValue() + "";
                        float tempValueWidth = quadrant3OtherValuePaint.measureText(value);
                        canvas.drawText(labels[i], x - tempWidth, y, labelPaint);
                        canvas.drawText(value, x - tempWidth / 2 - tempValueWidth / 2, y + fontHeight, quadrant3OtherValuePaint);
                    }
                } else if (angleStep * i > Math.PI * 3 / 2 && angleStep * i <= Math.PI * 2) {
                    float tempWidth = labelPaint.measureText(labels[i]);
                    String value = values[i].intValue() + "";
                    float tempValueWidth = quadrant4ValuePaint.measureText(value);
                    canvas.drawText(labels[i], x, y, labelPaint);
                    canvas.drawText(value, x + tempWidth / 2 - tempValueWidth / 2, y + fontHeight, quadrant4ValuePaint);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing order layers the value polygon on top. drawValueArea also posts the next
        // frame, so the animation advances only through onDraw.
        drawGridRings(canvas);
        drawLabels(canvas);
        drawValueArea(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // The integer division happens before scaling. For example, 500×301 gives 150 × 0.4 =
        // 60px, and the labels sit beyond that radius.
        radius = Math.min(w, h) / 2 * 0.4f;
    }

    /**
     * 设置数据
     *
     * @param radarData 雷达数据
     */
    public void setData(RadarData radarData) {
        sides = radarData.getSides();
        // For example, six sides give π/3.
        angleStep = (float) (Math.PI * 2 / sides);
        borderPaint.setColor(radarData.getBorderColor());
        this.labels = radarData.getLabels();
        // Labels are drawn 4 units larger than the value text.
        this.labelPaint.setTextSize(radarData.getTextSize() + 4);

        this.quadrant3ValuePaint.setTextSize(radarData.getTextSize());
        this.quadrant4ValuePaint.setTextSize(radarData.getTextSize());
        this.quadrant1ValuePaint.setTextSize(radarData.getTextSize());
        this.quadrant1FirstValuePaint.setTextSize(radarData.getTextSize());
        this.quadrant2ValuePaint.setTextSize(radarData.getTextSize());
        this.quadrant3OtherValuePaint.setTextSize(radarData.getTextSize());
        this.labelPaint.setColor(radarData.getLabelColor());
        this.areaPaint.setColor(radarData.getAreaColor());
        this.values = radarData.getValues();
        // The animation starts again from nothing, with one value per side.
        currentValues = new Double[sides];
        Arrays.fill(currentValues, 0.0);
        // Resetting elapsed restarts the growth. No redraw is requested here, so the animation
        // begins on the next onDraw.
        elapsed = baseValue;
        showValues = radarData.isShowValues();
    }
}
