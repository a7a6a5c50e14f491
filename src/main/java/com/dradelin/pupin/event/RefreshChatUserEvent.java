/*
 * Carries the user list that JsApi.refreshChatUser parsed; the reference is kept, not copied, so
 * later changes to that list show here.
 */
package com.dradelin.pupin.event;

import com.dradelin.pupin.entity.ChatUserInfo;

import java.util.List;

public class RefreshChatUserEvent {

    private final List<ChatUserInfo> userInfoList;

    public RefreshChatUserEvent(List<ChatUserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<ChatUserInfo> getUserInfoList() {
        return userInfoList;
    }
}
