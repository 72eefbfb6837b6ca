/*
 * Untitled dialog showing dialog_waiting that a touch outside won't close, though the back key
 * still cancels it.
 */
package com.cmcc.android.ysx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cmcc.android.ysx.R;

public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_waiting);
        setCanceledOnTouchOutside(false);
    }
}
