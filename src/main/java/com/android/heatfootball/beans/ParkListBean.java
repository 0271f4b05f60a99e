/*
 * Envelope of the nearby park list: a code and a list of ParkListDataBean.
 */
package com.android.heatfootball.beans;

import java.util.List;

public class ParkListBean {

    public int code;

    public int getCode() {
        return code;
    }

    public List<ParkListDataBean> data;

    public List<ParkListDataBean> getData() {
        return data;
    }
}
