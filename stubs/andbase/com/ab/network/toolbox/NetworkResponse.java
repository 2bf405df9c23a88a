// Small replacement for the AndBase library (com.ab.*): Volley's NetworkResponse under AndBase's package.
package com.ab.network.toolbox;

public class NetworkResponse extends com.android.volley.NetworkResponse {

	public NetworkResponse(com.android.volley.NetworkResponse response) {
		super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
	}
}
