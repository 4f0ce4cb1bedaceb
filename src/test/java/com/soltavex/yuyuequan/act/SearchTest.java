/*
 * Robolectric tests of the search flow, run without any server. They cover SearchActivity's
 * hot-tag grid and SeekDetailsActivity's RecyclerView with per-row steppers, a running total, the
 * pay button and pull-to-refresh on refresh_view. The helpers reach row views through the
 * RecyclerView's view holders and idle the main looper after each click or gesture, so posted
 * updates land before the assertions run.
 */
package com.soltavex.yuyuequan.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SeekDetailsActivity open() {
        Intent intent = new Intent().putExtra("title", "京东");
        return Robolectric.buildActivity(SeekDetailsActivity.class, intent).setup().get();
    }

    private void click(SeekDetailsActivity act, int row, int id) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.whole_recycleview);
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the row must
        // already be on screen.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(SeekDetailsActivity act, int dy) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.whole_recycleview);
        // A downward pull (dy > 0) first scrolls to the first row and an upward pull to the last,
        // putting the list at the edge the gesture acts on.
        rv.scrollToPosition(dy > 0 ? 0 : rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        View pv = act.findViewById(R.id.refresh_view);
        // The gesture is a down at y 1000, three moves of dy each and an up, all with the same
        // timestamp. For dy 300 the finger ends at 1900; for -300 it ends at 100.
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int i = 1; i <= 3; i++) {
            pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 + i * dy, 0));
        }
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 + 3 * dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotTagOpensResultsAndCloseFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_comment).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        GridView gv = (GridView) search.findViewById(R.id.gv_hot);
        assertEquals(9, gv.getAdapter().getCount());
        // Position 2 of the grid is the hot tag whose title travels as the "title" extra checked
        // below.
        gv.performItemClick(gv.getChildAt(2), 2, 2);
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(SeekDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("京东", next.getStringExtra("title"));
        search.findViewById(R.id.bt_close).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void steppersTotalPayAndDetails() {
        SeekDetailsActivity act = open();
        TextView allPay = (TextView) act.findViewById(R.id.all_pay);
        assertEquals("京东", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5, ((RecyclerView) act.findViewById(R.id.whole_recycleview)).getAdapter().getItemCount());
        // With nothing selected, pay starts no activity.
        act.findViewById(R.id.bt_pay).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        // Row 1 goes join, add, decrement and ends at one unit. Row 0 is joined once. The total
        // "4.0" covers both rows, and the pay intent's count of 2 matches the two units.
        click(act, 1, R.id.join);
        click(act, 1, R.id.add);
        click(act, 0, R.id.join);
        click(act, 1, R.id.rcdue);
        assertEquals("4.0", allPay.getText().toString());
        act.findViewById(R.id.bt_pay).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("4.0", pay.getStringExtra("money"));
        assertEquals("麦当劳玫瑰荔枝冰淇淋", pay.getStringExtra("title"));
        assertEquals(2, pay.getIntExtra("count", 0));
        // Tapping ll_details on row 3 opens that row's details screen.
        click(act, 3, R.id.ll_details);
        assertEquals(ShopDetailsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullDownReloadsAndPullUpAddsOneRowOnce() {
        SeekDetailsActivity act = open();
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.whole_recycleview);
        // After row 0 is selected, a pull down reloads the list. It shows five rows again, the
        // list's translation returns to 0, row 0's join button is visible again and the total
        // resets to "0".
        click(act, 0, R.id.join);
        pull(act, 300);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(0, rv.getTranslationY(), 0);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.join).getVisibility());
        assertEquals("0", ((TextView) act.findViewById(R.id.all_pay)).getText().toString());
        // The first pull up appends one row (5 to 6). The second pull up adds nothing, so loading
        // more only happens once.
        pull(act, -300);
        assertEquals(6, rv.getAdapter().getItemCount());
        pull(act, -300);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(0, rv.getTranslationY(), 0);
    }
}
