/*
 * Holds one map point with a weight and a speed. The constructor rejects a null coordinate and
 * stores speed exactly as passed.
 */
package com.android.heatfootball.view;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class SpeedWeightLatLng implements Serializable {
    private static final double DEFAULT_INTENSITY = 1.0;
    public LatLng latLng;
    public double intensity;
    public double speed;

    /**
     * @param latLng    坐标
     * @param intensity 强度
     */
    public SpeedWeightLatLng(LatLng latLng, double intensity, double speed) {
        if (null == latLng) {
            throw new IllegalArgumentException("latLng can not null");
        }
        this.latLng = latLng;
        // The test is negated so that NaN fails it as well as negatives. Either one is replaced by
        // 1.0.
        if (!(intensity >= 0)) {
            this.intensity = DEFAULT_INTENSITY;
        } else {
            this.intensity = intensity;
        }
        this.speed = speed;
    }
}
