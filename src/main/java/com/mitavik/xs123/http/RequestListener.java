/*
 * Result callbacks called on RequestClient's worker thread, so UI work must be posted back.
 */
package com.mitavik.xs123.http;

/**
 * 接口请求回调（在后台线程中调用）
 */
public interface RequestListener {

	void onComplete(String xml);

	void onError(String error);

	void onException(Exception e);
}
