/*
 * Builds and sends Volley string requests for the app. Every public call goes through sendRequest,
 * which puts the path into the server template and appends the common query parameters (app id, OS
 * type, channel, version). It then wraps the caller's listener in a StringWithBomRequest and adds
 * it to the app-wide queue. Replies go to the listener, which routes them by rs_code, while
 * transport failures are logged and reported as SERVER_ERROR. One static instance holds the helper
 * methods.
 */
package com.ralledex.app.fushibao.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	public static final String TAG = HttpRequest.class.getSimpleName();
	/**
	 * Picks the server template in generateRequestUrl and turns on logging of the url and post
	 * data.
	 */
	public static boolean isDebug = true;

	/**
	 * Codes compared with a reply's rs_code, where only HTTP_OK (1000) counts as success;
	 * SERVER_ERROR is also used for local failures.
	 */
	public static final int HTTP_OK = 1000;
	public static final int HTTP_NOT_FOUND = 1001;
	public static final int PARAMETER_ERROR = 1002;
	public static final int SERVER_ERROR = 1003;

	private static HttpRequest instance = new HttpRequest();

	public static void get(String url, Map<String, String> data,
			HttpRequestListener listener) {
		// Sends through the shared queue; a failure is logged through onSystemError and passed to
		// the listener's onError as SERVER_ERROR.
		sendRequest(url, data, listener, Request.Method.GET);
	}

	/**
	 * Sends no parameters of its own; generateRequestUrl still appends the common query.
	 */
	public static void get(String url, HttpRequestListener listener) {
		sendRequest(url, null, listener, Request.Method.GET);
	}

	public static void post(String url, Map<String, String> data,
			HttpRequestListener listener) {
		sendRequest(url, data, listener, Request.Method.POST);
	}

	private static void sendRequest(String url, Map<String, String> data,
			HttpRequestListener listener, int method) {
		String requestUri = instance.generateRequestUrl(url);
		if (isDebug)
			Log.e(TAG, "url=" + requestUri);

		StringWithBomRequest request = new StringWithBomRequest(
				requestUri, listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						instance.onSystemError(volleyError);
						listener.onError(SERVER_ERROR, volleyError.toString());
					}
				}, method) {

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Logs the raw response before the parent class parses the body.
				instance.preParseNetworkResponse(response);
				return super.parseNetworkResponse(response);
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Copies into a new map, so the caller's map is left unchanged. putAll needs data
				// to be non-null whenever Volley calls this method, as it does to build a POST
				// body.
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(data);
				if (isDebug)
					Log.e(TAG, "post-data=[" + instance.mapToUrl(map) + "]");
				return map;
			}
		};

		instance.addQueue(request);
	}

	/**
	 * Always starts with "?", so the result is never empty, e.g. "?appid=…&os_type=…".
	 */
	private String commonHead() {
		String result = "?";

		result += mapToUrl(getCommonHead());
		return result;
	}

	/**
	 * Joins entries as key=value pairs separated by "&", in HashMap iteration order. Null values
	 * become empty, e.g. {a=1, b=null} gives "a=1&b=".
	 */
	private String mapToUrl(Map<String, String> postData) {
		StringBuilder sb = new StringBuilder();
		List<String> keys = new ArrayList<String>(postData.keySet());
		String val;
		String key = "";
		for (int i = 0; i < keys.size(); i++) {
			key = keys.get(i);
			val = postData.get(key) != null ? postData.get(key) : "";
			sb.append(key).append("=").append(val).append("&");
		}

		String result = sb.toString();
		// Drops the trailing "&"; an empty map gives "".
		if (result.endsWith("&")) {
			result = result.substring(0, result.lastIndexOf("&"));
		}

		return result;
	}

	private String generateRequestUrl(String url) {
		final String server_url = isDebug ? "https://api.loanapp.example/%s"
				: "https://api.loanapp.example/%s";
		// Paths already carrying a query string get the common parameters joined with "&", e.g.
		// "get_product_list?type_id=2&appid=2&...".
		String result = String.format(server_url, url);

		if (!commonHead().isEmpty()) {
			result += url.contains("?") ? "&" + commonHead().substring(1) : commonHead();
		}
		return result;
	}

	/**
	 * before parse network response
	 * 
	 * @param response
	 */
	public void preParseNetworkResponse(NetworkResponse response) {
		Log.d(TAG, response.toString());
	}

	public void onSystemError(VolleyError volleyError) {
		// The two instanceof checks are separate, so a NetworkError logs its own line and then the
		// message or the generic text from the chain below.
		if (volleyError instanceof NetworkError) {
			Log.d(TAG, "无法连接服务器");
		}

		if (volleyError instanceof TimeoutError) {
			Log.d(TAG, "请求超时了");
		} else if (volleyError.getMessage() != null) {
			Log.d(TAG, volleyError.getMessage());
		} else {
			Log.d(TAG, "系统出错了");
		}
	}

	/**
	 * Rebuilt on each call, with values read fresh from Config and SystemUtils.
	 */
	private Map<String, String> getCommonHead() {
		Map<String, String> args = new HashMap<String, String>();
		args.put("appid", String.valueOf(Config.Device.APP_ID));
		args.put("os_type", String.valueOf(Config.Device.OS_TYPE));
		args.put("channel", SystemUtils.getChannel());
		args.put("app_v", SystemUtils.getVersionName());
		return args;
	}

	/**
	 * Adds the request to the application-wide queue obtained from FinanceApp with the application
	 * context.
	 */
	private void addQueue(Request request) {
		FinanceApp.getRequestQueue(
				FinanceApp.getInstance().getApplicationContext()).add(request);
	}
}
