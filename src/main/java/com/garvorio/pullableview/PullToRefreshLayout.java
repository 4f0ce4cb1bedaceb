/*
 * A FrameLayout that turns vertical drags on its last child into a pull-down refresh or a pull-up
 * load-more. dispatchTouchEvent sees every touch before the child does. While state is IDLE it
 * turns finger movement into pullY through move(), which also moves the child and shows the header
 * or footer. On release it either snaps back or holds at the threshold and calls the listener. The
 * layout then stays busy until the caller ends the work with refreshFinish, loadmoreFinish or
 * finish; each of these goes through reset() back to IDLE.
 */
package com.garvorio.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (the last child). Pulling down while the child is at its top, or up
 * while it is at its bottom, moves the child; letting go past the threshold starts a refresh or a
 * load-more and tells the OnRefreshListener. The header and footer are plain TextViews built here.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * IDLE is the only state in which drags move the content; REFRESHING and LOADING freeze it
     * until reset() runs.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener mListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private int state = IDLE;
    private TextView header;
    private TextView footer;
    /** distance in px past which a release refreshes or loads; also the header and footer height */
    private int threshold;
    /**
     * Holds the y of the last DOWN or MOVE, so that each MOVE works with the change since the
     * previous event rather than since the touch began.
     */
    private float lastY;
    /** current pull in px: positive pulls down, negative pulls up */
    private float pullY;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public interface OnRefresFinish {
        void onFinish();
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels; for example, density 2 gives 120 px. It has to be set before the addTip
        // calls, because they use it as the tip height.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = addTip(Gravity.TOP);
        footer = addTip(Gravity.BOTTOM);
    }

    /**
     * The tips are added in the constructor, so they are always children 0 and 1, and the content
     * must be added after them to be the last child.
     */
    private TextView addTip(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(INVISIBLE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Switches pull-down refresh on or off. */
    public void setOnRefresh(boolean enable) {
        canRefresh = enable;
    }

    /** Switches pull-up load-more on or off. */
    public void setOnLoadMore(boolean enable) {
        canLoadMore = enable;
    }

    /** Ends the refresh; result 0 is success. */
    public void refreshFinish(int result) {
        header.setText(result == 0 ? "刷新成功" : "刷新失败");
        reset();
    }

    /** Ends the load-more; result 0 is success. */
    public void loadmoreFinish(int result) {
        footer.setText(result == 0 ? "加载成功" : "加载失败");
        reset();
    }

    /** Ends whichever of refresh or load-more is running, then calls onFinish(). */
    public void finish(int result, OnRefresFinish onFinish) {
        // Only LOADING counts as load-more, so a call while IDLE or REFRESHING ends up as a
        // refresh result on the header.
        if (state == LOADING) {
            loadmoreFinish(result);
        } else {
            refreshFinish(result);
        }
        onFinish.onFinish();
    }

    private void reset() {
        state = IDLE;
        move(0);
    }

    /**
     * Keeps pullY, the child's translation and the tip visibility in step; every change of the
     * pull goes through here.
     */
    private void move(float y) {
        pullY = y;
        getChildAt(getChildCount() - 1).setTranslationY(y);
        header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(getChildCount() - 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // half the finger's move: some resistance
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // lastY is already updated, so the pull does not jump when the layout becomes IDLE
                // again; the break hands the event to the child.
                if (state != IDLE) {
                    break;
                }
                boolean wasPulling = pullY != 0;
                // Continues a pull-down, or starts one only when refresh is on and the child
                // cannot scroll further up. Math.max stops at 0, so dragging back past the start
                // ends the pull instead of turning it into a pull-up. With a threshold of 120,
                // pullY 130 shows the release text.
                if (pullY > 0 || (pullY == 0 && dy > 0 && canRefresh && !content.canScrollVertically(-1))) {
                    move(Math.max(0, pullY + dy));
                    header.setText(pullY >= threshold ? "释放立即刷新" : "下拉刷新");
                } else if (pullY < 0 || (dy < 0 && canLoadMore && !content.canScrollVertically(1))) {
                    // Math.min mirrors the clamp above, so a pull-up can never go positive.
                    move(Math.min(0, pullY + dy));
                    footer.setText(pullY <= -threshold ? "释放立即加载" : "上拉加载更多");
                } else {
                    // Neither pull applies, so the move goes to the child untouched.
                    break;
                }
                // On the first move of a pull the children get an ACTION_CANCEL copy, so the child
                // drops any scroll or press it began. Later moves are consumed and never reach it.
                if (!wasPulling) {
                    // the child stops following this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing to settle while busy or when nothing was pulled; the event goes on to
                // the child.
                if (state != IDLE || pullY == 0) {
                    break;
                }
                // Needs both the distance and a listener. Without a listener even a long pull just
                // snaps back to 0. Returning true keeps the release from reaching the child.
                if (pullY >= threshold && mListener != null) {
                    state = REFRESHING;
                    move(threshold);
                    header.setText("正在刷新");
                    mListener.onRefresh(this);
                } else if (pullY <= -threshold && mListener != null) {
                    state = LOADING;
                    move(-threshold);
                    footer.setText("正在加载");
                    mListener.onLoadMore(this);
                } else {
                    move(0);
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
