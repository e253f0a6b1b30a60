/*
 * Runs one JSON POST on its own thread and hands the raw response bytes, or null if anything
 * fails, to the action's onFinish.
 */
package com.misaren.mobielibrary.util.http;

import android.util.Log;

import com.misaren.mobielibrary.action.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：以POST方式发送JSON请求，将响应交给Action处理
 */
public class HttpThread extends Thread {

	private static final String TAG = "HttpThread";
	private String url;
	private BaseAction action;
	private String body;

	public HttpThread(String url, BaseAction action, String body) {
		this.url = url;
		this.action = action;
		this.body = body;
	}

	@Override
	public void run() {
		// Stays null on any exception, such as a timeout, a connection failure or an HTTP error
		// status that makes getInputStream throw.
		byte[] result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// A null body sends a POST with no content.
			if (body != null) {
				os.write(body.getBytes("UTF-8"));
			}
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = new byte[1024];
			int count;
			while ((count = is.read(bs)) != -1) {
				bos.write(bs, 0, count);
			}
			is.close();
			result = bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, url + "," + e.toString());
		}
		// Called once per run, outside the try, so the action hears back on success and failure
		// alike, on this background thread.
		action.onFinish(result);
	}
}
