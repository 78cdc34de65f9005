/*
 * Generic ArrayAdapter subclass that forwards context, row layout resource and item list unchanged
 * and adds nothing.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 自动完成输入框的候选项
 */
public class MyFilterAdapter<T> extends ArrayAdapter<T> {

	public MyFilterAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
