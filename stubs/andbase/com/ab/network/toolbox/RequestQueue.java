// Small replacement for the AndBase library (com.ab.*): Volley's RequestQueue under AndBase's package.
package com.ab.network.toolbox;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
