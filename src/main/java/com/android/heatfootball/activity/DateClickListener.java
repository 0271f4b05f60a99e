/*
 * Opens a day-only date picker for the birthday when the birthday label is tapped, after logging
 * an "Edit Birth" event to two analytics reporters. Dates can be picked from 1 January 1960 to the
 * day held in the given Time. The picker starts on the activity's birthdayMillis. The result goes
 * to a DateResultHandler built on this listener, which reads activity and view back from its
 * fields.
 */
package com.android.heatfootball.activity;

import app.request.StatisticsReporter;

import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.android.sdk.utils.datetimepicker.widget.DateTimePicker;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.Calendar;
import java.util.Date;

public class DateClickListener implements View.OnClickListener {
    public final AboutUserActivity activity;
    public final Time time;
    public final TextView view;

    public DateClickListener(AboutUserActivity activity, Time time, TextView view) {
        this.activity = activity;
        this.time = time;
        this.view = view;
    }

    @Override
    public void onClick(View view) {

        FlurryAgent.logEvent("Edit Birth");
        StatisticsReporter.report(activity, "Edit Birth", "");

        // One Calendar is reused. It is set to the earliest date and captured, then reset to the
        // latest date.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, 1960);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        final Date startDate = calendar.getTime();

        // This Time is the one onCreate set, so the last selectable day is the date when the form
        // opened, not when the label is tapped.
        calendar.set(Calendar.YEAR, time.year);
        calendar.set(Calendar.MONTH, time.month);
        calendar.set(Calendar.DAY_OF_MONTH, time.monthDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        final Date endDate = calendar.getTime();

        DateTimePicker.Builder paramsBuilder = new DateTimePicker.Builder(activity)
                .setTitle("选择出生日期")
                .setCancelTextColor(0xFF999999)
                .setOkTextColor(activity.getResources().getColor(R.color.reset_btn_colors))
                .setTitleTextColor(activity.getResources().getColor(R.color.bg_black))
                .setSelectedTextColor(activity.getResources().getColor(R.color.bg_black))
                .setKeepLastSelected(true)
                .setShowYMDHMLabel(true)
                .setShowType(DateTimePicker.ShowType.DAY);

        DateTimePicker picker = new DateTimePicker(activity, new DateResultHandler(this), startDate, endDate, paramsBuilder);

        // The preselected date is the activity's current birthdayMillis, so a picked date
        // reappears when the picker is opened again.
        picker.show(new Date(activity.birthdayMillis));
    }
}
