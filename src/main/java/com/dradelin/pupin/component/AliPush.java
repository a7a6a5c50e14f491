/*
 * Shares one wrapper around the factory's push service that binds and unbinds the device's
 * account, phone number and tags. Every call passes a callback built by callback, which only logs
 * the outcome through Logger under the action's name, so no result or failure reaches the caller.
 */
package com.dradelin.pupin.component;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.logger.Logger;

public class AliPush {

    /**
     * Created when the class loads, which also fetches the push service once for the whole
     * process.
     */
    private static final AliPush instance = new AliPush();
    private final CloudPushService pushService = PushServiceFactory.getCloudPushService();

    public static AliPush getInstance() {
        return instance;
    }

    public void bindAccount(String account) {
        pushService.bindAccount(account, callback("bindAccount"));
    }

    public void bindPhoneNumber(String phoneNumber) {
        pushService.bindPhoneNumber(phoneNumber, callback("bindPhoneNumber"));
    }

    public void bindTag(String tag) {
        // Sends a one-element array, so binding several tags takes one call per tag.
        pushService.bindTag(new String[]{tag}, callback("bindTag"));
    }

    public void unBindAccount() {
        pushService.unbindAccount(callback("unbindAccount"));
    }

    public void unbindPhoneNumber() {
        pushService.unbindPhoneNumber(callback("unbindPhoneNumber"));
    }

    public void unbindTag(String tag) {
        pushService.unbindTag(new String[]{tag}, callback("unbindTag"));
    }

    /**
     * action only labels the log line, e.g. bindTag gives "bindTag success: <response>" or
     * "bindTag failed: <code> <message>".
     */
    private CommonCallback callback(final String action) {
        return new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("%s success: %s", action, response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("%s failed: %s %s", action, errorCode, errorMessage);
            }
        };
    }
}
