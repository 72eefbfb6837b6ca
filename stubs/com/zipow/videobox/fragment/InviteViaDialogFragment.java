// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** Invite dialog: shows the SMS text and sends the invitation by e-mail or SMS. */
public class InviteViaDialogFragment extends DialogFragment {

    public static void show(FragmentManager fm, String subject, String emailContent, String smsContent, String url,
                            long meetingNo, String rawPassword, String inviteRawPassword, int emailRequest,
                            int smsRequest, int copyRequest) {
        InviteViaDialogFragment f = new InviteViaDialogFragment();
        Bundle args = new Bundle();
        args.putString("subject", subject);
        args.putString("email", emailContent);
        args.putString("sms", smsContent);
        f.setArguments(args);
        f.show(fm, InviteViaDialogFragment.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("subject"))
                .setMessage(args.getString("sms"))
                .setPositiveButton("E-mail", (d, w) -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, args.getString("subject"))
                        .putExtra(Intent.EXTRA_TEXT, args.getString("email"))))
                .setNeutralButton("SMS", (d, w) -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", args.getString("sms"))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
