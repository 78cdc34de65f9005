/*
 * Acts only after each edit: shows the clear button while the trimmed text is non-empty and, if an
 * adapter was given, searches with that text or empties the results.
 */
package com.fenrerix.ecompany.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;

/**
 * 输入框有内容时显示清除按钮；给了搜索结果的适配器时，边输入边搜索
 */
public class MyTextWatcher implements TextWatcher {
	private final ImageButton deleteButton;
	private final MyBaseAdapter adapter;

	public MyTextWatcher(ImageButton deleteButton, MyBaseAdapter adapter) {
		this.deleteButton = deleteButton;
		this.adapter = adapter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so input of only spaces hides the button and clears the results.
		String text = s.toString().trim();
		deleteButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		// With a null adapter only the button is managed.
		if (adapter == null) {
			return;
		}
		if (text.length() > 0) {
			// The text is set before doRefreshNew so the new search uses it.
			adapter.setContent(text);
			adapter.doRefreshNew();
		} else {
			adapter.deleteAlltheItem();
		}
	}
}
