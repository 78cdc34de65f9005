/*
 * Per-row view cache for CommanAdapter. The constructor tags the row view with the holder so
 * recycled rows hand it back. getViewById looks each id up with findViewById once, then serves it
 * from a SparseArray.
 */
package com.fenrerix.ecompany.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * CommanAdapter 一行的控件缓存
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	final View convertView;
	int position;

	ViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public void setTextToTv(int id, String text) {
		((TextView) getViewById(id)).setText(text);
	}
}
