/*
 * Carries to subscribers the pay order that JsApi.wechatPay parsed from the page's JSON.
 */
package com.dradelin.pupin.event;

import com.dradelin.pupin.entity.WechatPayEntity;

public class DoWechatPayEvent {

    private final WechatPayEntity detail;

    public DoWechatPayEvent(WechatPayEntity detail) {
        this.detail = detail;
    }

    public WechatPayEntity getDetail() {
        return detail;
    }
}
