/*
 * Collects the player's profile (gender, dominant foot, height, weight, playing position and
 * birthday) through press-animated buttons, ruler popups, a spinner and a date picker. Each choice
 * is kept in a public field. DateClickListener and DateResultHandler read and write birthday and
 * birthdayMillis on this activity directly. Tapping the next/confirm text runs uploadUserInfo,
 * which rejects a missing position and posts every field as a signed request. On response code
 * 1000 it stores the fields in FootballPrefs, clears isLaunched, opens MainActivity and closes
 * this screen.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.TimeUtils;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.FootballPrefs;
import app.util.AppInfo;
import app.util.ToastUtil;
import app.request.RequestUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.guide.ActivityHelper;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import app.ui.dialog.RulerPopup;
import app.ui.callback.PathCallback;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.heatfootball.view.ReSpinner;
import com.yumimobi.heatfootball.hw.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class AboutUserActivity extends Activity {
	/**
	 * Static, so it outlives each instance. It is set in onCreate and cleared when the profile is
	 * saved, so a second launch while the form is open finishes at once.
	 */
	public static boolean isLaunched = false;
	
	public Button manBtn, womanBtn, dominatFootZBtn, dominatFootYBtn;
	public TextView nextCom, settingHeight, settingWeight;
	/**
	 * 0 for the man button and 1 for the woman button, sent as a string. The default is uploaded
	 * if neither button is pressed.
	 */
	public int gender = 0;
	/**
	 * 0 for the Z button and 1 for the Y button, sent as a string.
	 */
	public int dominatfoot = 0;
	/**
	 * Defaults are 170 and 60. The upload appends " cm" and " kg", but the prefs store the bare
	 * value.
	 */
	public String height = "170";
	public String weight = "60";
	/**
	 * Stays null until the spinner reports a selection. uploadUserInfo refuses null and the
	 * placeholder entry.
	 */
	public String position = null;
	
	/**
	 * Backs the adapter directly, so clearing and refilling it changes what the spinner shows once
	 * the adapter is notified.
	 */
	public LinkedList<String> positionList = new LinkedList<String>();
	public ReSpinner sp_position;
	public ArrayAdapter positionAdapter;
	/**
	 * Lets onItemSelected handle its first call apart from the rest.
	 */
	public boolean firstEnter = true;
	
	/**
	 * Formatted by TimeUtils.formatDate from birthdayMillis. Both are updated together, here and
	 * in DateResultHandler.
	 */
	public String birthday;
	
	/**
	 * Epoch milliseconds of the chosen birthday. DateClickListener preselects it when the picker
	 * opens.
	 */
	public long birthdayMillis;
	
	/**
	 * onCreate reads the isLogin extra with a default of true. Passing false swaps the button
	 * label for the confirm text.
	 */
	public static synchronized void start(Context context, boolean isLogin) {
		Intent intent = new Intent(context, AboutUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", isLogin);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On KitKat and later the status bar is translucent, so content draws beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
        
        //unlock layout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {      
        	 WindowManager.LayoutParams lp = getWindow().getAttributes();
	         // Lets the layout extend into a display cutout along the short edges.
	         lp.layoutInDisplayCutoutMode
	                     = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	         getWindow().setAttributes(lp);
	         // Set Full Screen       
	         View decorView = getWindow().getDecorView();  
	         // Lays content out behind the system bars while leaving them visible.
	         decorView.setSystemUiVisibility(
	                 View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears FLAG_FULLSCREEN so the status bar stays shown even though the layout extends
		// under it.
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		getWindow().setAttributes(attrs);  
		
		// These two flags let the window extend past the screen decorations.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 
        
		ActivityHelper.setup(this);     	
        setContentView(R.layout.heat_football_about_user);
        
        // Loaded once and applied to every label, the height and weight texts, and the spinner's
        // first selected view.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        
        // A missing extra counts as the login flow.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", true);
        // only one instance of this screen at a time
    	if(isLaunched) {
    		finish();
    	}
    	isLaunched = true;
    	
        manBtn = findViewById(R.id.about_gender_man);
        womanBtn = findViewById(R.id.about_gender_woman);
        dominatFootZBtn = findViewById(R.id.about_dominat_foot_z);
        dominatFootYBtn = findViewById(R.id.about_dominat_foot_y);
        
        TextView aboutText = (TextView)findViewById(R.id.heat_football_about_user_text1);
        TextView aboutText2 = (TextView)findViewById(R.id.heat_football_about_user_text2);
        TextView aboutText3 = (TextView)findViewById(R.id.heat_football_about_user_text3);
        TextView aboutText4 = (TextView)findViewById(R.id.heat_football_about_user_text4);
        TextView aboutText5 = (TextView)findViewById(R.id.heat_football_about_user_text5);
        TextView aboutText6 = (TextView)findViewById(R.id.heat_football_about_user_text6);
        aboutText.setTypeface(tf);
        aboutText2.setTypeface(tf);
        aboutText3.setTypeface(tf);
        aboutText4.setTypeface(tf);
        aboutText5.setTypeface(tf);
        aboutText6.setTypeface(tf);
        
        //get the birthday related view
        TextView birthdayText = (TextView)findViewById(R.id.heat_football_about_user_bri);
        birthdayText.setTypeface(tf);
        
        // The selection work runs when the press animation starts, so a choice takes effect as the
        // press begins. Each pair sets one field and swaps both backgrounds, so only one button of
        // the pair looks pressed.
        ViewAnimations.attachPressAnimation(dominatFootZBtn, new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator arg0) {
				dominatfoot = 0;
				dominatFootZBtn.setBackgroundResource(R.drawable.heat_football_dominant_foot_z_pressed);
				dominatFootYBtn.setBackgroundResource(R.drawable.heat_football_dominant_foot_y_normal);		
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
        
        // The Y button sets 1 and shows Y pressed with Z normal.
        ViewAnimations.attachPressAnimation(dominatFootYBtn, new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator arg0) {
				dominatfoot = 1;
				dominatFootZBtn.setBackgroundResource(R.drawable.heat_football_dominant_foot_z_normal);
				dominatFootYBtn.setBackgroundResource(R.drawable.heat_football_dominant_foot_y_pressed);				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
        
        // The man button sets gender 0.
        ViewAnimations.attachPressAnimation(manBtn, new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator arg0) {
				gender = 0;
				manBtn.setBackgroundResource(R.drawable.heat_football_gender_man_pressed);
				womanBtn.setBackgroundResource(R.drawable.heat_football_gender_woman_normal);				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
        
        // The woman button sets gender 1.
        ViewAnimations.attachPressAnimation(womanBtn, new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator arg0) {
				gender = 1;
				manBtn.setBackgroundResource(R.drawable.heat_football_gender_man_normal);
				womanBtn.setBackgroundResource(R.drawable.heat_football_gender_woman_pressed);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
        
        nextCom = (TextView) findViewById(R.id.heat_football_about_user_next);
        
        if(!isLogin) {
        	nextCom.setText("确定");
        }
        
        // Hidden at first and shown 100 ms later with a fade-in pop.
        nextCom.setVisibility(View.INVISIBLE);  
        
        
        nextCom.postDelayed(new Runnable() {				
			@Override
			public void run() {
				nextCom.setVisibility(View.VISIBLE);
				ViewAnimations.fadeInPop(nextCom);
			}
		}, 100);
        
        // Touch events take the place of a click listener. Down plays a bounce, and up restores
        // the scale and submits only when that restore ends. Returning true consumes every event.
        nextCom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	ViewAnimations.playScaleBounce(nextCom, null);
                    break;
                case MotionEvent.ACTION_UP:
                	ViewAnimations.scaleRestore(nextCom, new Animator.AnimatorListener() {				
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// Returns without uploading when ClickGuard flags this view id as a
							// repeat click.
							if(ClickGuard.isRepeatClick(R.id.heat_football_about_user_next)) {
								return;				
							}

							uploadUserInfo(AboutUserActivity.this);
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
							
						}
					});

                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                }

                return true;
            }
        });
       
    	// The placeholder is the only entry until the spinner is touched, and uploadUserInfo
    	// treats it as no choice.
    	positionList.add("请选择");
        sp_position = (ReSpinner) findViewById(R.id.heat_football_about_user_play_postion);
        positionAdapter = new ArrayAdapter(this, R.layout.heat_football_spinner_time, positionList);
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_position.setAdapter(positionAdapter);
        // Clears and refills the list on every touch, so the twelve entries never pile up and the
        // placeholder is gone once touched. Returning false lets the spinner still handle the
        // touch.
        sp_position.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				positionList.clear();				
				positionList.add("左边锋");
				positionList.add("中锋");
				positionList.add("右边锋");
				positionList.add("左后卫");
				positionList.add("中后卫");
				positionList.add("右后卫");
				positionList.add("左边前卫");
				positionList.add("右边前卫");
				positionList.add("前腰");
				positionList.add("后腰");
				positionList.add("守门员");
				positionList.add("裁判员");
				return false;
			}
		});
        sp_position.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{				
				// On the first call the item is only recorded and its view styled with the custom
				// font. The adapter is not notified.
				if(firstEnter) {
					AboutUserActivity.this.position = positionList.get(position) ;
					
					view.setVisibility(View.VISIBLE);
		            ((TextView) view).setTypeface(tf);
					
					firstEnter = false;					
					return;	
				}	
				
				// Tells the adapter that positionList was refilled before the item at this index
				// is read.
				positionAdapter.notifyDataSetChanged();
				AboutUserActivity.this.position = positionList.get(position) ;
				
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
		{
			arg0.setVisibility(View.VISIBLE);
		}
	});
        
       //height picker
       settingHeight = (TextView)findViewById(R.id.heat_football_about_user_set_height);
       settingHeight.setTypeface(tf);
       settingHeight.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View arg0) {
			// The picked value string replaces both height and the label, so the two match after
			// every pick.
			RulerPopup rulerPopup = new RulerPopup(AboutUserActivity.this, findViewById(R.id.about_gender_man), "身高", 170, 100, 280, 1f, "cm", new PathCallback() {								
				@Override
				public void onValueSelected(String value) {
					height = value;
					settingHeight.setText(value);
				}
			});
		}
	   });
       
       //weight picker
       settingWeight = (TextView)findViewById(R.id.heat_football_about_user_weight);
       settingWeight.setTypeface(tf);
       settingWeight.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View arg0) {
			// Same pattern as height. The picked string replaces both weight and its label.
			RulerPopup rulerPopup = new RulerPopup(AboutUserActivity.this, findViewById(R.id.about_gender_man), "体重", 60, 25, 150, 0.1f, "kg", new PathCallback() {								
				@Override
				public void onValueSelected(String value) {
					weight = value;
					settingWeight.setText(value);
				}
			});
		}
	   });
       
       // default birthday: today, seventeen years ago, at midnight
       Time appTimezone = new Time("GMT+8");
       // Time is pinned to GMT+8, so "today" is that zone's date. The same Time goes to
       // DateClickListener as the picker's last selectable day.
       appTimezone.setToNow();
       
       // The Calendar uses the device zone; only year, month and day come from appTimezone.
       // Time.month is 0-based like Calendar.MONTH, so it copies directly. For year Y the default
       // becomes year Y−17.
       Calendar birthdayCalendar00 = Calendar.getInstance();
       birthdayCalendar00.set(Calendar.YEAR, appTimezone.year - 17);
       birthdayCalendar00.set(Calendar.MONTH, appTimezone.month);
       birthdayCalendar00.set(Calendar.DAY_OF_MONTH, appTimezone.monthDay);
       birthdayCalendar00.set(Calendar.HOUR_OF_DAY, 0);
       birthdayCalendar00.set(Calendar.MINUTE, 0);
       Date date = birthdayCalendar00.getTime();
       birthdayMillis = date.getTime();
       
       // The formatted string is what gets uploaded and saved.
       birthday = TimeUtils.formatDate(birthdayMillis);
       birthdayText.setText(birthday);
       birthdayText.setOnClickListener(new DateClickListener(this, appTimezone, birthdayText));
       
       settingHeight.setText(height);   
       // The weight label shows "60.0", while the weight field stays "60" until a pick.
       settingWeight.setText("60.0");
    }

	/**
	 * Validates the position, then builds two parallel arrays of keys and values and posts them
	 * with a map built from those arrays.
	 */
	public final void uploadUserInfo(Context context) {
    	// TextUtils.equals with null is true only when position is null, so this test catches both
    	// no selection and the placeholder.
    	if(TextUtils.equals(position, null) 
    			|| TextUtils.equals(position, "请选择")) {
    		// The context is cast to Activity, so callers must pass an activity.
    		Activity activity = (Activity)context;
			ToastUtil.showToast(activity, "请选择你的踢球位置");
			return;
    	}  
    	
    	long timeMillis = System.currentTimeMillis();
    	
    	String url = "https://api.sample-app.example/updateUserInfoByUid.php";
    	// Keys are in alphabetical order. paramsValue must keep the same order, because entries
    	// pair up by index.
    	String[] paramsKey = {"birthday", 
    			"channel", 
    			"foot", 
    			"gender",
    			"height",
    			"huid", 
    			"position",
    			"systemType",
    			"time",
    			"version",
    			"weight"};
    	String[] paramsValue = {birthday, 
    			ChannelUtils.getChannel(context), 
    			dominatfoot + "", 
    			gender + "", 
    			height + " cm",
    			FootballPrefs.getHuid(context),
    			position,
    			"android",
    			String.valueOf(timeMillis),
    			AppInfo.getVersionName(context),
    			weight + " kg"};
    	
    	// Both the arrays and this map are passed to postSignedRequest.
    	Map<String, String> params = MapUtils.toMap(paramsKey, paramsValue);    


		RequestUtils.postSignedRequest(this, url, paramsKey, paramsValue, params, new HttpCallback() {
    		@Override
    		public void onSuccess(String result) {
    			JSONObject json = JsonUtils.parse(result);
    			// The code arrives as a string and is parsed to an int.
    			int code = Integer.valueOf(JsonUtils.getString(json, "code"));
    			String error = JsonUtils.getString(json, "error");
    			    			
    			// Only code 1000 saves the profile and moves on. For any other code the form stays
    			// open.
    			if(code == 1000) {
    				FootballPrefs.setUserGender(AboutUserActivity.this, gender + "");
    				FootballPrefs.setUserFoot(AboutUserActivity.this, dominatfoot + "");
    				// Height and weight are saved without the units that the upload appended.
    				FootballPrefs.setUserHeight(AboutUserActivity.this, height);
    				FootballPrefs.setUserWeight(AboutUserActivity.this, weight);
    				FootballPrefs.setUserPosition(AboutUserActivity.this, position);
    				FootballPrefs.setBirthday(AboutUserActivity.this, birthday);
    				
    				// Cleared before leaving so a later start can open the form again.
    				isLaunched = false;
    				MainActivity.start(AboutUserActivity.this);
    				AboutUserActivity.this.finish();
    				AboutUserActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    			}
    		}
    		
    		@Override
    		public void onFailure(int code, String errorMessage) {
    			
    		}
    	});

    }
    
    @Override
	public void onResume() {
		super.onResume();
	}
    
	/**
	 * super is not called, so Back does not close the form.
	 */
	@Override
	public void onBackPressed() {
	}
}
