// Stand-in for CheckVersionLib: sends the version request off the main thread
// and shows the custom dialog for the answer. The APK download is not reproduced.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class RequestVersionBuilder {

    private static final String TAG = "AllenVersionChecker";
    private static volatile Thread mission;
    private Map<String, String> httpHeaders;
    private HttpRequestMethod requestMethod;
    private Map<String, Object> requestParams;
    private String requestUrl;
    private RequestVersionListener requestVersionListener;
    private CustomVersionDialogListener customVersionDialogListener;

    public static void cancelMission() {
        if (mission != null) {
            mission.interrupt();
            mission = null;
        }
    }

    public RequestVersionBuilder setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
        return this;
    }

    public RequestVersionBuilder setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public RequestVersionBuilder setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public RequestVersionBuilder request(RequestVersionListener requestVersionListener) {
        this.requestVersionListener = requestVersionListener;
        return this;
    }

    public RequestVersionBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        this.customVersionDialogListener = customVersionDialogListener;
        return this;
    }

    /**
     * The flag is ignored here, whereas the library uses it to choose a silent download.
     */
    public RequestVersionBuilder setSilentDownload(boolean silentDownload) {
        return this;
    }

    public void executeMission(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mission = new Thread(() -> {
            Log.i(TAG, requestMethod + " " + requestUrl);
            Runnable answer;
            try {
                // Always POSTs the params as JSON, since setDoOutput makes HttpURLConnection use
                // POST; requestMethod is only logged, whereas the library sends GET, form POST or
                // JSON POST according to it.
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (httpHeaders != null) {
                    httpHeaders.forEach(connection::setRequestProperty);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(requestParams == null ? Map.of() : requestParams).toString().getBytes(StandardCharsets.UTF_8));
                }
                String result = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                answer = () -> {
                    UIData uiData = requestVersionListener.onRequestVersionSuccess(result);
                    // With no custom dialog listener nothing is shown, whereas the library then
                    // falls back to its own dialog.
                    if (uiData != null && customVersionDialogListener != null) {
                        customVersionDialogListener.getCustomVersionDialog(context, uiData).show();
                    }
                };
            } catch (IOException e) {
                Log.i(TAG, "request failed: " + e);
                answer = () -> requestVersionListener.onRequestVersionFailure(e.getMessage());
            }
            if (!Thread.currentThread().isInterrupted()) {
                mainHandler.post(answer);
            }
        });
        mission.setDaemon(true);
        mission.start();
    }
}
