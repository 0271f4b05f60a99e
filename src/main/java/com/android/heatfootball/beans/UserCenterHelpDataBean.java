/*
 * One help entry: a question title and the address of its answer page.
 */
package com.android.heatfootball.beans;

public class UserCenterHelpDataBean {

    public String title;

    public String getTitle() {
        return title;
    }

    public String url;

    public String getUrl() {
        return url;
    }
}
