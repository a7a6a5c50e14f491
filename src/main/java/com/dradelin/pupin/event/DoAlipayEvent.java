/*
 * Carries the raw text JsApi.alipay received, without parsing it.
 */
package com.dradelin.pupin.event;

public class DoAlipayEvent {

    private final String detail;

    public DoAlipayEvent(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
