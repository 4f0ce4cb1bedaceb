/*
 * Lazily creates one shared instance that builds loading dialogs and declares a three-button click
 * callback.
 */
package com.taldevia;

import android.content.Context;
import android.view.View;

/**
 * OKhttpLibs库弹窗选择器
 */

public class OKHttpDialog {
    private static OKHttpDialog dialog;
    private OnDialogClickListener linstener;

    public static OKHttpDialog getInstance() {
        if (dialog == null) {
            dialog = new OKHttpDialog();
        }
        return dialog;
    }

    public interface OnDialogClickListener {
        void onLeftClickListener(View leftbtn);

        void onRightClickListener(View rightButton);

        void onOtherClickListener(View textButton);
    }

    /**
     * @param context
     * @param msg
     * @return 设置加载框
     */
    public LoadingDialog Loading(Context context, String msg) {
        // Each call builds a new LoadingDialog; the caller must show and dismiss it.
        LoadingDialog dialog = new LoadingDialog(context, msg);
        return dialog;
    }

}
