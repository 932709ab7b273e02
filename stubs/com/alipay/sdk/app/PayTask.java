/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here). It makes no payment and
 * always answers unpaid, in the Alipay result form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={未支付（支付宝替身）};result={}";
    }
}
