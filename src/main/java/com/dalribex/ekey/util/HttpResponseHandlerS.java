/*
 * Callback base for network requests: subclasses must handle success and failure, while the start,
 * finish and progress hooks do nothing unless overridden.
 */
package com.dalribex.ekey.util;

/**
 * 网络请求回调
 */
public abstract class HttpResponseHandlerS {

	public abstract void onSuccess(String content);

	public abstract void onFailure(Throwable error, String content);

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onProgress(int current, int total) {
	}
}
