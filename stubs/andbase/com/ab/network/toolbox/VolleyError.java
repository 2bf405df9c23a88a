// Small replacement for the AndBase library (com.ab.*): Volley's VolleyError under AndBase's package.
package com.ab.network.toolbox;

public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause);
	}
}
