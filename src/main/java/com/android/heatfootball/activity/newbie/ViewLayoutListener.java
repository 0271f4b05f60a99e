package com.android.heatfootball.activity.newbie;

import android.view.ViewTreeObserver;
import android.widget.TextView;

// Shows the guide tip on the next button once it has been laid out.
class ViewLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener {
	final TextView view;
	final NewbieFootballConfirmPlayTime activity;

	ViewLayoutListener(NewbieFootballConfirmPlayTime activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// Removing the listener after the first callback keeps later layout passes from posting
		// the tip again; the 500 ms delay lets the screen settle first.
		view.postDelayed(new GuideTipRunnable(this), 500);
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
