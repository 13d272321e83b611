// Stand-in for the Alipay SDK PayTask (not to be had from Maven Central): no Alipay here, so every payment answers
// unpaid (resultStatus 6001, the user left the payment) unless a test set the next answer with setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final AtomicReference<String> nextTestStatus = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call answers this resultStatus (e.g. "9000" for paid), then answers go back to unpaid. */
    public static void setTestResult(String resultStatus) {
        nextTestStatus.set(resultStatus);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextTestStatus.getAndSet(null);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("memo", status != null ? "" : "支付未完成");
        result.put("result", "");
        return result;
    }
}
