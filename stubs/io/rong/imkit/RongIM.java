// Stand-in for the RongCloud IM kit: there is no IM server, so connect never
// succeeds; it logs what it is asked and keeps the user info cache in memory.
package io.rong.imkit;

import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM instance = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        Log.i(TAG, "connect " + token);
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onError(RongIMClient.ErrorCode.IM_SERVER_UNREACHABLE);
        }
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        Log.i(TAG, "refreshUserInfoCache " + userInfo);
    }
}
