/*
 * Exercises the guide overlay shown through GuideDisplay. The first test places a button at a
 * known spot and shows a guide below it with callbacks that append to events. It then taps the
 * middle of the highlight and checks the callback order, the clicked view and that the overlay has
 * left the decor view; a further dismiss must add no events. The second test shows two guides in a
 * row, only the first with a 4000 ms timer, and checks that the timer removes the first while the
 * newer one stays attached.
 */
package app.guide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Touches.tap;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.guide.GuideDisplay;

import com.android.sdk.guide.view.library.ShapeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {
    /**
     * Each callback appends its name, so the string records both which callbacks ran and in what
     * order.
     */
    public String events = "";
    public View clicked;

    @Test
    public void tapOnTheHighlightCallsBackOnceAndClosesTheOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        Button target = new Button(activity);
        // The button is 200 by 100 px at left 100 and top 600 in the frame, so its centre is 100
        // px right of and 50 px below its own corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        params.leftMargin = 100;
        params.topMargin = 600;
        content.addView(target, params);
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();

        // As the newbie position screen shows its guides: below the target, no close button, no
        // timer.
        GuideDisplay.showGuideBelow(activity, "position_next_view", ShapeType.ROUND_RECTANGLE, target,
                new TextView(activity), 0, 0L, new GuideView.GuideCallback() {
                    @Override
                    public void onShow() {
                        events += "show ";
                    }

                    @Override
                    public void onHighlightViewClick(View view) {
                        events += "click ";
                        clicked = view;
                    }

                    @Override
                    public void onDismiss() {
                        events += "dismiss ";
                    }
                });
        GuideView guide = GuideDisplay.getCurrentGuide();
        // Lets any posted attach or layout work run before the guide's parent and screen position
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.getWindow().getDecorView(), guide.getParent());

        int[] at = new int[2];
        target.getLocationOnScreen(at);
        int[] origin = new int[2];
        guide.getLocationOnScreen(origin);
        // Converts to the guide's own coordinates: the button's screen position minus the guide's,
        // plus half the button's size (100, 50), which hits the button's centre.
        tap(guide, at[0] - origin[0] + 100, at[1] - origin[1] + 50);

        assertEquals("show click dismiss ", events);
        assertSame(target, clicked);
        assertNull(guide.getParent());
        // The timers of GuideDisplay may dismiss a guide that is already gone.
        guide.dismiss();
        // Unchanged events show that dismissing a detached guide does not call onDismiss again.
        assertEquals("show click dismiss ", events);
    }

    @Test
    public void aGuideTimerClosesItsOwnGuideAndLeavesANewerOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button target = new Button(activity);
        activity.setContentView(target);
        // The first guide gets a 4000 ms timer; the second gets none and no callback.
        GuideDisplay.showGuideBelow(activity, "first", ShapeType.ROUND_RECTANGLE, target, new TextView(activity), 0, 4000L, null);
        GuideView first = GuideDisplay.getCurrentGuide();
        GuideDisplay.showGuideBelow(activity, "second", ShapeType.ROUND_RECTANGLE, target, new TextView(activity), 0, 0L, null);
        // Five seconds of looper time pass, beyond the first guide's 4 seconds, so its timer has
        // fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(first.getParent());
        // The newer guide is still the current one and still attached, so the timer closed only
        // the guide it was created for.
        assertSame(activity.getWindow().getDecorView(), GuideDisplay.getCurrentGuide().getParent());
    }
}
