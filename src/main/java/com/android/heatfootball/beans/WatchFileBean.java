/*
 * Pairs a file URL, read from the key "file_url", with a mid. The constructor sets both, and the
 * public fields can still be changed later.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class WatchFileBean {

    public WatchFileBean(String fileUrl, String mid){
        this.fileUrl = fileUrl;
        this.mid = mid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMid() {
        return mid;
    }

    @SerializedName("file_url")
    public String fileUrl;

    public String mid;
}
