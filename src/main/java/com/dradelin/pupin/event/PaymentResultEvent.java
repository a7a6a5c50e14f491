/*
 * Payment outcome; WXEntryActivity posts type 2 with errCode and errStr as strings.
 */
package com.dradelin.pupin.event;

import java.util.Map;

/** type: 1 Alipay, 2 WeChat pay */
public class PaymentResultEvent {

    private final int type;
    private final Map<String, String> result;

    public PaymentResultEvent(int type, Map<String, String> result) {
        this.type = type;
        this.result = result;
    }
}
