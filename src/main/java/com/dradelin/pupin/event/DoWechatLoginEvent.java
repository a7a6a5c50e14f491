/*
 * Data-free event that JsApi.wechatLogin posts; the page's argument is dropped.
 */
package com.dradelin.pupin.event;

public class DoWechatLoginEvent {
}
