// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.v2.builder;

import android.os.Bundle;

public class UIData {

    private final Bundle versionBundle = new Bundle();

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        versionBundle.putString("downloadUrl", downloadUrl);
        return this;
    }

    public UIData setTitle(String title) {
        versionBundle.putString("title", title);
        return this;
    }

    public UIData setContent(String content) {
        versionBundle.putString("content", content);
        return this;
    }

    public String getContent() {
        return versionBundle.getString("content");
    }

    public Bundle getVersionBundle() {
        return versionBundle;
    }
}
