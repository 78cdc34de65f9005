package com.fenrerix.ecompany.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本升级
 */
public class UpgradeManager {

	/**
	 * SplashActivity stores have_new_version when the check at start finds a newer version. The
	 * answer is kept for MainActivity's badge, which counts this entry, and told to the user when
	 * third is true (the check asked for in the settings).
	 */
	public void checkUpdate(Context context, boolean third) {
		boolean hasNew = SharePreferUtil.getMySharedPreference(context, "app_state")
				.getBoolean("have_new_version", false);
		saveHasNewVersion(context, hasNew);
		if (third) {
			ToastUtils.showToast(hasNew ? "发现新版本，请前往应用市场更新" : "已是最新版本");
		}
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
