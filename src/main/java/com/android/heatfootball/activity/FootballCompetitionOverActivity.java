/*
 * Shows the result of one match that has no scores: a live match just recorded by
 * FootballStartActivity (data type "0"), a history match without stats (type "1") or a watch match
 * (type "2"). It reads the match record of that type and id from MatchRecordStore and shows the
 * heat map, distance, play time, park and date. The heat map is the bitmap cached under the user
 * id joined to the match id; without one it is drawn from the record's stored points, or else
 * loaded from its heatmap_url, and cached under that key for the share pages. As
 * NewFootballCompetitionOverActivity does, it leaves the share pages their images: the square
 * poster ("shareImage") made from the heat map, and two seconds on the snapshot of its share view
 * ("shareViewImage"). The share button opens FootballShareActivity with no scores: the figures go
 * as "-", which the share posters draw where a value is missing.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.TimeUtils;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.HeatMapSaveTask;
import app.image.loader.PosterBitmapUtil;
import app.request.StatisticsReporter;
import heatmap.codec.ScreenPoints;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

public class FootballCompetitionOverActivity extends Activity {
    public ImageView heatMapImage;

    public String mid;
    public String parkName;
    public String gameNumber;
    public String playTime;
    public String distance;
    public String timeStamp;

    /**
     * Puts the data type and match id into the extras under the keys that onCreate reads back.
     */
    public static synchronized void launch(Activity activity, String dataType, String mid, int blinkCount) {
        Intent intent = new Intent(activity, FootballCompetitionOverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dataType", dataType);
        bundle.putString("mid", mid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.football_competition_over);
        String dataType = getIntent().getStringExtra("dataType");
        mid = getIntent().getStringExtra("mid");

        Map<String, String> matchInfo = MatchRecordStore.getMatchInfo(this, dataType, mid);
        distance = matchInfo.get("distance_all");
        playTime = matchInfo.get("playtime_string");
        timeStamp = matchInfo.get("time_stamp");
        parkName = matchInfo.get("park_name");
        gameNumber = matchInfo.get("game_number");

        ((TextView) findViewById(R.id.heat_competition_over_new_title)).setText("热力足球第" + gameNumber + "场");
        ((TextView) findViewById(R.id.heat_football_run_distance)).setText("" + distance);
        ((TextView) findViewById(R.id.heat_football_play_time)).setText(playTime);
        ((TextView) findViewById(R.id.heat_football_position_name)).setText(parkName);
        ((TextView) findViewById(R.id.heat_football_time)).setText(TimeUtils.formatTimeStamp(timeStamp));

        final View shareView = findViewById(R.id.heat_football_share_view);
        shareView.setDrawingCacheEnabled(true);
        shareView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapDownloadUtil.saveBitmap(shareView.getDrawingCache(), BitmapDownloadUtil.prepareSaveFile(FootballCompetitionOverActivity.this, "shareViewImage"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        heatMapImage = findViewById(R.id.heat_football_competition_over_heat_map);
        Bitmap bmp = BitmapDownloadUtil.getCachedBitmap(this, FootballPrefs.getHuid(this) + mid);
        String points = matchInfo.get("points");
        final String imageUrl = matchInfo.get("heatmap_url");
        if (bmp != null) {
            heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(bmp, -90));
            makeSharePoster(bmp);
        } else if (!TextUtils.isEmpty(points)) {
            // The record's screen points are drawn on the field poster and saved under the user
            // id joined to the match id; scale 1000 gives a radius of 180 pixels.
            new HeatMapSaveTask(this, 1000, mid) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(bitmap, -90));
                    makeSharePoster(bitmap);
                }
            }.execute(new LinkedList<ScreenWeightedLatLng>(ScreenPoints.parsePoints(points)));
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            heatMapImage.setImageBitmap(PosterBitmapUtil.rotateBitmap(resource, -90));
                            makeSharePoster(resource);
                            try {
                                BitmapDownloadUtil.saveBitmap(resource, BitmapDownloadUtil.getSaveFile(FootballCompetitionOverActivity.this,
                                        FootballPrefs.getHuid(FootballCompetitionOverActivity.this) + mid));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        // The record has been seen, so the start page no longer counts it as new.
        MatchRecordStore.syncMatch(this, dataType, mid);

        findViewById(R.id.heat_football_competition_over_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.football_share_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Share Bar");
                StatisticsReporter.report(FootballCompetitionOverActivity.this, "Share Bar", mid);
                FootballShareActivity.launch(FootballCompetitionOverActivity.this, mid, distance, playTime, timeStamp, parkName, gameNumber,
                        0, 0, 0, 0, 0, 0, "-", "-", "-", "-", "-", "-");
            }
        });
    }

    /** The square share poster of the figures shown, without scores; it is saved as "shareImage". */
    public void makeSharePoster(Bitmap heatMap) {
        PosterBitmapUtil.makeSharePoster(this, heatMap, distance, playTime, timeStamp, parkName, gameNumber,
                "Lv-", "-", "-", new Double[]{0d, 0d, 0d, 0d, 0d, 0d});
    }
}
