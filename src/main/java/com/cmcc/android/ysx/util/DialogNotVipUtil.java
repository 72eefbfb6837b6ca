package com.cmcc.android.ysx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.NewUserRegisterWebviewActivity;
import com.cmcc.android.ysx.http.HttpUrl;

/**
 * 没有云视讯会议账号时的弹框提示
 */
public class DialogNotVipUtil implements View.OnClickListener {

	/**
	 * Holder class: the singleton is created when getInstance first touches DialogUtilManage, and
	 * JVM class initialization keeps that creation to one instance.
	 */
	private static class DialogUtilManage {
		private static DialogNotVipUtil dialogNotVipUtil = new DialogNotVipUtil();
	}

	public static DialogNotVipUtil getInstance() {
		return DialogUtilManage.dialogNotVipUtil;
	}

	/**
	 * The dialog, its views and the context persist across calls, so one inflated layout is reused
	 * while the same context is passed.
	 */
	private AlertDialog dialog;
	private RelativeLayout whoInviteRl;
	private TextView whoInvite;
	private TextView cancel;
	private TextView goOpen;

	private Context context;

	/**
	 * 显示dialog
	 */
	public void showDialog(Context context, String name, boolean isInvite) {
		// The dialog is rebuilt only on first use or when a different context is passed, because
		// the dialog and its views belong to the context they were inflated with.
		if (dialog == null || this.context != context) {
			this.context = context;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_isvip, null, false);
			whoInviteRl = (RelativeLayout) view.findViewById(R.id.whoInviteRl);
			whoInvite = (TextView) view.findViewById(R.id.whoInvite);
			cancel = (TextView) view.findViewById(R.id.cancel);
			goOpen = (TextView) view.findViewById(R.id.goOpen);

			cancel.setOnClickListener(this);
			goOpen.setOnClickListener(this);
			builder.setView(view);
			dialog = builder.create();
		}
		// Visibility is set on every call because the views are reused, so a later call without an
		// invite must hide a row an earlier call showed.
		if (isInvite) {
			whoInviteRl.setVisibility(View.VISIBLE);
			whoInvite.setText(name);
		} else {
			whoInviteRl.setVisibility(View.GONE);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		// goOpen runs before dismiss, so the registration page starts from the stored context
		// while the dialog is still open.
		case R.id.goOpen:
			goOpen();
			dialog.dismiss();
			break;
		}
	}

	private void goOpen() {
		Intent intent = new Intent(context, NewUserRegisterWebviewActivity.class);
		// The registration URL is the HttpUrl.url_gotoopen prefix followed by the saved login
		// account id, which is empty if none was saved.
		String regurl = HttpUrl.url_gotoopen + AppUtil.getInstance().getLoginAccountId();
		intent.putExtra("regurl", regurl);
		intent.putExtra("title", "");
		context.startActivity(intent);
	}

}
