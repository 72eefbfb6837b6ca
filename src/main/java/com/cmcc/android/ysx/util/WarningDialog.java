/*
 * Untitled message dialog: the constructor inflates dialog_warning with the given theme. Both
 * showDelayDismiss variants show it and post a dismissal 2000 ms later on a main-thread Handler.
 * The second variant can also finish the given activity.
 */
package com.cmcc.android.ysx.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcc.android.ysx.R;

/**
 * Message dialog. Type 1 is dismissed by tapping the message; type 2 is meant for
 * showDelayDismiss, which closes it after two seconds.
 */
public class WarningDialog extends Dialog {

    private static final long DISMISS_DELAY = 2000;
    private final TextView mMsgView;
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WarningDialog(Context context, int theme, int type) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        mMsgView = (TextView) findViewById(R.id.tv_msg);
        // Other type values get no tap-to-close, so only the timer or the back key closes them.
        if (type == 1) {
            mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setMsg(String msg) {
        mMsgView.setText(msg);
    }

    public void showDelayDismiss() {
        show();
        // If the dialog was closed earlier, this later dismiss has nothing left to do.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISMISS_DELAY);
    }

    public void showDelayDismiss(final Activity activity, final boolean finishActivity) {
        show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // The activity finishes after the dialog is dismissed, so the dialog's window
                // closes before its activity goes away.
                if (finishActivity) {
                    activity.finish();
                }
            }
        }, DISMISS_DELAY);
    }
}
