/*
 * Network helpers: a connectivity check and two Api calls passed through unchanged, plus a plain
 * GET that reads a whole page as UTF-8 or GBK.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;

import com.fenrerix.ecompany.netapi.Api;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class NetWork {

	public static boolean checkActiveNetwork(Context context) {
		return NetUtil.isNetworkConnected(context);
	}

	public static String getData(String url) {
		return getData(url, true);
	}

	/**
	 * GET 一个页面
	 *
	 * @param utf8 false 时按 GBK 读取
	 * @return 页面内容，失败时为 null
	 */
	public static String getData(String url, boolean utf8) {
		try {
			InputStream in = new URL(url).openStream();
			// The \A delimiter matches only the start of input, so next() returns the whole stream
			// as one token; an empty body yields "" through the hasNext check.
			Scanner scanner = new Scanner(in, utf8 ? "UTF-8" : "GBK").useDelimiter("\\A");
			String page = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return page;
		} catch (Exception e) {
			// Any failure prints and returns null, distinct from the empty string of an empty
			// page.
			e.printStackTrace();
			return null;
		}
	}

	public static String getData(Context context, String url, List<NameValuePair> params) {
		return Api.getData(context, url, params);
	}

	public static String getWebService(Context context, String spServer, String nameSpace, String strMethod,
			String mURL, Object[] params) {
		return Api.getWebService(context, spServer, nameSpace, strMethod, mURL, params);
	}
}
