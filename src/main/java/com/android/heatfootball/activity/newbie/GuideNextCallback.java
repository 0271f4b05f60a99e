/*
 * Handles the guide shown over the play-time screen's next button: tapping the highlighted button
 * builds a demo match and hands it to the field chooser. The tap reads a JSON asset and wraps it
 * in a FieldCorners with the start and end times held by the NewbieFootballConfirmPlayTime
 * instance reached through runnable.listener. It then adds a one-entry park list, launches
 * NewbieChooesFieldActivity and finishes the current screen. The show and dismiss callbacks do
 * nothing.
 */
package com.android.heatfootball.activity.newbie;

import app.guide2.GuideView;
import app.route.model.FieldCorners;

import android.view.View;

import com.android.heatfootball.activity.FootballStartActivity;
import com.android.heatfootball.beans.HWParkListDataBean;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

// Opens the field chooser with a built-in demo match when the guide is tapped.
final class GuideNextCallback implements GuideView.GuideCallback {
	/**
	 * Link back to the runnable that showed the guide; its listener supplies the activity used for
	 * assets, times and launching.
	 */
	final GuideTipRunnable runnable;

	GuideNextCallback(GuideTipRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onHighlightViewClick(View view) {
		try {
			// The asset text is parsed as one JSON object; a JSONException skips the launch below
			// and leaves the current screen open.
			String json = FootballStartActivity.readAssetText("InstructionsMatch.json", runnable.listener.activity);

			JSONObject jsonObject = new JSONObject(json);



			// The times come from the activity fields set in its onCreate, so the demo match spans
			// the two hours ending when that screen opened.
			FieldCorners fieldCorners = new FieldCorners(jsonObject, "6.52", NewbieFootballConfirmPlayTime.getStartTime(runnable.listener.activity), NewbieFootballConfirmPlayTime.getEndTime(runnable.listener.activity)
					, "15.70", "22.56", 788, 128, 99, 30, 19);


			fieldCorners.setMid(0);
			fieldCorners.setParkName("测试球场");

			fieldCorners.setCalories(788);
			fieldCorners.setMaxHeartRate(128);
			fieldCorners.setAvgHeartRate(99);
			fieldCorners.setSpeedOverCount(19);
			fieldCorners.setHeartRateOverTime(36);


			fieldCorners.setAvgPace("22.56");
			fieldCorners.setBestPace("15.70");

			// The single park carries the same four corner coordinates passed to launch below,
			// turned into strings by string concatenation.
			LinkedList<HWParkListDataBean> parks = new LinkedList<>();


			parks.add(new HWParkListDataBean(0, "测试球场", 39.61067826314341 + "", 116.32894656212683 + "", 39.610702390100634 + "", 116.32957291664194 + ""
					, 39.60989633008115 + "", 116.32966971548876 + "", 39.60987987983146 + "", 116.32906186988353 + ""));


			NewbieChooesFieldActivity.launch(runnable.listener.activity, "测试球场", "0"
					, 39.61067826314341, 116.32894656212683
					, 39.610702390100634, 116.32957291664194
					, 39.60989633008115, 116.32966971548876
					, 39.60987987983146, 116.32906186988353
					, fieldCorners, parks);
			// Finishing after the launch removes the play-time screen, so going back from the
			// chooser does not return to it.
			runnable.listener.activity.finish();


		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onShow() {

	}
}
