/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android). The served 15.8.40 AAR cannot run
 * here: PayTask's constructor needs the AAR's generated R class (com.alipay.sdk.R$string), which only
 * an Android app build makes, and paying needs the Alipay app or Alipay's servers. Plain stand-in that
 * answers unpaid: every order fails with resultStatus 4000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's result keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available here");
        return result;
    }
}
