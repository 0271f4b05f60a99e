/*
 * Bottom-anchored popup that lets the user pick a number on a ruler and hands the choice back as
 * text. The constructor stores the arguments, builds the views, configures the window and shows it
 * at once, so creating an instance is enough to display it. currentValue starts at value and
 * follows every ruler change. On submit it is sent to valueCallback.onValueSelected as a string
 * before the popup closes, while cancel closes without calling back.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.callback.PathCallback;
import com.android.sdk.yumi.ruleview.RulerView;
import com.yumimobi.heatfootball.hw.R;

/**
 * 尺子弹窗
 */
public class RulerPopup extends PopupWindow implements OnClickListener{
	
	public RulerView rulerView;
	public Button cancelButton, submitButton;
	public View contentView;
	public ClickListener callback;
	public TextView titleView, valueView, unitView;
	public float currentValue;
	public String unit;
	public PathCallback valueCallback;
	public float value;
	public float rangeMin;
	public float rangeMax;
	public float interval;
	public String title;
	
	public RulerPopup(Context context, View anchor, String title, float value,float rangeMin,float rangeMax, float interval,String unit, PathCallback valueCallback) {
		super(context);
		this.title = title;
		this.value = value;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		this.interval = interval;
		this.unit = unit;
		this.valueCallback = valueCallback;
		// Seeds the submitted value, so submitting without moving the ruler returns the initial
		// value.
		this.currentValue = value;
		// initViews must run first because configureWindow installs and touches contentView, and
		// both must finish before showAtLocation.
		initViews(context);
	    configureWindow();
	    showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	public final void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.heat_football_popwindow_view, null);
		
		rulerView = (RulerView) contentView.findViewById(R.id.ruler_height);
		cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
		submitButton = (Button) contentView.findViewById(R.id.btnSubmit);
		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		valueView = (TextView) contentView.findViewById(R.id.tv_register_info_value);
		TextView noteView = (TextView) contentView.findViewById(R.id.tv_register_info_weight_note);
		unitView = (TextView) contentView.findViewById(R.id.tv_register_value_unit);
		
		titleView.setText(this.title);
		// String concatenation formats the float, so a value of 70 shows as 70.0.
		valueView.setText("" + this.value);
		unitView.setText("" + this.unit);

		// Only this exact title reveals the extra note view; otherwise its visibility stays as the
		// layout sets it.
		if (TextUtils.equals(this.title, "体重")) {
			noteView.setVisibility(View.VISIBLE);
		}

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (valueCallback != null) {
					// A ruler resting at 72.5, for example, sends the string 72.5.
					valueCallback.onValueSelected(""+currentValue);
				}
				dismiss();
			}
		});
		
		// The listener is attached before setValue, so any change the ruler reports during setup
		// also reaches currentValue and valueView.
		rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
			@Override
			public void onValueChange(float v) {
				currentValue = v;
				valueView.setText(""+v);
			}
		});
		rulerView.setValue(this.value, this.rangeMin, this.rangeMax, this.interval);
		
	}

	@SuppressLint("InlinedApi")
	public final void configureWindow() {
	    setContentView(contentView);
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    setFocusable(true);
	    setAnimationStyle(R.style.mypopwindow_anim_style);
	    setBackgroundDrawable(new ColorDrawable(0x00000000));
	    contentView.setOnTouchListener(new View.OnTouchListener() {    
            @Override    
            public boolean onTouch(View v, MotionEvent event) {     
                // getTop is in the parent's coordinates while getY is relative to contentView;
                // with a top of 40, a release at y 10 dismisses and one at y 100 does not.
                int height = contentView.getTop();    
                int y=(int) event.getY();    
                if(event.getAction()==MotionEvent.ACTION_UP){    
                    if(y<height){    
                    	dismiss();
                    }    
                }                 
                // Returning true consumes every touch on contentView, including down and move
                // events.
                return true;    
            }    
        });
	    
	}

	/**
	 * 点击回调
	 */
	@Override
	public void onClick(View v) {
		// Forwards to callback only when one has been set.
		if (callback != null) {
			callback.onClick(v);
		}
	}

	public static interface ClickListener {
		void onClick(View view);
	}

}
