/*
 * A short countdown before a live match: it shows the park name and counts down from three, one
 * number a second, then keeps the park name for the live screen (which shows it from
 * FootballPrefs), starts FootballStartActivity with the four corners and the flag it was given, and
 * finishes. Leaving the screen before the end cancels the start.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.FootballPrefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yumimobi.heatfootball.hw.R;

public class FootballCountDownActivity extends Activity {

    public static final int COUNT_FROM = 3;

    public String parkName;
    public double lat1, lon1, lat2, lon2, lat3, lon3, lat4, lon4;
    public boolean reverse;
    public int count = COUNT_FROM;
    public TextView numberText;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                numberText.setText(String.valueOf(count));
                count--;
                handler.postDelayed(this, 1000);
                return;
            }
            FootballPrefs.setFootballParkName(FootballCountDownActivity.this, parkName);
            FootballStartActivity.launch(FootballCountDownActivity.this, lat1, lon1, lat2, lon2, lat3, lon3, lat4, lon4, reverse);
            finish();
        }
    };

    /**
     * The match id is not carried on: the live screen takes only the corners and the flag.
     */
    public static synchronized void start(Activity activity, String parkName, String mid, double lat1, double lon1, double lat2, double lon2,
                                          double lat3, double lon3, double lat4, double lon4, boolean reverse) {
        Intent intent = new Intent(activity, FootballCountDownActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("parkName", parkName);
        bundle.putDouble("lat1", lat1);
        bundle.putDouble("lon1", lon1);
        bundle.putDouble("lat2", lat2);
        bundle.putDouble("lon2", lon2);
        bundle.putDouble("lat3", lat3);
        bundle.putDouble("lon3", lon3);
        bundle.putDouble("lat4", lat4);
        bundle.putDouble("lon4", lon4);
        bundle.putBoolean("reverse", reverse);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heat_football_count_down);
        Intent intent = getIntent();
        parkName = intent.getStringExtra("parkName");
        lat1 = intent.getDoubleExtra("lat1", 0);
        lon1 = intent.getDoubleExtra("lon1", 0);
        lat2 = intent.getDoubleExtra("lat2", 0);
        lon2 = intent.getDoubleExtra("lon2", 0);
        lat3 = intent.getDoubleExtra("lat3", 0);
        lon3 = intent.getDoubleExtra("lon3", 0);
        lat4 = intent.getDoubleExtra("lat4", 0);
        lon4 = intent.getDoubleExtra("lon4", 0);
        reverse = intent.getBooleanExtra("reverse", false);
        TextView parkText = findViewById(R.id.heat_football_count_down_park);
        parkText.setText(parkName);
        numberText = findViewById(R.id.heat_football_count_down_number);
        handler.post(tick);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
