/*
 * Downloads a URL into a file through FileUtils, and skips the download when the target file
 * already exists. downFile calls getInputStreamFromURL for the response stream and hands it to
 * write2SDFromInput. It then closes the stream and reports the outcome as an int code.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownLoader {
	private URL url = null;
	private Context context;

	public HttpDownLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns 1 if path plus fileName already exists, and 0 once write2SDFromInput returns a file.
	 * Returns -2 when no stream is available, and -1 in any other case, including any caught
	 * exception.
	 */
	public int downFile(String urlStr, String path, String fileName) {
		int result = -1;
		try {
			FileUtils fileUtils = new FileUtils(context);
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				InputStream inputStream = getInputStreamFromURL(urlStr);
				if (inputStream == null) { // 文件不存在
					result = -2;
				} else {
					File resultFile = fileUtils.write2SDFromInput(path,
							fileName, inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (resultFile != null) {
						return 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 通过URL得到输入流，URL被重定向时返回null
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// Reading the response sends the request first, so getURL below reflects any redirect
			// the connection followed.
			urlConn.getResponseMessage();
			urlConn.getResponseCode();
			String temppath = urlConn.getURL().toString();
			if (temppath.equals(urlStr)) {
				inputStream = urlConn.getInputStream();
			} else {
				urlConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
