// Stand-in for RongCloud CallKit: there is no call service to reach, so a call
// is only logged.
package io.rong.callkit;

import android.content.Context;
import android.util.Log;

public class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_VIDEO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Log.i("RongCallKit", "startSingleCall " + targetId + " " + mediaType + ": no call service");
    }
}
