/*
 * The version check result: whether an update exists, whether it is forced, its text and the
 * download address.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class CheckAppUpdateDataBean {

    @SerializedName("update_status")
    public int updateStatus;

    public int getUpdateStatus() {
        return updateStatus;
    }

    @SerializedName("must_update")
    public int mustUpdate;

    public int getMustUpdate() {
        return mustUpdate;
    }

    @SerializedName("update_text")
    public String updateText;

    public String getUpdateText() {
        return updateText;
    }

    @SerializedName("download_url")
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
