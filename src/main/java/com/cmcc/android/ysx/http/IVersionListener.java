/*
 * Receives a version name and URL. HttpCallBack.onGetVersion forwards them to each registered
 * listener.
 */
package com.cmcc.android.ysx.http;

public interface IVersionListener {

	public void onGetVersion(String versionName, String url);
}
