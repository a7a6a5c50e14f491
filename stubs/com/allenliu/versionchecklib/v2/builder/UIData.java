// Stand-in for CheckVersionLib. With no APK download, the URL and title go unused.
package com.allenliu.versionchecklib.v2.builder;

import android.os.Bundle;

/**
 * Keeps only the content; the version bundle stays empty, whereas CheckVersionLib fills it from
 * these setters.
 */
public class UIData {

    private final Bundle versionBundle = new Bundle();
    private String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        return this;
    }

    public UIData setTitle(String title) {
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Bundle getVersionBundle() {
        return versionBundle;
    }
}
