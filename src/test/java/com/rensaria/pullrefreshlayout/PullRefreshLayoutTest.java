/*
 * A PullRefreshLayout with one child view is shown in a plain activity and fed down, move and up
 * events at x 50. After each phase the test checks the default header's text: pull, release,
 * refreshing, then done after finishRefreshing. It also counts onRefresh calls.
 */
package com.rensaria.pullrefreshlayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    @Test
    public void defaultHeaderShowsPullReleaseRefreshingAndDoneAsTheLayoutIsPulled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        // The layout needs a content child to pull against.
        layout.addView(new View(activity));
        final int[] refreshes = {0};
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore(PullRefreshLayout refreshLayout) {
            }
        });
        // Setting the content view attaches the layout so it is measured and the header has the
        // height that the distance is read from.
        activity.setContentView(layout);
        DefaultHeaderView header = layout.getDefaultHeaderView();
        // The header's own height is the distance to pull; the layout halves the finger's travel.
        float distance = header.getStartRefreshDistance();

        touch(layout, MotionEvent.ACTION_DOWN, 100);
        // Because the layout halves the travel, a finger travel of d moves the header only d/2,
        // which is below the refresh distance d.
        touch(layout, MotionEvent.ACTION_MOVE, 100 + distance);
        assertEquals("下拉刷新", header.getText().toString());
        // A travel of 3d moves the header 1.5d, which is past the distance d.
        touch(layout, MotionEvent.ACTION_MOVE, 100 + 3 * distance);
        assertEquals("释放立即刷新", header.getText().toString());

        touch(layout, MotionEvent.ACTION_UP, 100 + 3 * distance);
        // The move into the refreshing state runs on the main looper, and one second of idling
        // lets it complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("正在刷新...", header.getText().toString());
        // One pull gives exactly one onRefresh call.
        assertEquals(1, refreshes[0]);

        layout.finishRefreshing();
        assertEquals("刷新完成", header.getText().toString());
    }

    private static void touch(PullRefreshLayout layout, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        layout.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the layout must not keep a reference
        // to it.
        event.recycle();
    }
}
