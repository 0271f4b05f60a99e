/*
 * Envelope of the match history: a code and the rows of HistoryMatchListDataBean, kept as a
 * LinkedList because the list screen removes rows from it in place.
 */
package com.android.heatfootball.beans;

import java.util.LinkedList;

public class HistoryMatchListBean {

    public int code;

    public int getCode() {
        return code;
    }

    public LinkedList<HistoryMatchListDataBean> data;

    public LinkedList<HistoryMatchListDataBean> getData() {
        return data;
    }
}
