/*
 * Activity for the newbie step where the player marks up to three of twelve field positions. After
 * the second position button is laid out, a guide tip highlights it. Tapping it marks that button
 * and chains to a second tip on the next button, whose tap shows the loading layer, starts
 * NewbieNewFootballCompetitionOverActivity and finishes. Position taps go through the positionN
 * methods into togglePosition, which keeps the selected list and the button backgrounds in step.
 * The window is laid out edge to edge, then switched to immersive mode.
 */
package com.android.heatfootball.activity.newbie;

import app.guide.GuideDisplay;
import app.guide2.GuideView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.view.TextImageView;
import com.android.sdk.guide.view.library.ShapeType;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

public class NewbieFootballConfirmPositionActivity extends Activity {
	/**
	 * Same object as this activity, set in onCreate; the anonymous callbacks use it to inflate tip
	 * layouts and show guides.
	 */
	public Context context;

	public Button nextButton;
	/**
	 * Buttons for positions 1 to 12; togglePosition resets one of them by number when its position
	 * is evicted.
	 */
	public Button positionButton1;
	public Button positionButton2;
	public Button positionButton3;
	public Button positionButton4;
	public Button positionButton5;
	public Button positionButton6;
	public Button positionButton7;
	public Button positionButton8;
	public Button positionButton9;
	public Button positionButton10;
	public Button positionButton11;
	public Button positionButton12;
	/**
	 * Selected position numbers 1 to 12 in the order they were picked, oldest first;
	 * togglePosition never lets it grow past three.
	 */
	public LinkedList<Integer> selected;
	public ImageButton backButton;
	/**
	 * Hidden until the second tip is tapped, then shown while the next screen starts.
	 */
	public RelativeLayout loadingLayout;

	/**
	 * Opens the screen with an empty extras bundle; each new instance starts with no selection.
	 */
	public static synchronized void launch(Context context) {
		Intent intent = new Intent(context, NewbieFootballConfirmPositionActivity.class);
		Bundle extras = new Bundle();
		intent.putExtras(extras);
		context.startActivity(intent);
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
		setContentView(R.layout.newbie_heat_football_set_position);
		// The font is local here and applied to all twelve buttons, the note and the title.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
		context=this;
		// Runs after the P branch above; setSystemUiVisibility replaces the whole flag set, so on
		// KitKat and later the stable and fullscreen layout flags set there give way to the flags
		// chosen in hideSystemUi.
		hideSystemUi();

		selected=new LinkedList<>();
		positionButton1=(Button)findViewById(R.id.heat_football_position1);
		positionButton2=(Button)findViewById(R.id.heat_football_position2);
		positionButton3=(Button)findViewById(R.id.heat_football_position3);
		positionButton4=(Button)findViewById(R.id.heat_football_position4);
		positionButton5=(Button)findViewById(R.id.heat_football_position5);
		positionButton6=(Button)findViewById(R.id.heat_football_position6);
		positionButton7=(Button)findViewById(R.id.heat_football_position7);
		positionButton8=(Button)findViewById(R.id.heat_football_position8);
		positionButton9=(Button)findViewById(R.id.heat_football_position9);
		positionButton10=(Button)findViewById(R.id.heat_football_position10);
		positionButton11=(Button)findViewById(R.id.heat_football_position11);
		positionButton12=(Button)findViewById(R.id.heat_football_position12);
		TextView noteView= (TextImageView)findViewById(R.id.heat_football_position_note);
		TextView titleView= (TextView)findViewById(R.id.heat_football_confirm_field_name_title);
		positionButton1.setTypeface(typeface);
		positionButton2.setTypeface(typeface);
		positionButton3.setTypeface(typeface);
		positionButton4.setTypeface(typeface);
		positionButton5.setTypeface(typeface);
		positionButton6.setTypeface(typeface);
		positionButton7.setTypeface(typeface);
		positionButton8.setTypeface(typeface);
		positionButton9.setTypeface(typeface);
		positionButton10.setTypeface(typeface);
		positionButton11.setTypeface(typeface);
		positionButton12.setTypeface(typeface);


		noteView.setTypeface(typeface);

		titleView.setTypeface(typeface);

		// Waits for a layout pass so the guide can measure positionButton2; the listener removes
		// itself after its first call, so the tip is shown only once.
		positionButton2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View tipView = LayoutInflater.from(context).inflate(R.layout.newbie_guide_tips_start_view, null);
				TextView tipText = (TextView) tipView.findViewById(R.id.newbie_guide_tips_view_text);
				tipText.setText("选择本场比赛的踢球位置，最少选择1个踢球位置");
				TextView secondTipText = (TextView) tipView.findViewById(R.id.newbie_guide_tips_view_text1);
				secondTipText.setVisibility(View.GONE);
				GuideDisplay.showGuideBelow(context, "position_view1", ShapeType.ROUND_RECTANGLE
						, positionButton2, tipView, 0, 0L, new GuideView.GuideCallback() {
					@Override
					public void onHighlightViewClick(View view) {
						// Only the background changes here; the number 2 is not added to selected.
						positionButton2.setBackgroundResource(R.drawable.heat_football_set_position_click_button);
						showNextTip();


					}

					@Override
					public void onShow() {

					}

					@Override
					public void onDismiss() {

					}
				});
				positionButton2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		loadingLayout=(RelativeLayout)findViewById(R.id.heat_football_confirm_loding_layout);
		backButton=(ImageButton)findViewById(R.id.heat_football_confirm_back1);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Assigned here, before any layout callback runs, so nextButton is already set when
		// showNextTip uses it.
		nextButton=(Button)findViewById(R.id.heat_football_next_button);

	}

	/**
	 * Second guide step, reached only from the first tip's tap; it highlights nextButton, and its
	 * tap moves on to the competition-over screen.
	 */
	public final void showNextTip() {
		View tipView = LayoutInflater.from(context).inflate(R.layout.newbie_guide_tips_start_view, null);
		TextView tipText = (TextView) tipView.findViewById(R.id.newbie_guide_tips_view_text);
		tipText.setText("点击按钮查看完整热区图");
		TextView secondTipText = (TextView) tipView.findViewById(R.id.newbie_guide_tips_view_text1);
		secondTipText.setVisibility(View.GONE);
		GuideDisplay.showGuideBelow(context, "position_next_view", ShapeType.ROUND_RECTANGLE
				, nextButton, tipView, 0, 0L, new GuideView.GuideCallback() {
			@Override
			public void onHighlightViewClick(View view) {
				// The loading layer is shown just before the next activity starts; finish follows,
				// so back does not return here.
				loadingLayout.setVisibility(View.VISIBLE);
				NewbieNewFootballCompetitionOverActivity.start(NewbieFootballConfirmPositionActivity.this);
				finish();


			}

			@Override
			public void onShow() {

			}

			@Override
			public void onDismiss() {

			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void hideSystemUi() {
		// Between Honeycomb and KitKat, both exclusive, the decor view gets the View.GONE constant
		// as its flags; from KitKat on, navigation and status bars are hidden in sticky immersive
		// mode, so a swipe shows them only briefly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api

			getWindow().getDecorView().setSystemUiVisibility(View.GONE);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			View decorView = getWindow().getDecorView();

			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;

			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	// Toggles a position; at most three stay selected, the oldest is dropped first.
	public void togglePosition(View button, int position) {
		// Tapping a position that is already selected deselects it and restores its normal
		// background.
		if(selected.contains(position)){
			button.setBackgroundResource(R.drawable.heat_football_set_position_button);
			// Boxing with Integer.valueOf makes LinkedList remove by value; a plain int would pick
			// remove(int index) and drop the wrong entry or throw.
			selected.remove(Integer.valueOf(position));
		}else{
			// At three selections the oldest is evicted: with [2, 5, 7], tapping 9 removes 2,
			// leaves [5, 7, 9], marks 9 and resets button 2.
			if(selected.size()>=3){
				// The evicted number picks which of the twelve buttons gets its normal background
				// back; a number outside 1 to 12 matches none.
				int last = selected.get(0);
				selected.removeFirst();
				selected.add(position);
				button.setBackgroundResource(R.drawable.heat_football_set_position_click_button);
				if(last==1){
					positionButton1.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==2){
					positionButton2.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==3){
					positionButton3.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==4){
					positionButton4.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==5){
					positionButton5.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==6){
					positionButton6.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==7){
					positionButton7.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==8){
					positionButton8.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==9){
					positionButton9.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==10){
					positionButton10.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==11){
					positionButton11.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}
				if(last==12){
					positionButton12.setBackgroundResource(R.drawable.heat_football_set_position_button);
				}

			}else{
				// With fewer than three selected, the new position is just appended and marked.
				button.setBackgroundResource(R.drawable.heat_football_set_position_click_button);
				selected.add(position);
			}

		}

	}

	/**
	 * Each of these twelve handlers forwards the tapped view with its own fixed number to
	 * togglePosition.
	 */
	public void position1(View button) {
		togglePosition(button, 1);
	}

	public void position2(View button) {
		togglePosition(button, 2);
	}

	public void position3(View button) {
		togglePosition(button, 3);
	}

	public void position4(View button) {
		togglePosition(button, 4);
	}

	public void position5(View button) {
		togglePosition(button, 5);
	}

	public void position6(View button) {
		togglePosition(button, 6);
	}

	public void position7(View button) {
		togglePosition(button, 7);
	}

	public void position8(View button) {
		togglePosition(button, 8);
	}

	public void position9(View button) {
		togglePosition(button, 9);
	}

	public void position11(View button) {
		togglePosition(button, 11);
	}

	public void position10(View button) {
		togglePosition(button, 10);
	}

	public void position12(View button) {
		togglePosition(button, 12);
	}

}
