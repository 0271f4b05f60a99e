package com.android.heatfootball.activity;

import app.heatmap.core.TimeUtils;

import com.android.sdk.utils.datetimepicker.widget.DateTimePicker;

import java.util.Date;

/**
 * Writes the picked date back to the activity: birthdayMillis, the formatted birthday string and
 * the label text. It reaches all three through the DateClickListener that created it.
 */
public class DateResultHandler implements DateTimePicker.ResultHandler {
    public final DateClickListener clickListener;

    public DateResultHandler(DateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void handle(Date date) {
        // Millis are set first, because the string is formatted from them.
        clickListener.activity.birthdayMillis = date.getTime();
        clickListener.activity.birthday = TimeUtils.formatDate(clickListener.activity.birthdayMillis);
        clickListener.view.setText(clickListener.activity.birthday);
    }
}
