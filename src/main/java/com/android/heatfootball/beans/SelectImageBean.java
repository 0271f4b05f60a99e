/*
 * One cell of the feedback photo grid: a picked image path, or the add button when isAdd is set.
 */
package com.android.heatfootball.beans;

import android.graphics.Bitmap;

public class SelectImageBean {

    public SelectImageBean(String imagePath, boolean isAdd) {
        this.imagePath = imagePath;
        this.isAdd = isAdd;
    }

    public String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public boolean isAdd;

    /** The decoded picture, once it has loaded. */
    public Bitmap bitmap;

    public boolean isAdd() {
        return isAdd;
    }
}
