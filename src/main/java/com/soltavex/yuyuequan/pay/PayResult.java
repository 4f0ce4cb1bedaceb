/*
 * Splits a raw pay result string into its resultStatus, memo and result values with one regex
 * pass; other keys are ignored.
 */
package com.soltavex.yuyuequan.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果: parses the pay SDK's "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null input leaves all three fields null.
        if (rawResult == null) return;
        // key={value} up to the "}" that ends the field (followed by ";" or the end)
        Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) resultStatus = m.group(2);
            else if (m.group(1).equals("result")) result = m.group(2);
            else if (m.group(1).equals("memo")) memo = m.group(2);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Rebuilds the same key={value} form in a fixed order; a missing value prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
