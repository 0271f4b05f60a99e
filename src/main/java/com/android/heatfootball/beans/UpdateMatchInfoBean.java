/*
 * The parts of one multipart upload: the text fields, and either the heat map image or the
 * feedback photos.
 */
package com.android.heatfootball.beans;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

public class UpdateMatchInfoBean {

    public UpdateMatchInfoBean(Map<String, String> params, Bitmap image) {
        this.params = params;
        this.image = image;
    }

    /**
     * The third argument is not read by the upload.
     */
    public UpdateMatchInfoBean(Map<String, String> params, ArrayList<Bitmap> bitmaps, int type) {
        this.params = params;
        this.bitmaps = bitmaps;
    }

    public Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public ArrayList<Bitmap> bitmaps;

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
