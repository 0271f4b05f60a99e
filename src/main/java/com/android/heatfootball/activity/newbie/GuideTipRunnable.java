/*
 * Shows the "next" guide tip over the listener's button when the delayed post runs, inflating the
 * tip layout and passing a GuideNextCallback that holds this runnable so the tap can reach the
 * activity.
 */
package com.android.heatfootball.activity.newbie;

import app.guide.GuideDisplay;

import android.view.LayoutInflater;
import android.view.View;

import com.android.sdk.guide.view.library.ShapeType;
import com.yumimobi.heatfootball.hw.R;

class  GuideTipRunnable implements Runnable {
	final ViewLayoutListener listener;

	GuideTipRunnable(ViewLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {

		View tipView = LayoutInflater.from(listener.activity).inflate(R.layout.newbie_guide_tips_next_view, null);
		GuideDisplay.showGuideAuto(listener.activity, "next", ShapeType.ROUND_RECTANGLE
				, listener.view, tipView, 0, 0L, new GuideNextCallback(this));
	}
}
