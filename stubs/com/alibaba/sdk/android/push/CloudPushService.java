// Stand-in for the Aliyun push SDK: no push server; it keeps the device's
// account, phone number and tags in memory, logs each change and answers with the new state.
package com.alibaba.sdk.android.push;

import android.util.Log;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class CloudPushService {

    private String account;
    private String phoneNumber;
    private final Set<String> tags = new TreeSet<>();

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        changed("bindAccount", callback);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        changed("unbindAccount", callback);
    }

    public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        this.phoneNumber = phoneNumber;
        changed("bindPhoneNumber", callback);
    }

    public void unbindPhoneNumber(CommonCallback callback) {
        phoneNumber = null;
        changed("unbindPhoneNumber", callback);
    }

    public void bindTag(String[] tags, CommonCallback callback) {
        this.tags.addAll(Arrays.asList(tags));
        changed("bindTag", callback);
    }

    public void unbindTag(String[] tags, CommonCallback callback) {
        this.tags.removeAll(Arrays.asList(tags));
        changed("unbindTag", callback);
    }

    private void changed(String action, CommonCallback callback) {
        String state = "account=" + account + ", phone=" + phoneNumber + ", tags=" + tags;
        Log.i("CloudPushService", action + ": " + state);
        // The callback runs synchronously inside the bind call, and onFailed is never used; the
        // Aliyun SDK answers asynchronously after its server replies and can report failure.
        callback.onSuccess(state);
    }
}
