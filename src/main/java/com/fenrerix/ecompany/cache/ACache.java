/*
 * Disk-backed string cache with one process-wide instance, created lazily by the synchronized get.
 * Each value is stored as a UTF-8 file in the ACache folder under the app cache directory, named
 * by the key's hashCode. put writes the file, getAsString reads it back, and clear deletes the
 * files in the folder.
 */
package com.fenrerix.ecompany.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.fenrerix.ecompany.util.StreamTool;

/**
 * 文件缓存：每个键一个文件，存在应用缓存目录的 ACache 下
 */
public class ACache {
	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		// The key "a" has hashCode 97, so its value is stored in the file ACache/97.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		// Recreated on every write, since MyApplication.cleanCache empties the whole cache
		// directory, this folder included.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回 null */
	public String getAsString(String key) {
		File file = file(key);
		// A missing file and a read error both return null, so callers cannot tell them apart.
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			String value = StreamTool.streamToString(in);
			in.close();
			return value;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		// listFiles gives null when the folder does not exist, which is treated as nothing to
		// clear.
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
	}
}
