/*
 * Activity for the newbie play-time step: it fixes a two-hour window ending when it is created,
 * shows the date and both times in a bundled font, and adds a tappable help link. Its next button
 * gets a ViewLayoutListener, which after the first layout posts the guide tip; that tip's tap
 * reads startTime and endTime back through the static getters. Those fields hold real values only
 * after onCreate has run. Results from other activities are forwarded to HealthKitClient.
 */
package com.android.heatfootball.activity.newbie;

import app.guide.ActivityHelper;
import app.heatmap.core.TimeUtils;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import app.health.kit.HealthKitClient;
import com.android.heatfootball.activity.dialog.HeatFootballHelpDialog;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.yumimobi.heatfootball.hw.R;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class NewbieFootballConfirmPlayTime extends Activity {

	/**
	 * Set in onCreate from endTime by TimeUtils; nothing in this class reads it afterwards.
	 */
	public long dayStartTime;
	/**
	 * Window bounds in epoch milliseconds, both set in onCreate; the guide callback reads them
	 * through the getters below.
	 */
	public long startTime;
	public long endTime;
	/**
	 * Loaded in onCreate; setupHelpLink reads it, so the link must be set up after that load.
	 */
	public Typeface typeface;

	public static long getStartTime(NewbieFootballConfirmPlayTime activity) {
		return activity.startTime;
	}

	public static long getEndTime(NewbieFootballConfirmPlayTime activity) {
		return activity.endTime;
	}

	/**
	 * Starts this screen with an empty extras bundle.
	 */
	public static synchronized void launch(Context context,ParkHistoryParkListDataBean data) {
		Intent intent = new Intent(context, NewbieFootballConfirmPlayTime.class);
		Bundle extras = new Bundle();
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	public final void setupHelpLink(Activity activity, TextView textView) {
		String helpText ="阅读《使用说明》教你使用热力足球" ;
		SpannableStringBuilder sp=new SpannableStringBuilder(helpText);

		// Span ranges index the 16-character text: 0 to 16 shrinks all of it to 80%, and 2 to 8
		// covers the bracketed title, which gets the green color and the click handler.
		sp.setSpan(new RelativeSizeSpan(0.8f),0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3BB15C")),2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(new ClickableSpan() {
					   @Override
					   public void onClick(View widget) {
						   // When checkRepeat reports a repeat tap on this id within 2000 ms the
						   // tap is ignored; otherwise the help dialog opens.
						   if (ClickGuard.checkRepeat(R.id.heat_football_help, 2000L)) {
						   } else {
							   HeatFootballHelpDialog.openHelpDialog(NewbieFootballConfirmPlayTime.this);

						   }
					   }

					   @Override
					   public void updateDrawState(TextPaint ds){

						   // Not calling super skips the default link styling, so the title stays
						   // green and is not underlined.
						   ds.setColor(Color.parseColor("#3BB15C"));

					   }
				   }
				, 2, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod routes touches on the text to the ClickableSpan; without it the link
		// would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		textView.setTypeface(typeface);

		textView.setText(sp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so the health kit client can act on its own request codes.
		HealthKitClient.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		//布局扩展到整个屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.heat_football_confirm_time);

	 typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
		Time nowTime=new Time("GMT+8");
		nowTime.setToNow();


		ActivityHelper.setup(this);

		// The window ends now and starts 2*60*60*1000 = 7,200,000 ms earlier; opened at 20:30, it
		// shows 18:30 to 20:30.
		endTime= System.currentTimeMillis();
		startTime=endTime-2*60*60*1000;

		dayStartTime = TimeUtils.getDayStart(endTime);
		TextView dayTime=(TextView)findViewById(R.id.heat_football_confirm_day_time);
		TextView startTimeView=(TextView)findViewById(R.id.heat_football_confirm_start_time);
		TextView endTimeView=(TextView)findViewById(R.id.heat_football_confirm_end_time);
		TextView resetButton=(TextView)findViewById(R.id.heat_football_confirm_time_reset);
		TextView nextButton=(TextView)findViewById(R.id.heat_football_confirm_time_next);
		TextView helpTextView=(TextView)findViewById(R.id.heat_football_help);

		TextView title1View=(TextView)findViewById(R.id.heat_football_confirm_time_title);

		TextView title2View=(TextView)findViewById(R.id.heat_football_confirm_title);
		TextView title3View=(TextView)findViewById(R.id.heat_football_confirm_time_title1);
		TextView title4View=(TextView)findViewById(R.id.heat_football_confirm_time_text);
		ImageView backView=(ImageView)findViewById(R.id.heat_football_confirm_backview);
		dayTime.setTypeface(typeface);
		startTimeView.setTypeface(typeface);
		endTimeView.setTypeface(typeface);
		resetButton.setTypeface(typeface);
		nextButton.setTypeface(typeface);
		title3View.setTypeface(typeface);
		title1View.setTypeface(typeface);
		title2View.setTypeface(typeface);
		title4View.setTypeface(typeface);
		// The date label is formatted from startTime, while dayStartTime above was derived from
		// endTime.
		dayTime.setText(TimeUtils.formatDate(startTime));
		startTimeView.setText(TimeUtils.formatTime(startTime));
		endTimeView.setText(TimeUtils.formatTime(endTime));
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registers the one-shot layout listener that later posts the guide tip on this button; by
		// then startTime and endTime are already set above.
		nextButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, nextButton));

		// All four callbacks are empty; leaving this screen happens through the guide callback,
		// not through a click listener on the button.
		ViewAnimations.attachPressAnimation(nextButton, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Called last, so the typeface field is already loaded when the help text is styled.
		setupHelpLink(this,helpTextView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
