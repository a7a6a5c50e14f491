/*
 * Dialog whose theme and content layout resource are fixed at construction.
 */
package com.dradelin.pupin.component;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
