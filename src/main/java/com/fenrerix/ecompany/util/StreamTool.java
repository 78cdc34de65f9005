/*
 * Reads a stream to its end in 4 KB chunks and decodes once at the end, so a multi-byte UTF-8
 * character is never split; the stream stays open.
 */
package com.fenrerix.ecompany.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	/** 按 UTF-8 读完整个流 */
	public static String streamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
