// Small replacement for the AndBase library (com.ab.*): a Volley string request with AndBase's listener types.
package com.ab.network;

import com.ab.network.toolbox.NetworkResponse;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private final Response.ErrorListener mErrorListener;

	/** method: Volley's Request.Method, 0 GET and 1 POST */
	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, null);
		mListener = listener;
		mErrorListener = errorListener;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		mErrorListener.onErrorResponse(new VolleyError(error));
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		return parseNetworkResponse(new NetworkResponse(response)).volleyResponse;
	}

	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
