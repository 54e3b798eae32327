package com.ralledex.app.fushibao.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * A Volley request for a text reply: decodes the body as UTF-8, drops a leading byte-order mark
 * and hands the text to its listener.
 */
public class StringWithBomRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringWithBomRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, int method) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName("UTF-8"));
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
