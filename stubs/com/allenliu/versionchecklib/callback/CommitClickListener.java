// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
}
