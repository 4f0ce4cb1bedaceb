package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for the Alipay SDK's PayTask, which can't be had here. No payment is made:
 * pay() answers resultStatus 6001 (user cancelled, unpaid) unless a test has set another status.
 */
public class PayTask {
    private static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test only: the status that pay() answers from now on ("6001" puts it back). */
    public static void setResultStatus(String status) {
        sResultStatus = status;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = sResultStatus;
        String memo = "6001".equals(status) ? "未支付" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
