// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingEngine;

/** Rename dialog: edits the given user's screen name. */
public class ChangeScreenNameDialog extends DialogFragment {

    public static void showDialog(FragmentManager fm, long userId) {
        ChangeScreenNameDialog f = new ChangeScreenNameDialog();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        f.setArguments(args);
        f.show(fm, ChangeScreenNameDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long userId = getArguments().getLong("userId");
        InMeetingUserInfo user = MeetingEngine.get().getUserInfoById(userId);
        final EditText input = new EditText(getActivity());
        input.setText(user == null ? null : user.getUserName());
        return new AlertDialog.Builder(getActivity())
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> MeetingEngine.get().rename(userId, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
