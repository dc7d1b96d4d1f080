/*
 * Holds the resultStatus and result values read from a payment SDK's result map; a key missing
 * from the map leaves its field null.
 */
package com.zaltenor.miaosheng.app.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2 返回的 resultStatus、result
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * The map must not be null; it is read once here and not kept.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /** 9000 成功，8000 处理中，4000 失败，5000 重复请求，6001 取消，6002 网络错误，6004 结果未知 */
    public String getResultStatus() {
        return resultStatus;
    }

    /** 成功时为 JSON，含 alipay_trade_app_pay_response */
    public String getResult() {
        return result;
    }
}
