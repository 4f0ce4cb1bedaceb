/*
 * A mutable holder for one bought coupon: drawable id, title and exchange code. It has only
 * getters and setters, and no checks on the values.
 */
package com.soltavex.yuyuequan.bean;

/**
 * 已购优惠券: image resource, title and exchange code.
 */
public class DetailBean {
    private int imgs;
    private String title;
    private String card;

    public int getImgs() {
        return imgs;
    }

    public void setImgs(int imgs) {
        this.imgs = imgs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
