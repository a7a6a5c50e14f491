/*
 * Turns each page call into an EventBus post, so the work happens in whichever subscribers are
 * registered. Only login also writes state: it saves the user as JSON, plus the video-call token,
 * before posting. alipay forwards the raw text, wechatLogin and logout ignore msg, and the rest
 * parse it with Gson.
 */
package com.dradelin.pupin.component;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.GsonUtils;
import com.dradelin.pupin.entity.ChatUserInfo;
import com.dradelin.pupin.entity.UserEntity;
import com.dradelin.pupin.entity.WechatPayEntity;
import com.dradelin.pupin.event.DoAlipayEvent;
import com.dradelin.pupin.event.DoVoIPCallEvent;
import com.dradelin.pupin.event.DoWechatLoginEvent;
import com.dradelin.pupin.event.DoWechatPayEvent;
import com.dradelin.pupin.event.RefreshChatUserEvent;
import com.dradelin.pupin.event.UserLogoutEvent;
import com.dradelin.pupin.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 页面通过 DSBridge 调用的方法，msg 为页面传来的 JSON */
public class JsApi {

    @JavascriptInterface
    public void alipay(Object msg) {
        EventBus.getDefault().post(new DoAlipayEvent(msg.toString()));
    }

    @JavascriptInterface
    public void wechatPay(Object msg) {
        EventBus.getDefault().post(new DoWechatPayEvent(GsonUtils.fromJson(msg.toString(), WechatPayEntity.class)));
    }

    @JavascriptInterface
    public void wechatLogin(Object msg) {
        EventBus.getDefault().post(new DoWechatLoginEvent());
    }

    @JavascriptInterface
    public void login(Object msg) {
        UserEntity userEntity = GsonUtils.fromJson(msg.toString(), UserEntity.class);
        // Stores the re-serialized entity, so only its four instance fields (id, telephone, type,
        // vcRongToken) are kept and any other keys the page sent are dropped.
        SharedPreferencesUtil.putString("KEY_USER_INFO", GsonUtils.toJson(userEntity));
        SharedPreferencesUtil.putString("KEY_USER_RONG_VC_TOKEN", userEntity.getVcRongToken());
        // Posts the UserEntity itself rather than a wrapper event, so subscribers listen for that
        // type.
        EventBus.getDefault().post(userEntity);
    }

    @JavascriptInterface
    public void logout(Object msg) {
        EventBus.getDefault().post(new UserLogoutEvent());
    }

    @JavascriptInterface
    public void videoCall(Object msg) {
        // Expects an object such as {targetId:'u42'}; without the key, get returns null and
        // getAsString throws.
        String targetId = GsonUtils.fromJson(msg.toString(), JsonObject.class).get("targetId").getAsString();
        EventBus.getDefault().post(new DoVoIPCallEvent(targetId));
    }

    @JavascriptInterface
    public void refreshChatUser(Object msg) {
        // getListType supplies the List<ChatUserInfo> type that Gson needs for a JSON array.
        List<ChatUserInfo> userInfoList = GsonUtils.fromJson(msg.toString(), GsonUtils.getListType(ChatUserInfo.class));
        EventBus.getDefault().post(new RefreshChatUserEvent(userInfoList));
    }
}
