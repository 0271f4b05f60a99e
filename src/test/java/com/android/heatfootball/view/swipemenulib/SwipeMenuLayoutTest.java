package com.android.heatfootball.view.swipemenulib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rows wired as FieldListAdapter and MatchHistoryAdapter wire theirs: a SwipeMenuLayout root
 * with the content first and a delete button whose tag is the row position.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuLayoutTest {
    public int deleted = -1;

    @Test
    public void leftSwipeOpensTheRowAndItsDeleteReportsThatRow() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeMenuLayout sm = new SwipeMenuLayout(activity, null);
                sm.setIos(false);
                sm.setLeftSwipe(true);
                TextView content = new TextView(activity);
                content.setText("field " + position);
                sm.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                Button btnDelete = new Button(activity);
                sm.addView(btnDelete, new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT));
                btnDelete.setTag(position);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleted = (Integer) v.getTag();
                    }
                });
                return sm;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        int width = row.getWidth();
        float y = row.getTop() + 50;

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width - 120, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width - 220, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, width - 220, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("menu fully shown", 150, row.getScrollX());

        tap(list, width - 75, y);
        assertEquals("delete of the second row", 1, deleted);

        // A tap on the content of the open row only slides it back.
        deleted = -1;
        tap(list, 50, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, row.getScrollX());
        assertEquals(-1, deleted);
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
