package com.fenrerix.ecompany.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本升级
 */
public class UpgradeManager {

	public void checkUpdate(Context context, boolean third) {
	}

	/**
	 * Readers must use the same preference name and the key spelled "has_newversino". commit
	 * writes synchronously.
	 */
	private void saveHasNewVersion(Context context, boolean hasNew) {
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(context,
				"save_has_new");
		editor.putBoolean("has_newversino", hasNew);
		editor.commit();
	}
}
