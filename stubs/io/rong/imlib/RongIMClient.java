// Stand-in for the RongCloud IM SDK.
package io.rong.imlib;

/**
 * ErrorCode has one code with a fixed message here.
 */
public class RongIMClient {

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        IM_SERVER_UNREACHABLE;

        public String getMessage() {
            return "no IM server can be reached";
        }
    }
}
