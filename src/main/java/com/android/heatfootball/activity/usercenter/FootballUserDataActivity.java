/*
 * Lets the user view and edit profile fields (gender, height, weight, preferred foot, position and
 * birthday) kept in FootballPrefs, and uploads them when leaving. Each picker writes its new value
 * to FootballPrefs at once and sets changed only when the stored value actually differs. The back
 * area is the only exit handled here. If changed is set, it calls updateUserInfo, which sets
 * submitting and closes the screen from its callback. While submitting is set, further back taps
 * do nothing. birthdayMillis carries the chosen birthday between onCreate and the date picker.
 */
package com.android.heatfootball.activity.usercenter;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.TimeUtils;
import app.health.kit.HealthKitClient;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.AppInfo;
import app.util.ToastUtil;
import app.guide.ActivityHelper;
import app.ui.callback.PathCallback;
import app.ui.dialog.RulerPopup;

import app.alert.listener.OnAlertItemListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.sdk.utils.datetimepicker.widget.DateTimePicker;
import com.limxing.library.AlertView;
import com.yumimobi.heatfootball.hw.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class FootballUserDataActivity extends Activity {

    /**
     * Display labels for the pickers; list order is the order shown. Gender and foot labels are
     * mapped to stored codes "0" and "1", while position labels are stored as they are.
     */
    public LinkedList<String> genderOptions;
    public LinkedList<String> footOptions;
    public LinkedList<String> positionOptions;
    /**
     * Epoch milliseconds. It is set in onCreate from the stored birthday or a default, updated by
     * the date picker, and used as the picker's opening date.
     */
    public long birthdayMillis;
    /**
     * Set the first time any picker stores a different value and never cleared here. Back reads it
     * to choose between uploading and closing.
     */
    public boolean changed = false;
    /**
     * Set when updateUserInfo starts and never cleared, so every later back tap is ignored until
     * the activity is finished.
     */
    public boolean submitting = false;

    public static synchronized void start(Activity context) {
        Intent intent = new Intent(context, FootballUserDataActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * All values are read back from FootballPrefs, not from the views, so only edits already saved
     * by the pickers are sent. keys is alphabetical and parallel to values. time is the current
     * epoch millis as text and systemType is always "android". Height and weight go out as stored,
     * with their unit, for example "175 cm".
     */
    public final void updateUserInfo(Context context) {
        submitting = true;
        long timeStamp = System.currentTimeMillis();
        String[] keys = new String[]{"birthday", "channel", "foot", "gender", "height", "huid", "position", "systemType", "time", "version", "weight"};
        String[] values = new String[]{FootballPrefs.getBirthday(context), ChannelUtils.getChannel(context), FootballPrefs.getUserFoot(context), FootballPrefs.getUserGender(context), FootballPrefs.getUserHeight(context), FootballPrefs.getHuid(context), FootballPrefs.getUserPosition(context), "android", String.valueOf(timeStamp), AppInfo.getVersionName(context), FootballPrefs.getUserWeight(context)};
        Map<String, String> params = MapUtils.toMap(keys, values);

        RequestUtils.postSignedRequest((Activity) context, "https://and-api.service.example/updateUserInfoByUid.php", keys, values, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = JsonUtils.parse(response);
                // code is read as a string field and converted to an int.
                int code = Integer.valueOf(JsonUtils.getString(data, "code"));
                String desc = JsonUtils.getString(data, "error");
                if (code == 1000) {
                    FootballUserDataActivity.this.finish();
                } else {
                    // A refusal is told, and the screen closes as after a failure.
                    ToastUtil.showToast((Activity) context, desc);
                    FootballUserDataActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String respData) {
                // The edits stay saved in FootballPrefs even though the upload failed, and the
                // screen closes anyway.
                ToastUtil.showToast((Activity) context, "更新用户数据失败，请链接网络后重试");
                FootballUserDataActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unchanged to HealthKitClient.onActivityResult after the
        // superclass handles it.
        HealthKitClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ActivityHelper.setup(this);
        setContentView(R.layout.heat_football_user_center_information);
        // Fixed to the GMT+8 zone. Its year, month and monthDay fields feed both the default
        // birthday and the picker's upper bound. Time.month is 0-based like Calendar.MONTH, so it
        // is copied directly.
        final Time todayData = new Time("GMT+8");
        String birthdayContent;
        todayData.setToNow();
        final String birthday = FootballPrefs.getBirthday(this);
        if (birthday == null || TextUtils.equals(birthday, "") || TextUtils.equals(birthday, "-")) {
            // No stored birthday ("-" is the server's unset one, as StartFragment stores it):
            // default the picker to 17 years before today
            Calendar now = Calendar.getInstance();
            // For a current year Y the default is Y-17 on today's month and day. Seconds and
            // milliseconds keep their current values because only hour and minute are reset.
            now.set(Calendar.YEAR, todayData.year - 17);
            now.set(Calendar.MONTH, todayData.month);
            now.set(Calendar.DAY_OF_MONTH, todayData.monthDay);
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            birthdayMillis = now.getTime().getTime();
            // Only the label shows the unset placeholder. birthdayMillis still holds the default
            // so the picker opens there, and nothing is written to FootballPrefs until the user
            // picks.
            birthdayContent = "未设置";
        } else {
            // The stored birthday is expected in yyyy-MM-dd form. The label is then rebuilt from
            // the millis through TimeUtils.formatDate.
            birthdayMillis = TimeUtils.parseDate(birthday, "yyyy-MM-dd").getTime();
            birthdayContent = TimeUtils.formatDate(birthdayMillis);
        }
        genderOptions = new LinkedList<>();
        genderOptions.add("男");
        genderOptions.add("女");
        footOptions = new LinkedList<>();
        footOptions.add("左");
        footOptions.add("右");
        positionOptions = new LinkedList<>();
        positionOptions.add("左边锋");
        positionOptions.add("中锋");
        positionOptions.add("右边锋");
        positionOptions.add("左后卫");
        positionOptions.add("中后卫");
        positionOptions.add("右后卫");
        positionOptions.add("左边前卫");
        positionOptions.add("右边前卫");
        positionOptions.add("前腰");
        positionOptions.add("后腰");
        positionOptions.add("守门员");
        positionOptions.add("裁判员");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextView heat_football_usercenter_title, heat_football_center_gender, heat_football_center_height, heat_football_center_weight, heat_football_center_position
                , heat_football_center_gender_status, heat_football_center_height_status
                , heat_football_center_weight_status, heat_football_center_position_status, heat_football_center_foot
                , heat_football_center_foot_status, heat_football_birthday, heat_football_birthday_status;
        ImageView heat_football_center_gender_button, heat_football_center_height_button, heat_football_center_weight_button, heat_football_center_foot_button
                , heat_football_birthday_button, heat_football_center_position_button;
        heat_football_usercenter_title = findViewById(R.id.heat_football_usercenter_title);
        heat_football_center_gender = findViewById(R.id.heat_football_center_gender);
        heat_football_center_gender_status = findViewById(R.id.heat_football_center_gender_status);
        heat_football_center_gender_button = findViewById(R.id.heat_football_center_gender_button);
        heat_football_center_height = findViewById(R.id.heat_football_center_height);
        heat_football_center_height_status = findViewById(R.id.heat_football_center_height_status);
        heat_football_center_height_button = findViewById(R.id.heat_football_center_height_button);
        heat_football_center_weight = findViewById(R.id.heat_football_center_weight);
        heat_football_center_weight_status = findViewById(R.id.heat_football_center_weight_status);
        heat_football_center_weight_button = findViewById(R.id.heat_football_center_weight_button);
        heat_football_center_foot = findViewById(R.id.heat_football_center_foot);
        heat_football_center_foot_status = findViewById(R.id.heat_football_center_foot_status);
        heat_football_center_foot_button = findViewById(R.id.heat_football_center_foot_button);
        heat_football_center_position = findViewById(R.id.heat_football_center_position);
        heat_football_center_position_status = findViewById(R.id.heat_football_center_position_status);
        heat_football_center_position_button = findViewById(R.id.heat_football_center_position_button);
        heat_football_birthday = findViewById(R.id.heat_football_birthday);
        heat_football_birthday_status = findViewById(R.id.heat_football_birthday_status);
        heat_football_birthday_button = findViewById(R.id.heat_football_birthday_button);
        heat_football_usercenter_title.setTypeface(typeface);
        heat_football_center_gender.setTypeface(typeface);
        heat_football_center_gender_status.setTypeface(typeface);
        heat_football_center_height.setTypeface(typeface);
        heat_football_center_height_status.setTypeface(typeface);
        heat_football_center_weight.setTypeface(typeface);
        heat_football_center_weight_status.setTypeface(typeface);
        heat_football_center_foot.setTypeface(typeface);
        heat_football_center_foot_status.setTypeface(typeface);
        heat_football_center_position.setTypeface(typeface);
        heat_football_center_position_status.setTypeface(typeface);
        heat_football_birthday.setTypeface(typeface);
        heat_football_birthday_status.setTypeface(typeface);
        // Stored "1" shows the second gender label. Any other value, including an empty one, shows
        // the first.
        heat_football_center_gender_status.setText(TextUtils.equals(FootballPrefs.getUserGender(this), "1") ? "女" : "男");
        // Shown exactly as stored. Values saved by the height picker already carry the " cm"
        // suffix.
        heat_football_center_height_status.setText(FootballPrefs.getUserHeight(this));
        // A value already ending in "kg" is shown as is; otherwise " kg" is appended, so "60"
        // shows as "60 kg".
        heat_football_center_weight_status.setText(FootballPrefs.getUserWeight(this).endsWith("kg") ? FootballPrefs.getUserWeight(this) : (FootballPrefs.getUserWeight(this) + " kg"));
        // Stored "1" shows the right-foot label; anything else shows left.
        heat_football_center_foot_status.setText(TextUtils.equals(FootballPrefs.getUserFoot(this), "1") ? "右" : "左");
        heat_football_center_position_status.setText(FootballPrefs.getUserPosition(this));
        heat_football_birthday_status.setText(birthdayContent);

        ImageView back = findViewById(R.id.heat_football_back);
        View backView = findViewById(R.id.heat_football_back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks matters. An upload in flight blocks re-entry so a second tap
                // cannot send twice. With edits pending the screen closes from the request
                // callback, not here. With no edits it closes at once.
                if (FootballUserDataActivity.this.submitting) {
                    return;
                } else {
                    if (FootballUserDataActivity.this.changed) {
                        FootballUserDataActivity.this.updateUserInfo(FootballUserDataActivity.this);
                        return;
                    } else
                        finish();
                }
            }
        });
        heat_football_center_gender_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("请选择性别", FootballUserDataActivity.this, genderOptions, null,
                        null, 0, new OnAlertItemListener() {
                    @Override
                    public void onItemSelected(String content) {
                        // "女" maps to "1" and every other label to "0". Choosing the already
                        // stored value writes nothing and leaves changed as it was.
                        String op = "0";
                        if (TextUtils.equals(content, "女")) {
                            op = "1";
                        }
                        if (!TextUtils.equals(FootballPrefs.getUserGender(FootballUserDataActivity.this), op)) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setUserGender(FootballUserDataActivity.this, op);
                            heat_football_center_gender_status.setText(content);
                        }
                    }
                }).show();
            }
        });
        heat_football_center_height_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start value is parsed from the label, not from FootballPrefs. "175 cm"
                // splits to "175" and gives 175. Empty or non-numeric text such as the unset
                // placeholder leaves value at 0, because the NumberFormatException is swallowed.
                String height = heat_football_center_height_status.getText().toString();
                String[] heights = height.split(" cm");
                float value = 0;
                try {
                    value = ((heights[0] != null && !TextUtils.equals(heights[0], "")) ? Float.valueOf(heights[0]) : 0);
                } catch (Exception e) {
                }
                // Anchored to the title view, with the parsed value as start and the unit "cm".
                new RulerPopup(FootballUserDataActivity.this, findViewById(R.id.heat_football_usercenter_title), "身高", value, 100, 280, 1, "cm", new PathCallback() {
                    @Override
                    public void onValueSelected(String picked) {
                        // The picked number is compared and stored with " cm" appended. A stored
                        // "180" without the suffix therefore counts as a change when 180 is
                        // picked.
                        if (!TextUtils.equals(FootballPrefs.getUserHeight(FootballUserDataActivity.this), picked + " cm")) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setUserHeight(FootballUserDataActivity.this, picked + " cm");
                            heat_football_center_height_status.setText(picked + " cm");
                        }
                    }
                });
            }
        });
        heat_football_center_weight_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weight = heat_football_center_weight_status.getText().toString();
                // Same parsing as height, on the " kg" suffix, so "60.5 kg" gives 60.5.
                String[] weights = weight.split(" kg");
                float value = 0;
                try {
                    value = ((weights[0] != null && !TextUtils.equals(weights[0], "")) ? Float.valueOf(weights[0]) : 0);
                } catch (Exception e) {
                }
                // Unlike height, the step is 0.1, so picked values may carry a decimal.
                new RulerPopup(FootballUserDataActivity.this, findViewById(R.id.heat_football_usercenter_title), "体重", value, 25, 150, 0.1f, "kg", new PathCallback() {
                    @Override
                    public void onValueSelected(String picked) {
                        if (!TextUtils.equals(FootballPrefs.getUserWeight(FootballUserDataActivity.this), picked + " kg")) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setUserWeight(FootballUserDataActivity.this, picked + " kg");
                            heat_football_center_weight_status.setText(picked + " kg");
                        }
                    }
                });
            }
        });
        heat_football_center_foot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("请选择惯用脚", FootballUserDataActivity.this, footOptions, null,
                        null, 0, new OnAlertItemListener() {
                    @Override
                    public void onItemSelected(String content) {
                        String op = "0";
                        // "右" maps to "1" and the other label to "0", matching the label choice at
                        // startup.
                        if (TextUtils.equals(content, "右")) {
                            op = "1";
                        }
                        if (!TextUtils.equals(FootballPrefs.getUserFoot(FootballUserDataActivity.this), op)) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setUserFoot(FootballUserDataActivity.this, op);
                            heat_football_center_foot_status.setText(content);
                        }
                    }
                }).show();
            }
        });
        heat_football_center_position_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("请选择你的踢球位置", FootballUserDataActivity.this, positionOptions, null,
                        null, 0, new OnAlertItemListener() {
                    @Override
                    public void onItemSelected(String content) {
                        // Position is stored and uploaded as the display label itself, with no
                        // code mapping.
                        if (!TextUtils.equals(FootballPrefs.getUserPosition(FootballUserDataActivity.this), content)) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setUserPosition(FootballUserDataActivity.this, content);
                            heat_football_center_position_status.setText(content);
                        }
                    }
                }).show();
            }
        });
        heat_football_birthday_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is built from fixed fields at midnight. The upper bound below is
                // today's date from the GMT+8 fields, also at midnight, so no future birthday can
                // be picked.
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.set(Calendar.YEAR, 1960);
                minCalendar.set(Calendar.MONTH, 0);
                minCalendar.set(Calendar.DAY_OF_MONTH, 1);
                minCalendar.set(Calendar.HOUR_OF_DAY, 0);
                minCalendar.set(Calendar.MINUTE, 0);
                Date minDate = minCalendar.getTime();
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.set(Calendar.YEAR, todayData.year);
                maxCalendar.set(Calendar.MONTH, todayData.month);
                maxCalendar.set(Calendar.DAY_OF_MONTH, todayData.monthDay);
                maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
                maxCalendar.set(Calendar.MINUTE, 0);
                Date maxDate = maxCalendar.getTime();

                DateTimePicker.Builder configBuilder = new DateTimePicker.Builder(FootballUserDataActivity.this).setTitle("选择出生日期").setCancelTextColor(0xFF999999)
                        .setOkTextColor(getResources().getColor(R.color.reset_btn_colors)).setTitleTextColor(getResources().getColor(R.color.bg_black))
                        .setSelectedTextColor(getResources().getColor(R.color.bg_black)).setKeepLastSelected(true).setShowYMDHMLabel(true)
                        .setShowType(DateTimePicker.ShowType.DAY);
                DateTimePicker picker = new DateTimePicker(FootballUserDataActivity.this, new DateTimePicker.ResultHandler() {
                    @Override
                    public void handle(Date date) {
                        // birthdayMillis updates even when the day is unchanged, so the picker
                        // reopens on the last pick. The change test compares formatted day text,
                        // so a pick on the same day counts as no change.
                        birthdayMillis = date.getTime();
                        String ctime = TimeUtils.formatDate(birthdayMillis);
                        if (!TextUtils.equals(FootballPrefs.getBirthday(FootballUserDataActivity.this), ctime)) {
                            if (!FootballUserDataActivity.this.changed) {
                                FootballUserDataActivity.this.changed = true;
                            }
                            FootballPrefs.setBirthday(FootballUserDataActivity.this, ctime);
                            heat_football_birthday_status.setText(ctime);
                        }
                    }
                }, minDate, maxDate, configBuilder);
                // Opens on birthdayMillis, which is the 17-years-back default when no birthday is
                // stored.
                picker.show(new Date(birthdayMillis));
            }
        });
    }

}
