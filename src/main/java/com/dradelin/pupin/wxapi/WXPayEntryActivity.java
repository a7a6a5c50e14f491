package com.dradelin.pupin.wxapi;

/** 微信支付的回调 */
public class WXPayEntryActivity extends WXEntryActivity {
}
