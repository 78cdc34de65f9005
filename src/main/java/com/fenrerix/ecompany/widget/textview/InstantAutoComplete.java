/*
 * An AutoCompleteTextView that filters at any input length, including none, and reruns the filter
 * whenever it gains focus.
 */
package com.fenrerix.ecompany.widget.textview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 获得焦点即弹出全部候选项的输入框
 */
public class InstantAutoComplete extends AutoCompleteTextView {

	public InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		// Always true, so even empty text passes the threshold and starts filtering.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Without an adapter there is nothing to filter, so gaining focus alone does nothing.
		if (focused && getAdapter() != null) {
			performFiltering(getText(), 0);
		}
	}
}
