/*
 * Robolectric tests that drive PullToRefreshLayout with synthetic DOWN, MOVE and UP events and
 * check the content's translation, the tip texts and the listener calls. pull() makes one gesture,
 * which the layout halves into pullY. The main looper is advanced by hand wherever the listener
 * finishes on a timer.
 */
package com.garvorio.pullableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private final PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
    private final View content = new View(RuntimeEnvironment.getApplication());
    /**
     * Works the threshold out the same way as the layout's constructor, so the checks hold at any
     * test density.
     */
    private final float threshold = 60 * content.getResources().getDisplayMetrics().density;

    /**
     * One gesture from y 500 to 500 + dy. Because the layout halves moves, pull(600) gives pullY
     * 300.
     */
    private void pull(float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    @Test
    public void myPullListenerEndsRefreshAndLoadAfterOneSecond() {
        // Added after the header and footer, so it is the last child the layout moves.
        layout.addView(content);
        layout.setOnRefreshListener(new MyPullListener());
        TextView header = (TextView) layout.getChildAt(0);
        TextView footer = (TextView) layout.getChildAt(1);
        // A pullY of 300 is well past the threshold, so a refresh starts and the content is held
        // at exactly the threshold.
        pull(600);
        assertEquals(threshold, content.getTranslationY(), 0);
        assertEquals("正在刷新", header.getText().toString());
        // While refreshing, the layout ignores drags, so the translation does not change.
        pull(-600);
        assertEquals(threshold, content.getTranslationY(), 0);
        // After 999 ms the refresh is still running; one more millisecond ends it, which shows the
        // listener finishes at exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(threshold, content.getTranslationY(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0, content.getTranslationY(), 0);
        assertEquals("刷新成功", header.getText().toString());
        pull(-600);
        assertEquals(-threshold, content.getTranslationY(), 0);
        assertEquals("正在加载", footer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTranslationY(), 0);
        assertEquals("加载成功", footer.getText().toString());
    }

    @Test
    public void shortDragOrDisabledPullCallsNothing() {
        layout.addView(content);
        final int[] calls = new int[1];
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls[0]++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls[0]++;
            }
        });
        // 2t - 2 gives pullY t - 1, just short of the threshold in each direction, so each release
        // snaps back with no call.
        pull(2 * threshold - 2);
        pull(-(2 * threshold - 2));
        assertEquals(0, calls[0]);
        assertEquals(0, content.getTranslationY(), 0);
        // With both pulls off, no drag starts a pull, so even long drags call nothing.
        layout.setOnRefresh(false);
        layout.setOnLoadMore(false);
        pull(600);
        pull(-600);
        assertEquals(0, calls[0]);
        layout.setOnRefresh(true);
        // 2t gives pullY exactly t, and the >= test counts that as far enough, so there is one
        // refresh.
        pull(2 * threshold);
        assertEquals(1, calls[0]);
    }
}
