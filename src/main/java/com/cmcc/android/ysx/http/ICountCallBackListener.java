/*
 * Callback for a count query with two outcomes: success carries the count, failure carries a code
 * and message.
 */
package com.cmcc.android.ysx.http;

public interface ICountCallBackListener {
	public void  countCallBackSuccess(int count);
	public void  countCallBackFail(int code,String message);
	
}
