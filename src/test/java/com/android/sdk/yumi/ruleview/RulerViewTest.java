package com.android.sdk.yumi.ruleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {
    public float reported;

    @Test
    public void slowDragSettlesOnTheStepUnderTheCentreWithinTheRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RulerView ruler = new RulerView(activity, null);
        ruler.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, 400, 100);
        ruler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                reported = value;
            }
        });
        // The weight ruler of the profile form: 25..150 kg in steps of 0.1.
        ruler.setValue(60, 25, 150, 0.1f);
        assertEquals(60f, reported, 0f);

        // Twenty and a half steps to the left: the nearest step is 21, so 62.1 kg.
        drag(ruler, 300, 300 - ruler.gap * 20.5f);
        assertEquals(62.1f, reported, 0f);

        // Back to the right past the start of the ruler: it stops at the minimum.
        drag(ruler, 0, 1000 * ruler.gap);
        assertEquals(25f, reported, 0f);
    }

    /**
     * Moves slowly and rests before lifting, so no fling starts.
     */
    public static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
