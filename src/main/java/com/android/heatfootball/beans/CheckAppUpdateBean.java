/*
 * Envelope of the version check: a code, an error text and one CheckAppUpdateDataBean.
 */
package com.android.heatfootball.beans;

public class CheckAppUpdateBean {

    public int code;

    public int getCode() {
        return code;
    }

    public CheckAppUpdateDataBean data;

    public CheckAppUpdateDataBean getData() {
        return data;
    }
}
