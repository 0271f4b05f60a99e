/*
 * Answer to the park creation: a code (1000 = accepted) and an error text.
 */
package com.android.heatfootball.beans;

public class CreateMatchBean {

    public int code;

    public int getCode() {
        return code;
    }

    public String error;

    public String getError() {
        return error;
    }
}
