/*
 * Sends form requests on a new thread for each call. GET appends the encoded form to the URL, and
 * POST writes it as the body. A 200 response is decoded as UTF-8 and passed to onComplete, any
 * other status goes to onError, and thrown exceptions go to onException, all on that worker
 * thread.
 */
package com.mitavik.xs123.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 接口请求：在后台线程发送表单，结果交给 RequestListener
 */
public class RequestClient {
	public RequestClient(Context context) {
	}

	public void request(final String url, final RequestParameters parameters, final RequestListener listener, final boolean post) {
		new Thread() {
			@Override
			public void run() {
				try {
					String form = parameters.encode();
					// An empty form keeps GET URLs free of a trailing "?". For example, a=1 and
					// b="x y" give url?a=1&b=x+y.
					HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					if (post) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						listener.onError("HTTP " + code + " " + url);
					} else {
						listener.onComplete(new String(read(connection.getInputStream()), "UTF-8"));
					}
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}.start();
	}

	public static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1, then closes the stream.
		for (int n; (n = in.read(buffer)) != -1; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toByteArray();
	}
}
