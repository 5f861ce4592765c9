/*
 * Extracts only the resultStatus value from the raw pay string.
 */
package com.ixdalio.rx.payment.model;

import android.text.TextUtils;

/**
 * Alipay's raw pay result, "resultStatus={9000};result={...};memo={...}", split into its parts.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // For "resultStatus={9000}", "={" sits at 12, so characters 14 to 18 give "9000";
                // empty input leaves it null.
                resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
