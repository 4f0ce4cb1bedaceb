/*
 * Holds one banner's title and drawable id; AutoRollLayout reads getResId() for each page image.
 */
package com.soltavex.yuyuequan.autoroll;

/**
 * One banner of AutoRollLayout: a title and the drawable shown for it.
 */
public class RollItem {
    private String title;
    private int resId;

    public RollItem(String title, int resId) {
        this.title = title;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
