/*
 * Base list adapter over a raw List. getView inflates layoutId only for a new row and reuses the
 * ViewHolder stored in a recycled row's tag. It then calls the subclass's convertView with that
 * holder and the item at the position. Item ids are simply positions.
 */
package com.fenrerix.ecompany.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：每行填充 layoutId，子类在 convertView 中绑定数据
 */
public abstract class CommanAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layoutId;
	/**
	 * Kept by reference, so changes the caller makes to the list it passed show up on the next
	 * getCount and getView.
	 */
	private final List datas;

	public CommanAdapter(Context context, int layoutId) {
		this(context, layoutId, new ArrayList());
	}

	public CommanAdapter(Context context, int layoutId, List datas) {
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag, set by the ViewHolder constructor.
		ViewHolder holder = convertView == null ? new ViewHolder(inflater.inflate(layoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		// Set before binding so convertView can read the current row through getPosition.
		holder.position = position;
		convertView(holder, getItem(position));
		return holder.convertView;
	}

	public abstract void convertView(ViewHolder holder, Object object);
}
