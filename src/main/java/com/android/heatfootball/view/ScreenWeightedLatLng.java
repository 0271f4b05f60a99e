package com.android.heatfootball.view;

/**
 * A heat point in bitmap pixels: x and y on the 1298x888 field image and its intensity. check marks
 * a point that falls in one of the selected regions (HeatPointFilter).
 */
public class ScreenWeightedLatLng {
    public int x;
    public int y;
    public double intensity;
    public boolean check;

    public ScreenWeightedLatLng(int x, int y, double intensity) {
        this.x = x;
        this.y = y;
        this.intensity = intensity;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
