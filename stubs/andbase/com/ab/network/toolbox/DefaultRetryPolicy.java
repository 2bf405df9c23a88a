// Small replacement for the AndBase library (com.ab.*): Volley's DefaultRetryPolicy under AndBase's package.
package com.ab.network.toolbox;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy implements RetryPolicy {

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
