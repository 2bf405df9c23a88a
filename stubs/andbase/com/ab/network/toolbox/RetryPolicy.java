// Small replacement for the AndBase library (com.ab.*): Volley's RetryPolicy under AndBase's package.
package com.ab.network.toolbox;

public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
