package com.soltavex.yuyuequan.autoroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager over RollItem images. startAuto() moves on to the next item every
 * three seconds and wraps from the last item back to the first.
 */
public class AutoRollLayout extends FrameLayout {
    /**
     * Milliseconds between two steps, and also the wait before the first step.
     */
    private static final long DELAY = 3000;
    private ViewPager mPager;
    private List<RollItem> mItems = new ArrayList<>();

    /**
     * The runnable always posts itself again, even with no items, so after startAuto the chain
     * keeps going. The modulo wraps: with 3 items, position 2 goes to (2 + 1) % 3 = 0.
     */
    private Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 0) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public AutoRollLayout(Context context) {
        this(context, null);
    }

    /**
     * The pager is built in code and fills the whole layout, so no layout XML is needed.
     */
    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the items' images; returns this layout so that startAuto() can follow. */
    public AutoRollLayout setData(List<RollItem> items) {
        // The list is kept by reference, and the adapter and mRoll read mItems on every call, so
        // they see later changes to it.
        mItems = items;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page is a new ImageView that is added to the container and returned as its key.
            // isViewFromObject depends on view and key being the same object.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(mItems.get(position).getResId());
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** Starts rolling on to the next item every three seconds. */
    public void startAuto() {
        // Removing the pending runnable first keeps a second call from starting a second chain,
        // which would advance twice every three seconds.
        removeCallbacks(mRoll);
        postDelayed(mRoll, DELAY);
    }
}
