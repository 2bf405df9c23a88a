// Small replacement for the AndBase library (com.ab.*): Volley's Response under AndBase's package, wrapping Volley's own.
package com.ab.network.toolbox;

import com.android.volley.Cache;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	/** The Volley response this one stands for. */
	public final com.android.volley.Response<T> volleyResponse;

	private Response(com.android.volley.Response<T> volleyResponse) {
		this.volleyResponse = volleyResponse;
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(com.android.volley.Response.success(result, cacheEntry));
	}
}
