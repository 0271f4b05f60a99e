/*
 * Envelope of the user's saved parks: a code and a list of ParkHistoryParkListDataBean.
 */
package com.android.heatfootball.beans;

import java.util.List;

public class ParkHistoryParkListBean {

    public int code;

    public int getCode() {
        return code;
    }

    public List<ParkHistoryParkListDataBean> data;

    public List<ParkHistoryParkListDataBean> getData() {
        return data;
    }
}
