/*
 * Holds the feedback options for requests: whether a loading indicator appears, and whether and
 * how tips are shown. The constructor reads their starting values from app resources. showTips
 * builds a fresh CommToast or LoadingDialog on each call, chosen by TIPS_TYPE, and shows it
 * through ILoadingListening.
 */
package com.taldevia;

import android.content.Context;

/**
 * 界面交互加载
 */

public class TpisViewConfig {
    //外部设置
    //是否自动显示loading框,默认不显示
    public boolean isShowLoading = false;
    //是否自动显示提示，默认显示
    public boolean isCommTips = true;
    //是否自动显示提示，客户端异常，默认显示
    public boolean isClientCommTips = true;
    //是否自动显示提示，服务端异常，默认显示
    public boolean isServiceCommTips = true;
    //默认样式 dialog toast
    public String TIPS_TYPE_DIALOG = "dialog";
    public String TIPS_TYPE_TOAST = "toast";
    /**
     * The constructor always replaces this toast default with R.string.tips_type.
     */
    public String TIPS_TYPE = TIPS_TYPE_TOAST;
    //设置loading view
    public ILoadingListening loadingView = null;

    private Context mContext;

    public TpisViewConfig(Context mContext) {
        this.mContext = mContext;
        // Only an exact "toast" match picks a toast in showTips. Any other string, "dialog" or
        // not, picks the dialog.
        TIPS_TYPE = mContext.getString(R.string.tips_type);
        isCommTips = mContext.getResources().getBoolean(R.bool.is_comm_tips);
        isShowLoading = mContext.getResources().getBoolean(R.bool.is_showloading);
        isClientCommTips = mContext.getResources().getBoolean(R.bool.is_client_comm_tips);
        isServiceCommTips = mContext.getResources().getBoolean(R.bool.is_service_comm_tips);

        // loadingView is built here only when the resource enables loading. Otherwise it stays
        // null until setLoadingView is called.
        if (isShowLoading) {
            loadingView = new LoadingDialog(mContext, null);
        }
    }

    //设置loading view
    public void setLoadingView(ILoadingListening loading) {
        loadingView = loading;
    }

    /**
     * 显示提示（toast或dialog）
     */
    public void showTips(int resID) {
        showTips(mContext.getString(resID));
    }

    /**
     * 显示提示（toast或dialog）
     */
    public void showTips(String message) {
        // Only isCommTips gates tips here. isClientCommTips and isServiceCommTips are not read in
        // this class.
        if (!isCommTips) return;
        ILoadingListening tipsView;
        if (TIPS_TYPE.equals(TIPS_TYPE_TOAST))
            tipsView = new CommToast(mContext, message);
        else
            tipsView = new LoadingDialog(mContext, message);

        tipsView.showLoading();
    }


}
