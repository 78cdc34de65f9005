/*
 * Screen helpers built on the display density and metrics, plus reading the status bar height from
 * an Activity and hiding the soft keyboard.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.graphics.Rect;
import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtil {

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to nearest: 10 dp at density 1.5 gives 15.5 and becomes 16, while 11
		// dp gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度：窗口可见区域的顶部 */
	public static int getDecorViewHeight(Context context) {
		// Only an Activity has a window to measure, so any other context gives 0.
		if (!(context instanceof Activity)) {
			return 0;
		}
		Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The visible frame starts below the status bar, so its top is taken as the bar height.
		return rect.top;
	}

	public static void hideSoftKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
