/*
 * Has the same envelope shape as the help response, but its data list holds
 * UserCenterHelpSuggestingDataBean entries. Getters return fields as stored, so data may be null.
 */
package com.android.heatfootball.beans;

import java.util.List;

public class UserCenterHelpSuggestingBean {

    public int code;

    public int getCode() {
        return code;
    }

    public String error;

    public String getError() {
        return error;
    }

    public List<UserCenterHelpSuggestingDataBean> data;

    public List<UserCenterHelpSuggestingDataBean> getData() {
        return data;
    }
}
