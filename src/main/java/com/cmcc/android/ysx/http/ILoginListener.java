/*
 * Receives login results and verification-code send results. HttpCallBack calls these on each
 * registered listener.
 */
package com.cmcc.android.ysx.http;

import com.cmcc.android.ysx.entry.User;

public interface ILoginListener {
	public void onLoginResult(Result result, User user);
	public void onSendCodeResult(Result result);
}
