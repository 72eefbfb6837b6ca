/*
 * Receives token fetch and refresh results. HttpCallBack sends both to every listener in its token
 * list.
 */
package com.cmcc.android.ysx.http;

public interface ITokenListener {
	public void onGetToken(Result result, String token);
	public void onRefreshToken(Result result, String token);
}
