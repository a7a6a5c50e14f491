// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    POSTJSON
}
