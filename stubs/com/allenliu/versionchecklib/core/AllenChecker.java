// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.core;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenChecker {

    public static void cancelMission() {
        RequestVersionBuilder.cancelMission();
    }
}
