/*
 * WeChat pay order that JsApi.wechatPay parses with Gson, which matches JSON keys to field names,
 * so the page must send mch_id and prepay_id with underscores, and packages rather than package.
 */
package com.dradelin.pupin.entity;

public class WechatPayEntity {

    private String appId;
    private String mch_id;
    private String prepay_id;
    private String packages;
    private String nonceStr;
    private String timeStamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackages() {
        return packages;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }
}
