/*
 * Sends the app's HTTP requests and reports each result to an HttpResponseHandlerS. get and post
 * go through send, which checks that Wi-Fi or mobile data is up, builds a StringRequest with fixed
 * headers and a retry policy, and adds it to one shared request queue. put instead posts through a
 * new AsyncHttpClient. Both paths hand a successful body to doResponse, which reports success only
 * if it holds parsable JSON.
 */
package com.dalribex.ekey.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ab.network.StringRequest;
import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.NetworkResponse;
import com.ab.network.toolbox.RequestQueue;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.RetryPolicy;
import com.ab.network.toolbox.Volley;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbStrUtil;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.util.HttpResponseHandlerS;
import com.dalribex.ekey.util.LogUtil;
import com.dalribex.ekey.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求处理器
 */
public class HttpClientProcessor {
	private static final String TAG = "HttpClientProcessor";

	/** 异步请求超时时间 */
	private static final int HTTP_TIMEOUT = 20000;

	/** 请求重发次数 */
	private static final int MAX_RETRIES = 3;

	/** 缓存队列 */
	private RequestQueue requestQueue = null;
	/** 单例 */
	private static HttpClientProcessor instance = null;

	/**
	 * Last session cookie seen, cut to its name=value part. parseNetworkResponse writes it and
	 * getHeaders reads it, so every queued request from this instance shares one session.
	 */
	private String cookie = "";

	private String User_Agent = "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko";

	public HttpClientProcessor(Context context) {
		requestQueue = Volley.newRequestQueue(context);

		// The WebView is built only to read the platform's default user agent for the User-Agent
		// header. The hardcoded value stays when that string is empty.
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String _userAgent = settings.getUserAgentString();
		if (!AbStrUtil.isEmpty(_userAgent)) {
			User_Agent = _userAgent;
		}
	}

	/**
	 * The context of the first call decides the request queue and user agent. Later contexts are
	 * ignored.
	 */
	public static HttpClientProcessor getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClientProcessor(context);
		}
		return instance;
	}

	/**
	 * Splits the text form of params on '&' and '=' and URL-encodes each value in UTF-8. A piece
	 * with no '=' or an empty key is dropped, so the text k=v w&z yields k=v+w.
	 */
	private String getURLEncoderString(RequestParams params) {
		String result = "";
		if (params != null) {
			String paramstr = params.toString();
			do {
				String str = "";
				int sep = paramstr.indexOf("&");
				if (sep > 0) {
					str = paramstr.substring(0, sep);
					paramstr = paramstr.substring(sep + 1);
				} else {
					str = paramstr;
					paramstr = "";
				}
				int equal = str.indexOf("=");
				if (equal > 0) {
					String key = str.substring(0, equal);
					String val = str.substring(equal + 1);
					try {
						result = result.concat(String.format("&%s=%s", key, URLEncoder.encode(val, "UTF-8")));
					} catch (Exception ex) {
					}
				}
			} while (paramstr.length() > 0);
		}
		// Every kept pair starts with '&', so the first one is stripped. A null params gives an
		// empty string.
		if (result.startsWith("&")) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * Splits params like getURLEncoderString but keeps values unencoded for the POST form. It
	 * returns null when params is null or has no key=value pair, and a repeated key keeps its last
	 * value.
	 */
	private HashMap<String, String> getHashMap(RequestParams params) {
		HashMap<String, String> result = null;
		if (params != null) {
			String paramstr = params.toString();
			do {
				String str = "";
				int sep = paramstr.indexOf("&");
				if (sep > 0) {
					str = paramstr.substring(0, sep);
					paramstr = paramstr.substring(sep + 1);
				} else {
					str = paramstr;
					paramstr = "";
				}
				int equal = str.indexOf("=");
				if (equal > 0) {
					String key = str.substring(0, equal);
					String val = str.substring(equal + 1);
					if (result == null) {
						result = new HashMap<String, String>();
					}
					try {
						result.put(key, val);
					} catch (Exception ex) {
					}
				}
			} while (paramstr.length() > 0);
		}
		return result;
	}

	public StringRequest get(Context context, String url, RequestParams params, HttpResponseHandlerS handler) {
		return send(context, url, 0, params, handler);
	}

	public StringRequest post(Context context, String url, RequestParams params, HttpResponseHandlerS handler) {
		return send(context, url, 1, params, handler);
	}

	/** method: 0 为 GET, 1 为 POST */
	private StringRequest send(Context context, String url, final int method, final RequestParams params,
			final HttpResponseHandlerS handler) {
		// If neither Wi-Fi nor mobile is connected or connecting, the user sees a toast. The
		// handler fails at once and null is returned with nothing queued.
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		StringRequest request = null;
		if (!wifi && !internet) {
			String err = "亲！请先连接好网络哦。";
			ToastUtil.showBottomtoast(err);
			handler.onFailure(new NetworkErrorException("network is not available"), err);
		} else {
			url = url.trim();
			if (method == 0) {
				if (params != null) {
					try {
						String paramstr = getURLEncoderString(params);
						int sep = url.indexOf("?");
						if (sep > 0) {
							if (url.endsWith("?")) {
								url = url.concat(paramstr);
							} else {
								url = url.concat("&").concat(paramstr);
							}
						} else {
							url = url.concat("?").concat(paramstr);
						}
					} catch (Exception ex) {
					}
				}
			} else if (method == 1) {
				LogUtil.i("post参数", String.valueOf(params));
			}

			if (Constant.DEBUG) {
				LogUtil.i((method == 0 ? "get" : "post"), url);
			}
			// Sets a 20 s timeout, up to 3 retries and a backoff multiplier of 1f. getRetryPolicy
			// returns this same object.
			final RetryPolicy retryPolicy = new DefaultRetryPolicy(HTTP_TIMEOUT, MAX_RETRIES, 1f);

			try {
				request = new StringRequest(method, url.trim(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						doResponse(handler, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// A queue error reaches the handler as onFailure with the error's text. An
						// exception thrown by the handler itself is swallowed.
						try {
							String err = e.toString();
							if (Constant.DEBUG) {
								LogUtil.i("onFailure", err);
							}
							handler.onFailure(e, err);
						} catch (Exception ex) {
						}
					}
				}) {
					@Override
					protected HashMap<String, String> getParams() throws AuthFailureError {
						return getHashMap(params);
					}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						// Each request sends the stored cookie when there is one, plus fixed
						// accept, form-encoding, keep-alive and cache headers.
						Map<String, String> headers = new HashMap<String, String>();
						if (!AbStrUtil.isEmpty(cookie)) {
							headers.put("Cookie", cookie);
						}
						headers.put("Accept", "application/json; charset=utf-8");
						headers.put("Accept-Charset", "UTF-8");
						headers.put("Content-Type", "application/x-www-form-urlencoded");
						headers.put("User-Agent", User_Agent);
						headers.put("Connection", "Keep-Alive");
						headers.put("Cache-Control", "max-age=300");
						return headers;
					}

					@Override
					protected Response<String> parseNetworkResponse(NetworkResponse response) {
						// Keeps the server's Set-Cookie for later requests and drops everything
						// after the first ';', so "sid=ab; Path=/" is stored as "sid=ab". Without
						// Set-Cookie the previous cookie stays.
						Map<String, String> headers = response.headers;
						if (headers.get("Set-Cookie") != null) {
							cookie = headers.get("Set-Cookie");
						}
						if (cookie != null && cookie.indexOf(";") > 0) {
							cookie = cookie.substring(0, cookie.indexOf(";"));
						}

						return super.parseNetworkResponse(response);
					}

					@Override
					public RetryPolicy getRetryPolicy() {
						return retryPolicy;
					}
				};
				
				// Tags the request with the calling context's string, so all requests from one
				// context share a tag.
				request.setTag(context.toString());
				requestQueue.add(request);
			} catch (Exception e) {
				request = null;
			}
		}

		return request;
	}

	/**
	 * Posts params through a new AsyncHttpClient, outside the shared queue and without the stored
	 * cookie or custom headers. A success body is decoded as UTF-8 and checked by doResponse.
	 */
	public AsyncHttpClient put(Context context, String url, RequestParams params, final HttpResponseHandlerS handler) {
		if (Constant.DEBUG) {
			LogUtil.i("put", url);
		}

		AsyncHttpClient httpClient = null;
		try {
			httpClient = new AsyncHttpClient();
			httpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable e) {
					try {
						String err = e.toString();
						if (Constant.DEBUG) {
							LogUtil.i("onFailure", err);
						}
						handler.onFailure(e, err);
					} catch (Exception ex) {
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] data) {
					try {
						String response = new String(data, "UTF-8");
						doResponse(handler, response);
					} catch (Exception e) {
					}
				}

				@Override
				public void onProgress(int current, int total) {
					// Progress is forwarded only when the total size is known, that is, positive.
					if (total > 0) {
						handler.onProgress(current, total);
					}
				}
			});
			httpClient.setConnectTimeout(HTTP_TIMEOUT);
			httpClient.setMaxRetriesAndTimeout(MAX_RETRIES, HTTP_TIMEOUT);
		} catch (Exception e) {
			httpClient = null;
		}

		return httpClient;
	}

	/**
	 * Makes exactly one handler call: onSuccess with the cut-out JSON text if it parses, otherwise
	 * onFailure, including when the body holds no JSON.
	 */
	private void doResponse(HttpResponseHandlerS handler, String response) {
		try {
			if (Constant.DEBUG) {
				LogUtil.i("onSuccess", response);
			}
			String jsonstr = filterJsonIllegalCharacter(response);
			if (!AbStrUtil.isEmpty(jsonstr)) {
				// Parsing only validates. An array is chosen when '[' comes before any '{', so
				// [{"a":1}] is checked as an array and {"b":[1]} as an object.
				int braceCount = jsonstr.indexOf('{');
				int bracketCount = jsonstr.indexOf('[');
				if (bracketCount != -1 && (braceCount < 0 || braceCount >= bracketCount)) {
					new JSONArray(jsonstr);
				} else {
					new JSONObject(jsonstr);
				}
				handler.onSuccess(jsonstr);
			} else {
				throw new JSONException("no JSON in response");
			}
		} catch (Exception ex) {
			handler.onFailure(ex, ex.toString());
		}
	}

	/**
	 * Keeps the text from the first '{' or '[' to the last matching closer, so x({"a":1}); becomes
	 * {"a":1}. It returns an empty string for empty content or when no opener or closer is found.
	 */
	private String filterJsonIllegalCharacter(String content) {
		if (!AbStrUtil.isEmpty(content)) {
			char endSign = 0;
			int beg = -1;
			int end = -1;
			for (int i = 0; i < content.length(); i++) {
				char c = content.charAt(i);
				if (c == '{') {
					beg = i;
					endSign = '}';
					break;
				} else if (c == '[') {
					beg = i;
					endSign = ']';
					break;
				}
			}
			if (beg < 0) {
				return "";
			}
			for (int i = content.length() - 1; i > 0; i--) {
				char c = content.charAt(i);
				if (c == endSign) {
					end = i;
					break;
				}
			}
			if (end < 0) {
				return "";
			}
			return content.substring(beg, end + 1);
		}
		return "";
	}
}
