/*
 * An ILoadingListening whose "show loading" is a short toast of the message given to the
 * constructor; it also offers static toast helpers for a String or a resource id.
 */
package com.taldevia;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：以Toast显示消息的ILoadingListening
 */
public class CommToast implements ILoadingListening {

    private Context mContext;
    private String message;

    public CommToast(Context mContext, String message) {
        this.mContext = mContext;
        this.message = message;
    }

    @Override
    public void showLoading() {
        showToast(mContext, message);
    }

    // A toast hides itself, so there is nothing to hide or cancel.
    @Override
    public void hiedLoading() {
    }

    @Override
    public void setIsCancelLoading(boolean iscancel) {
    }

    /**
     * Both helpers use LENGTH_SHORT and create a new toast on every call, so quick repeats queue
     * up one after another.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
