/*
 * A mutable holder for one coupon in the list. The price is kept as a String, so any sum must
 * parse it first. The count stays 0 until setCount is called. The setters do no checks, so code
 * and count accept any int.
 */
package com.soltavex.yuyuequan.bean;

/**
 * 优惠券列表项: image resource, title, unit price, code (its index) and the chosen count.
 */
public class ItemBean {
    private int imgs;
    private String title;
    private String price;
    private int code;
    private int count;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
