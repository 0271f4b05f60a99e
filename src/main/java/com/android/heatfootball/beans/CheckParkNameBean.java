/*
 * Answer to the park name check: a code (1000 = accepted) and an error text.
 */
package com.android.heatfootball.beans;

public class CheckParkNameBean {

    public int code;

    public int getCode() {
        return code;
    }

    public String error;

    public String getError() {
        return error;
    }
}
