package com.fenrerix.ecompany.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * This class is to check the network connection status and build request tokens
 */
public class NetUtil {
	/**
	 * This method is used to check if there is any active network connection
	 * @param context the Context
	 * @return boolean
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context reports no connection.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Scatters the letters of "stcn" into the android id at random positions,
	 * prefixes the two-digit positions and returns the result in Base64.
	 */
	public static String getToken(Context cxt) throws UnsupportedEncodingException {
		String imsi = Settings.Secure.getString(cxt.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Random random = new SecureRandom();
		List<Integer> origList = new ArrayList<Integer>();
		String zycx = "stcn";
		StringBuilder sBuilder = new StringBuilder();
		// Positions range over the final length, so every drawn index lands inside the built
		// string.
		int tempLen = imsi.length() + zycx.length();
		for (int i = 0; i < zycx.length(); i++) {
			int tempVal = random.nextInt(tempLen);
			while (origList.contains(tempVal)) {
				tempVal = random.nextInt(tempLen);
			}
			origList.add(tempVal);
		}
		List<Integer> list = new ArrayList<Integer>(origList);
		// Inserting in ascending order leaves each letter at its drawn index, since an earlier
		// insert only shifts text after it.
		Collections.sort(list);
		sBuilder.append(imsi);
		String jsonValue;
		StringBuilder keyBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Integer key = list.get(i);
			int index = origList.indexOf(key);
			sBuilder.insert(key, "" + zycx.charAt(index));
			// Positions are written in drawing order as two digits, the last one increased by one,
			// so the id plus four letters must stay under 100 characters. Example: id "abcdef"
			// with draws 7,2,9,0 gives prefix "07020901" and body "natbcdesfc".
			keyBuilder.append(String.format("%02d", origList.get(i)
					+ (i == list.size() - 1 ? 1 : 0)));
		}
		jsonValue = sBuilder.toString();
		// Base64.DEFAULT wraps long output and ends with a line break, which becomes part of the
		// token.
		byte[] byte64 = Base64.encode(
				(keyBuilder + jsonValue).getBytes("utf-8"), Base64.DEFAULT);
		return new String(byte64, "utf-8");
	}
}
