/*
 * Returns the stored uid as a string, "0" when none is saved.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;

public class Constant {

	/** 当前用户的 uid，未登录为 "0" */
	public static String getUserID(Context context) {
		return String.valueOf(SharePreferUtil.getUserInfo(context, "uid", 0));
	}
}
