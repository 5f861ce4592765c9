/**
 * Stand-in for the Alipay SDK's PayTask (billing): no Alipay is reachable here, so every payment
 * ends as the user cancelling it, resultStatus 6001, and nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks as the real one does while Alipay runs; answers in Alipay's result format. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
