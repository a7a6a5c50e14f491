/*
 * One chat user's id, name and head image URL, parsed by JsApi.refreshChatUser from the page's
 * array.
 */
package com.dradelin.pupin.entity;

public class ChatUserInfo {

    private String id;
    private String name;
    private String headImgUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
