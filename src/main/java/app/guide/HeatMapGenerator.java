package app.guide;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

/**
 * Draws the heat map of a match: each point adds its intensity at (x, y), falling off linearly to
 * zero at the radius; the summed intensity, relative to its highest value, is coloured from cold
 * (blue) to hot (red) into a bitmap of the given size, transparent where nothing was added.
 */
public class HeatMapGenerator {
    /**
     * Colour stops from cold to hot.
     */
    private static final int[] GRADIENT = {
            Color.rgb(0, 0, 255), Color.rgb(0, 255, 255), Color.rgb(0, 255, 0),
            Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)};

    private LinkedList<ScreenWeightedLatLng> points;
    private double radius;
    private final int width;
    private final int height;
    private final int opacity;

    private HeatMapGenerator(HeatMapBuilder builder) {
        this.points = builder.points;
        this.radius = builder.radius;
        this.width = builder.width;
        this.height = builder.height;
        this.opacity = builder.opacity;
    }

    /**
     * Replaces the points drawn.
     */
    public void updateWeightedData(LinkedList<ScreenWeightedLatLng> points) {
        this.points = points;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public Bitmap generateBitmap() {
        float[] heat = new float[width * height];
        float max = 0;
        if (points != null && radius > 0) {
            int r = (int) Math.ceil(radius);
            for (ScreenWeightedLatLng point : points) {
                if (point.intensity <= 0) {
                    continue;
                }
                for (int y = Math.max(0, point.y - r); y <= Math.min(height - 1, point.y + r); y++) {
                    for (int x = Math.max(0, point.x - r); x <= Math.min(width - 1, point.x + r); x++) {
                        double d = Math.hypot(x - point.x, y - point.y);
                        if (d < radius) {
                            int i = y * width + x;
                            heat[i] += (float) (point.intensity * (1 - d / radius));
                            if (heat[i] > max) {
                                max = heat[i];
                            }
                        }
                    }
                }
            }
        }
        int[] pixels = new int[width * height];
        if (max > 0) {
            for (int i = 0; i < pixels.length; i++) {
                if (heat[i] > 0) {
                    pixels[i] = colour(heat[i] / max);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The gradient colour of t in (0, 1]; the alpha rises over the coldest quarter so the edges
     * fade out.
     */
    private int colour(float t) {
        float position = t * (GRADIENT.length - 1);
        int index = Math.min((int) position, GRADIENT.length - 2);
        float f = position - index;
        int from = GRADIENT[index];
        int to = GRADIENT[index + 1];
        int alpha = Math.round(opacity * Math.min(1f, t * 4));
        return Color.argb(alpha,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    public static class HeatMapBuilder {
        private LinkedList<ScreenWeightedLatLng> points;
        private double radius;
        private int width;
        private int height;
        private int opacity = 255;

        /**
         * The first points; the generator's updateWeightedData replaces them.
         */
        public void setWeightedData(LinkedList<ScreenWeightedLatLng> points) {
            this.points = points;
        }

        /**
         * Radius of a point's spread, in pixels.
         */
        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Alpha of the hottest colours, 0-255 (255 unless set).
         */
        public void opacity(int opacity) {
            this.opacity = opacity;
        }

        public HeatMapGenerator build() {
            return new HeatMapGenerator(this);
        }
    }
}
