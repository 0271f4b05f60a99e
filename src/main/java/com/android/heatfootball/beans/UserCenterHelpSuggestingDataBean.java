/*
 * One suggestion entry with an id and a title, both kept as strings.
 */
package com.android.heatfootball.beans;

public class UserCenterHelpSuggestingDataBean {

    public String id;

    public String getId() {
        return id;
    }

    public String title;

    public String getTitle() {
        return title;
    }
}
