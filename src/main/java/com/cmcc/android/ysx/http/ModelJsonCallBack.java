/*
 * OkHttp Callback that reduces every outcome to onSuccess or onFail. A response succeeds only when
 * the HTTP status is 200 and the body is JSON whose Code is 0. Anything else becomes onFail with a
 * code that shows where it failed.
 */
package com.cmcc.android.ysx.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取json对象的数据
 */
public abstract class ModelJsonCallBack implements Callback{
	
	/**
	 * Overwritten on each response, so a single instance reused across calls keeps only the latest
	 * body.
	 */
	private JSONObject jsonObject;
	@Override
	public void onResponse(Call cal, Response response) throws IOException {
		if (response.code() == 200) {
			String json =response.body().string();
			try {
				jsonObject = new JSONObject(json);
				// optInt returns 0 when Code is missing, so a JSON body without Code counts as
				// success.
				int jsonCode = jsonObject.optInt("Code");
				if (jsonCode == 0) {
					if (jsonObject.has("Data")) {
						// Data is passed as a string even when it is an object. For example,
						// {"Code":0} with no Data leads to onSuccess(100, "success").
						onSuccess(jsonObject.optInt("Code"),jsonObject.optString("Data"));
					}else{
						onSuccess(100,"success");
					}
				} else {
					onFail(jsonObject.optInt("Code"),jsonObject.optString("Message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();	
				// -2 marks a body that was not valid JSON.
				onFail(-2, e.toString());
			}
			
		} else {
			response.close();
			// Passes the HTTP status, such as 404, and its reason phrase as the failure.
			onFail(response.code(), response.message());
		}
		
	}

	@Override
	public void onFailure(Call cal, IOException e) {
		// -1 marks a failure where no response arrived.
		onFail(-1, e.toString());
	}
	public abstract void onFail(int code, String error);

	public abstract void onSuccess(int code,String json);
	


}
