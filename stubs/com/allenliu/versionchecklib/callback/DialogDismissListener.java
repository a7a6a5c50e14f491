// Stand-in for CheckVersionLib.
package com.allenliu.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {

    void dialogDismiss(DialogInterface dialog);
}
