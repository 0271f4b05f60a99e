/*
 * The first step of importing a watch match: the user confirms or changes the time window in which
 * they played, and next reads that window's session from Huawei Health through HealthKitClient.
 * The session becomes a FieldCorners, which goes on with the chosen field to ChooesFieldActivity.
 * newbie/NewbieFootballConfirmPlayTime is the guided copy of this screen.
 */
package com.android.heatfootball.activity;

import app.guide.ActivityHelper;
import app.health.kit.HealthKitClient;
import app.heatmap.core.TimeUtils;
import app.request.StatisticsReporter;
import app.route.callback.ReadCallback;
import app.route.model.FieldCorners;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import app.util.ToastUtil;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.activity.dialog.HeatFootballHelpDialog;
import com.android.heatfootball.beans.HWParkListDataBean;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.flurry.android.FlurryAgent;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.yumimobi.heatfootball.hw.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The play window lives in startTime and endTime, which are epoch milliseconds, plus dayStartTime.
 * onCreate seeds them, the time dialog replaces them, showPlayTime displays them and readSession
 * sends them to HealthKitClient.
 */
public class FootballConfirmPlayTime extends Activity {

    /**
     * The field chosen on the fields tab; null when the match is started from the start tab.
     * launch sets it before the activity starts.
     */
    public static ParkHistoryParkListDataBean field;

    /**
     * This is the start of the day that holds startTime. showTimeDialog uses it to preselect the
     * day spinner. It is derived from startTime rather than endTime, so a window that crosses
     * midnight belongs to its first day.
     */
    public long dayStartTime;
    public long startTime;
    public long endTime;
    /**
     * This is loaded in onCreate before setupHelpLink runs, because that method applies it to the
     * help text.
     */
    public Typeface typeface;
    public TextView dayTime, startTimeView, endTimeView;

    /**
     * The field goes through a static rather than an extra, and the Bundle stays empty. Passing
     * null clears a field left by an earlier launch, so chooseField then sends no park.
     */
    public static synchronized void launch(Context context, ParkHistoryParkListDataBean data) {
        field = data;
        Intent intent = new Intent(context, FootballConfirmPlayTime.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * This builds the help line as one spannable: the whole text is scaled to 80%, and the
     * bracketed title is coloured green and made tappable.
     */
    public final void setupHelpLink(Activity activity, TextView textView) {
        String helpText = "阅读《使用说明》教你使用热力足球";
        SpannableStringBuilder sp = new SpannableStringBuilder(helpText);

        // Span ends are exclusive: 0..16 covers the whole text and 2..8 the bracketed title.
        sp.setSpan(new RelativeSizeSpan(0.8f), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3BB15C")), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View widget) {
                           // A second tap within 2000 ms opens no second help dialog.
                           if (ClickGuard.checkRepeat(R.id.heat_football_help, 2000L)) {
                           } else {
                               HeatFootballHelpDialog.openHelpDialog(FootballConfirmPlayTime.this);
                           }
                       }

                       @Override
                       public void updateDrawState(TextPaint ds) {
                           // super is not called here, so ClickableSpan's default link colour and
                           // underline are not applied. The title is drawn only in this green.
                           ds.setColor(Color.parseColor("#3BB15C"));
                       }
                   }
                , 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setTypeface(typeface);

        textView.setText(sp);
    }

    /**
     * The authorisation that readSession starts when Huawei Health refuses the read answers here;
     * HealthKitClient shows its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HealthKitClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is translucent from KitKat on, so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //窗口扩展到非使用区，最初始状态
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            //布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //取消全屏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // FULLSCREEN is cleared so the status bar stays visible while the layout flags below let
        // the content reach under it.
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        //布局扩展到整个屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.heat_football_confirm_time);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");

        ActivityHelper.setup(this);

        // The default play window is the last two hours.
        endTime = System.currentTimeMillis();
        // The window defaults to 2*60*60*1000 = 7,200,000 ms, which is two hours and fits in int
        // arithmetic. If the screen opens at 20:30, the window is 18:30 to 20:30.
        startTime = endTime - 2 * 60 * 60 * 1000;

        // If the screen opens at 01:00, startTime is 23:00 the day before, and that earlier day
        // becomes dayStartTime and the day shown.
        dayStartTime = TimeUtils.getDayStart(startTime);
        dayTime = (TextView) findViewById(R.id.heat_football_confirm_day_time);
        startTimeView = (TextView) findViewById(R.id.heat_football_confirm_start_time);
        endTimeView = (TextView) findViewById(R.id.heat_football_confirm_end_time);
        TextView setTimeButton = (TextView) findViewById(R.id.heat_football_confirm_time_reset);
        TextView nextButton = (TextView) findViewById(R.id.heat_football_confirm_time_next);
        TextView helpTextView = (TextView) findViewById(R.id.heat_football_help);

        TextView title1View = (TextView) findViewById(R.id.heat_football_confirm_time_title);
        TextView title2View = (TextView) findViewById(R.id.heat_football_confirm_title);
        TextView title3View = (TextView) findViewById(R.id.heat_football_confirm_time_title1);
        TextView title4View = (TextView) findViewById(R.id.heat_football_confirm_time_text);
        ImageView backView = (ImageView) findViewById(R.id.heat_football_confirm_backview);
        dayTime.setTypeface(typeface);
        startTimeView.setTypeface(typeface);
        endTimeView.setTypeface(typeface);
        setTimeButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        title3View.setTypeface(typeface);
        title1View.setTypeface(typeface);
        title2View.setTypeface(typeface);
        title4View.setTypeface(typeface);
        // The times are displayed only after the three views are found and the default window is
        // set.
        showPlayTime();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });

        // The press animation runs first, and the tap is acted on in onAnimationEnd.
        ViewAnimations.attachPressAnimation(nextButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // One read at a time: HealthKitClient keeps a run's totals in shared fields.
                if (ClickGuard.checkRepeat(R.id.heat_football_confirm_time_next, 5000)) {
                    return;
                }
                // The same "Confirm Time" event goes to Flurry and to the app's own statistics
                // endpoint.
                FlurryAgent.logEvent("Confirm Time");
                StatisticsReporter.report(FootballConfirmPlayTime.this, "Confirm Time", "");
                readSession();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // This runs last in onCreate, so typeface is already loaded.
        setupHelpLink(this, helpTextView);
    }

    /**
     * The date shown comes from startTime alone, so a default window crossing midnight shows its
     * start date.
     */
    public final void showPlayTime() {
        dayTime.setText(TimeUtils.formatDate(startTime));
        startTimeView.setText(TimeUtils.formatTime(startTime));
        endTimeView.setText(TimeUtils.formatTime(endTime));
    }

    /**
     * Lets the user pick the day (today or one of the six days before) and the start and end of
     * the window on it, in quarter hours; the current window is preselected.
     */
    public final void showTimeDialog() {
        // Index i holds the midnight i days back, so 0 is today. The days list holds matching
        // labels, which lets a spinner position index both lists.
        final LinkedList<Long> dayStarts = new LinkedList<>();
        LinkedList<String> days = new LinkedList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.getDayStart(System.currentTimeMillis()));
        for (int i = 0; i < 7; i++) {
            dayStarts.add(calendar.getTimeInMillis());
            days.add(TimeUtils.formatDate(calendar.getTimeInMillis()));
            // Stepping back with Calendar rather than subtracting 24 hours keeps each entry at
            // midnight across month ends and daylight-saving changes.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        LinkedList<String> times = new LinkedList<>();
        // There are 96 quarter hours in a day. For example, i = 37 gives 37/4 = 9 and 37%4*15 =
        // 15, which is "09:15".
        for (int i = 0; i < 96; i++) {
            times.add(String.format("%02d:%02d", i / 4, i % 4 * 15));
        }

        final Spinner daySpinner = newSpinner(days);
        final Spinner startSpinner = newSpinner(times);
        final Spinner endSpinner = newSpinner(times);
        // LinkedList.indexOf compares with Long.equals, so the boxed value matches by value. A day
        // not among the seven returns -1, and the clamp turns that into today.
        daySpinner.setSelection(Math.max(0, dayStarts.indexOf(dayStartTime)));
        // The start snaps down to its quarter, so 18:37 gives 18*4 + 37/15 = 74, which is "18:30".
        // Confirming without any change still rounds the window to quarter boundaries.
        startSpinner.setSelection(quarterOfDay(startTime));
        endSpinner.setSelection(quarterOfDay(endTime));

        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // This converts 16 dp to pixels for the current screen density.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, 0);
        box.addView(daySpinner);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Both spinners get width 0 and weight 1, so they split the row equally around the "to"
        // label.
        row.addView(startSpinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView toView = new TextView(this);
        toView.setText(R.string.time_to);
        row.addView(toView);
        row.addView(endSpinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        box.addView(row);

        // A null negative listener just dismisses the dialog and leaves the window unchanged.
        new AlertDialog.Builder(this)
                .setTitle(R.string.change_time)
                .setView(box)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions in the spinners map straight to indexes: the day into
                        // dayStarts and the times into quarters, through timeOfDay.
                        long dayStart = dayStarts.get(daySpinner.getSelectedItemPosition());
                        long start = timeOfDay(dayStart, startSpinner.getSelectedItemPosition());
                        long end = timeOfDay(dayStart, endSpinner.getSelectedItemPosition());
                        // Start and end fall on the same chosen day, so this dialog cannot pick a
                        // window that crosses midnight. An equal or reversed pair is refused with
                        // a toast, and the dialog still closes.
                        if (end <= start) {
                            ToastUtil.showToast(FootballConfirmPlayTime.this, "结束时间需晚于开始时间");
                            return;
                        }
                        // All three fields change together, and only after the check passes.
                        dayStartTime = dayStart;
                        startTime = start;
                        endTime = end;
                        showPlayTime();
                    }
                })
                .show();
    }

    /**
     * Each spinner uses the screen's own item layout and the platform dropdown row layout.
     */
    public final Spinner newSpinner(LinkedList<String> items) {
        Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.heat_football_spinner_time, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * This returns the quarter-hour index from 0 to 95 in the default time zone, rounding down.
     * For example, 20:37 gives 20*4 + 2 = 82.
     */
    public static int quarterOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 4 + calendar.get(Calendar.MINUTE) / 15;
    }

    /**
     * This is the inverse of quarterOfDay on a given day. For example, quarter 74 sets 18:30.
     * Seconds and milliseconds stay as they are in dayStart.
     */
    public static long timeOfDay(long dayStart, int quarter) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart);
        calendar.set(Calendar.HOUR_OF_DAY, quarter / 4);
        calendar.set(Calendar.MINUTE, quarter % 4 * 15);
        return calendar.getTimeInMillis();
    }

    /**
     * Reads the window's session; HealthKitClient answers on the main thread with the session or
     * a status code.
     */
    public final void readSession() {
        try {
            // The callback receives either onError with a status code or onResult with the
            // session's values.
            HealthKitClient.readData(this, startTime, endTime, new ReadCallback() {
                @Override
                public void onError(int code) {
                    showReadError(code);
                }

                @Override
                public void onResult(JSONObject info, String distance, long startTime, long endTime, String bestPace, String avgPace, int calories, int maxHeartRate, int avgHeartRate, int heartRateOverTime, int speedOverCount, int intervalCount, float weight) {
                    chooseField(new FieldCorners(info, distance, startTime, endTime, bestPace, avgPace, calories, maxHeartRate, avgHeartRate, heartRateOverTime, speedOverCount));
                }
            });
        } catch (ParseException e) {
            // A ParseException from readData is only printed here, and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * -10012 is HealthKitClient's "no session in the window". A refused read asks for the
     * authorisation, whose answer HealthKitClient shows in onActivityResult.
     */
    public final void showReadError(int status) {
        if (status == -10012) {
            ToastUtil.showToast(this, "所选时间段内没有找到手表记录的比赛，请修改时间后重试");
        } else if (status == HiHealthStatusCodes.AUTH_FAILED) {
            HealthKitClient.authorize(this);
        } else {
            ToastUtil.showToast(this, "读取华为运动健康数据失败，请稍后重试");
        }
    }

    /**
     * Names the session after the chosen field and opens the field chooser with that field as its
     * only park; without a field (or one whose corners are unknown) the chooser offers to mark one.
     */
    public final void chooseField(FieldCorners fieldCorners) {
        // The match id is the session's start in seconds, so reading the same session again keeps
        // its id and the stored record is not doubled.
        fieldCorners.setMid((int) (fieldCorners.getStartTime() / 1000L));
        // With no field the name is an empty string, and it is stored on the session as its park
        // name.
        String fieldName = field == null ? "" : field.getParkName();
        fieldCorners.setParkName(fieldName);

        // With no usable field, parkList stays null and all eight corners stay 0.0.
        LinkedList<HWParkListDataBean> parkList = null;
        double[] corners = new double[8];
        // Only lat1 is checked for null. The other seven strings go to Double.valueOf, which
        // throws on null or on a string that is not a number.
        if (field != null && field.getLat1() != null) {
            fieldCorners.setPid(Integer.valueOf(field.getPid()));
            parkList = new LinkedList<>();
            parkList.add(new HWParkListDataBean(Integer.valueOf(field.getPid()), fieldName, field.getLat1(), field.getLon1(), field.getLat2(), field.getLon2()
                    , field.getLat3(), field.getLon3(), field.getLat4(), field.getLon4()));
            // The array order is lat1, lon1 through lat4, lon4, so corners[0..7] match the
            // argument order of ChooesFieldActivity.launch.
            String[] values = {field.getLat1(), field.getLon1(), field.getLat2(), field.getLon2(), field.getLat3(), field.getLon3(), field.getLat4(), field.getLon4()};
            for (int i = 0; i < 8; i++) {
                corners[i] = Double.valueOf(values[i]);
            }
        }

        // The match id goes as a string, the same value set by setMid above.
        ChooesFieldActivity.launch(this, fieldName, fieldCorners.getMid() + ""
                , corners[0], corners[1]
                , corners[2], corners[3]
                , corners[4], corners[5]
                , corners[6], corners[7]
                , fieldCorners, parkList);
        // Back from field selection does not return here.
        finish();
    }
}
