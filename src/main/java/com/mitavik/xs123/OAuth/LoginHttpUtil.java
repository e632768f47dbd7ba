/*
 * Blocking GET that opens the URL's stream and returns the whole response body as bytes, so call
 * it off the UI thread.
 */
package com.mitavik.xs123.OAuth;

import com.mitavik.xs123.http.RequestClient;

import java.io.IOException;
import java.net.URL;

/**
 * 第三方登录的同步GET请求
 */
public class LoginHttpUtil {

	public static byte[] getHtmlByteArray(String url) throws IOException {
		return RequestClient.read(new URL(url).openStream());
	}
}
