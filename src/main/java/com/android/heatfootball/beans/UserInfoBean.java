/*
 * Envelope of a code, an error text and a single UserInfoDataBean, each returned by its getter
 * unchanged.
 */
package com.android.heatfootball.beans;

public class UserInfoBean {

    public int code;

    public int getCode(){
        return code;
    }

    public String error;

    public String getError() {
        return error;
    }

    public UserInfoDataBean data;

    public UserInfoDataBean getData() {
        return data;
    }
}
