package com.ralledex.app.fushibao.http;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes only rs_code 1000 to onSuccess; any other code goes to onError with rs_msg, or "" when
 * absent. A body that is not JSON or has no rs_code goes to onError as SERVER_ERROR.
 */
public abstract class HttpRequestListener implements Response.Listener<String> {

	@Override
	public final void onResponse(String s) {
		try {
			JSONObject json = new JSONObject(s);
			int code = json.getInt("rs_code");
			String message = json.has("rs_msg") ? json.getString("rs_msg") : "";

			if (HttpRequest.HTTP_OK == code) {
				onSuccess(s);
			} else {
				onError(code, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onError(HttpRequest.SERVER_ERROR, e.getMessage());
		}
	}

	public void onError(int code, String message) {
		Log.d(HttpRequestListener.class.getSimpleName(), "code=" + code
				+ "; message=" + message);
	}

	public abstract void onSuccess(String result);

}
