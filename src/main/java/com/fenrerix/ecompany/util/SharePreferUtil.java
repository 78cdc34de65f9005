/*
 * Wraps Android SharedPreferences, opening private preference files by name. It records read news
 * IDs as keys, stores user info in "save_user_info", and keeps Java-serialized objects as Base64
 * strings in "app_state". saveAPPData and getAPPData work as a pair: whatever the first encodes,
 * the second decodes. Stored classes must therefore stay Serializable and compatible between the
 * write and the read.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Records the settings and user info of the application 使用SharedPreference值的绑定
 */
public class SharePreferUtil {
	public static SharedPreferences getMySharedPreference(Context context,
			String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);

	}

	public static SharedPreferences.Editor getMyEditor(Context context,
			String name) {
		return getMySharedPreference(context, name).edit();
	}

	/**
	 * 保存用户已读新闻列表信息
	 * */
	public static void saveNews2SharedPreference(Context context, int newsID,
			String SHARED_NAME) {

		SharedPreferences.Editor editor = null;
		if (null == editor) {
			editor = getMyEditor(context, SHARED_NAME);
		}
		// containsReadNews checks only whether the key is present, so the stored true value itself
		// is never consulted.
		editor.putBoolean("" + newsID, true);
		editor.commit();
	}

	public static boolean containsReadNews(Context context, int newsID,
			String SHARED_NAME) {

		SharedPreferences share = null;

		if (null == share) {
			share = getMySharedPreference(context, SHARED_NAME);
		}
		return share.contains("" + newsID);
	}

	public static void clearShared(Context context, String preferName) {
		SharedPreferences.Editor mEditor;
		mEditor = getMyEditor(context, preferName);
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Null or empty strings are skipped, which keeps any earlier value for the key. Types other
	 * than String and Integer write nothing, but commit still runs.
	 */
	public static void putValueNotNull(SharedPreferences.Editor editor, String key, Object o) {
		if (o instanceof String) {
			String oo = (String) o;
			if (!TextUtils.isEmpty(oo)) {
				editor.putString(key, oo);
			}
		}
		if (o instanceof Integer) {
			int oo = (Integer) o;
			editor.putInt(key, oo);
		}
		editor.commit();
	}

	public static void alterValue(Context context, String preferName,
			String key, Object o) {
		getMyEditor(context, preferName);
	}

	public static void updateUserInfo(Context context, String key, Object o) {
		SharedPreferences.Editor editor = getMyEditor(context, "save_user_info");
		putValueNotNull(editor, key, o);
	}

	/**
	 * The runtime type of the default o chooses the getter: passing 0 reads an int and passing ""
	 * reads a string. A default of any other type, or null, returns null.
	 */
	public static Object getUserInfo(Context context, String key, Object o) {
		SharedPreferences sp = getMySharedPreference(context, "save_user_info");
		if (o instanceof String) {
			return sp.getString(key, String.valueOf(o));
		} else if (o instanceof Integer) {
			return sp.getInt(key, (Integer)o);
		}
		return null;
	}
	
	public static <T> boolean saveAPPData(Context context, String key, T device) {
		boolean stored = false;
		SharedPreferences mSharedPreferences = getMySharedPreference(context,
				"app_state");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			// writeObject needs device to be Serializable; otherwise it throws, the error is
			// logged, and false is returned.
			oos = new ObjectOutputStream(baos);
			oos.writeObject(device);
			String oAuth_Base64 = new String(
					Base64.encode(baos.toByteArray(), 0));
			mSharedPreferences.edit().putString(key, oAuth_Base64).commit();
			stored = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stored;

	}

	@SuppressWarnings("unchecked")
	public static <T> T getAPPData(Context context, String key) {
		SharedPreferences mSharedPreferences = getMySharedPreference(context,
				"app_state");
		T device = null;
		String productBase64 = mSharedPreferences.getString(key, null);
		// A missing key returns null. A stored value that fails to decode or deserialize also ends
		// as null after the exception is logged.
		if (productBase64 == null) {
			return null;
		} else {
			byte[] base64 = Base64.decode(productBase64.getBytes(), 0);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				// This cast is unchecked, so a stored type that differs from the caller's T fails
				// only where the result is used.
				device = (T) bis.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return device;
		}
	}
}
