/*
 * Reads the app's own version from the package manager and checks external storage. It reports
 * whether the storage is mounted and how many megabytes are free on it. The methods are
 * independent static calls; getUsableStorage asks isHasSdCard before it queries the file system.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SystemUtils {

	/**
	 * 获取简单的应用版本号。
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimpleAppVersion(Context context) {
		// Falls back to 1 if the package manager cannot find the app's own package.
		int result = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			result = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取应用版本号。
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// The result has a "V " prefix, so versionName "2.3" gives "V 2.3", and "V 1.0" is the
		// fallback.
		String result = "V 1.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			result = "V " + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean isHasSdCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡可用空间大小(MB)，没有sd卡时返回-1
	 * 
	 * @return
	 */
	public static long getUsableStorage() {
		// Stays -1 when external storage is not mounted.
		long size = -1;
		// 判断是否有sd卡
		if (isHasSdCard()) {
			// 获取sd卡路径
			File pathFile = Environment
					.getExternalStorageDirectory();

			StatFs statfs = new StatFs(
					pathFile.getPath());

			// 获取可用块数
			long nTotalBlocks = statfs.getAvailableBlocks();

			// 获取块大小
			long nBlocSize = statfs.getBlockSize();

			// Bytes are converted to whole megabytes in long arithmetic, e.g. 1000 blocks of 4096
			// bytes = 4,096,000 bytes, /1024 = 4000, /1024 = 3 after integer division.
			size = nTotalBlocks * nBlocSize / 1024 / 1024;

		}
		return size;
	}

}
