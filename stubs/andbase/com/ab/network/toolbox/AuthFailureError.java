// Small replacement for the AndBase library (com.ab.*): Volley's AuthFailureError under AndBase's package.
package com.ab.network.toolbox;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
