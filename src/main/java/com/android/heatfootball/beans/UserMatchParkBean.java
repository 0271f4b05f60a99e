/*
 * Envelope of a code, an error text and one UserMatchParkDataBean, exposed by getters that return
 * the fields unchanged.
 */
package com.android.heatfootball.beans;

public class UserMatchParkBean {

    public int code;
    public String error;
    public UserMatchParkDataBean data;

    public int getCode() {
        return code;
    }

    public UserMatchParkDataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
