/*
 * Collects parameters in insertion order and encodes them into a query string, while subclasses
 * decide how the connection opens. run() then sets timeouts, checks for HTTP 200 and reads the
 * body as UTF-8.
 */
package com.fenrerix.ecompany.netapi.base;

import android.util.Log;

import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.util.StreamTool;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 后台接口请求：参数拼在 MyApplication.getHostUrl() 之后，run() 返回响应内容，失败时返回 null
 */
public abstract class Request {
	/**
	 * Applied to both connect and read, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * LinkedHashMap keeps parameters in the order added; adding a key again replaces its value but
	 * keeps its first position.
	 */
	protected final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addBodyParam(String key, Object value) {
		params.put(key, value);
	}

	/** 参数串，如 mod=News&act=newsInfo */
	protected String query() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Only values are URL-encoded and keys go in as is; a null value becomes the text
				// "null".
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	protected abstract HttpURLConnection open() throws Exception;

	public Object run() {
		HttpURLConnection conn = null;
		try {
			conn = open();
			// Timeouts are set after open() but before getResponseCode(), which is the call that
			// actually connects.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, including other 2xx codes, returns null just like a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			String body = StreamTool.streamToString(in);
			in.close();
			return body;
		} catch (Exception e) {
			// The logged URL is rebuilt from the host and query, whatever open() actually used.
			Log.w("Request", MyApplication.getHostUrl() + "?" + query(), e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
