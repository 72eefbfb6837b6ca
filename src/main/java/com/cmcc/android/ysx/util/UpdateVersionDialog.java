/*
 * Non-cancelable dialog that mirrors a download percentage in a progress bar and a text label;
 * setProgress updates both together.
 */
package com.cmcc.android.ysx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.android.ysx.R;

/**
 * Shows the download progress of a version update, in percent.
 */
public class UpdateVersionDialog extends Dialog {

    private final ProgressBar mProgressBar;
    private final TextView mProgressText;

    public UpdateVersionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_version);
        // The back key can't close it, so it stays until code dismisses it.
        setCancelable(false);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
        mProgressText = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * The bar clamps to its range while the label shows the raw number, so 120 shows a full bar
     * and "120%".
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mProgressText.setText(progress + "%");
    }
}
