/*
 * RecyclerView subclass with no behaviour of its own; the constructor only forwards context and
 * attributes.
 */
package com.fenrerix.ecompany.widget.swipemenurecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 条目为 SwipeMenuLayout 的列表
 */
public class SwipeMenuRecyclerView extends RecyclerView {

	public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
