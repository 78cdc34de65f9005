/*
 * Makes a Request open a GET connection by putting the encoded parameter string after the host URL
 * and a question mark.
 */
package com.fenrerix.ecompany.netapi;

import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.netapi.base.Request;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，参数作为查询串
 */
public class Get extends Request {

	@Override
	protected HttpURLConnection open() throws Exception {
		// With no parameters the URL ends in a bare "?".
		return (HttpURLConnection) new URL(MyApplication.getHostUrl() + "?" + query()).openConnection();
	}
}
