/*
 * Manages a "pdf" folder under the app's external files directory: resolves and creates it, checks
 * whether a file exists there, and copies a stream into a subfolder of it.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公告 PDF 的存放目录
 */
public class FileUtils {
	private final File base;

	public FileUtils(Context context) {
		base = new File(getPDFPath(context));
	}

	public static String getPDFPath(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "pdf");
		// Called on every lookup; the folder is created if missing.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public boolean isFileExist(String fileName) {
		// Looks only directly under base, while write2SDFromInput writes into base/path, so a file
		// written with a non-empty path is not found here by its name alone.
		return new File(base, fileName).exists();
	}

	/** 写入失败时返回 null，并删除写了一半的文件 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File dir = new File(base, path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks; the input stream is left open for the caller.
			for (int len; (len = input.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}
}
