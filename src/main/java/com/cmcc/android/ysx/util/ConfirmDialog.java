/*
 * Untitled dialog that shows the dialog_confirm layout. requestWindowFeature runs before
 * setContentView because a window feature can't be requested once content is set.
 */
package com.cmcc.android.ysx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cmcc.android.ysx.R;

/**
 * Two-button dialog; callers fill button1, button2, alertTitle and content themselves.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
    }
}
