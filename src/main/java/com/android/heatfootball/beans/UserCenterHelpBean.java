/*
 * Wraps a response of a numeric code, an error text and a list of UserCenterHelpDataBean items,
 * each returned by a plain getter with no conversion.
 */
package com.android.heatfootball.beans;

import java.util.List;

public class UserCenterHelpBean {

    public int code;

    public int getCode() {
        return code;
    }

    public String error;

    public String getError() {
        return error;
    }

    public List<UserCenterHelpDataBean> data;

    public List<UserCenterHelpDataBean> getData() {
        return data;
    }
}
