// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.core;

/**
 * Both flags always stay false, because this stub, unlike the library's VersionParams, has no
 * Builder to set them.
 */
public class VersionParams {

    private boolean silentDownload;
    private boolean showDownloadingDialog;

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public boolean isShowDownloadingDialog() {
        return showDownloadingDialog;
    }
}
