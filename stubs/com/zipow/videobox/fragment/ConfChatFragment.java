// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.EditText;

import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingEngine;

/** Chat dialog: shows the meeting's chat and sends a message to the given user (0 = everyone). */
public class ConfChatFragment extends DialogFragment {

    public static void showAsFragment(FragmentManager fm, long userId) {
        ConfChatFragment f = new ConfChatFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        f.setArguments(args);
        f.show(fm, ConfChatFragment.class.getName());
    }

    public static void showAsActivity(FragmentActivity activity, int requestCode, long userId) {
        showAsFragment(activity.getSupportFragmentManager(), userId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long userId = getArguments().getLong("userId");
        final MeetingEngine engine = MeetingEngine.get();
        InMeetingUserInfo to = engine.getUserInfoById(userId);
        MeetingEngine.Meeting m = engine.current();
        final EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(to == null ? null : to.getUserName())
                .setMessage(m == null ? null : TextUtils.join("\n", m.chat))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> engine.sendChat(userId, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
