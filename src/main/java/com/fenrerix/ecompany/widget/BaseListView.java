/*
 * A ListView that turns vertical drags into refresh and load-more requests on its MyBaseAdapter
 * and forwards item clicks to an overridable onClick. setAdapter links list and adapter both ways,
 * and onTouchEvent compares the finger's down and up positions. The footer text shows the current
 * state until the adapter calls onLoad, and gestures only act once a MyBaseAdapter is set.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;

/**
 * 可下拉刷新、上拉加载的列表：在顶部下拉时刷新头部，在底部上拉时加载下一页；点击条目调用 onClick
 */
public class BaseListView extends ListView implements AdapterView.OnItemClickListener {
	private MyBaseAdapter baseAdapter;
	private final TextView footer;
	private boolean pullLoadEnable = true;
	private float downY;

	public BaseListView(Context context) {
		this(context, null);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("上拉加载更多");
		footer.setPadding(0, 20, 0, 20);
		footer.setGravity(android.view.Gravity.CENTER);
		// Not selectable, so tapping the footer produces no item click.
		addFooterView(footer, null, false);
		setOnItemClickListener(this);
	}

	/** 把列表交给 MyBaseAdapter，用于结束加载和显示空页面 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof MyBaseAdapter) {
			baseAdapter = (MyBaseAdapter) adapter;
			baseAdapter.setListView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && baseAdapter != null) {
			// Only the net distance between down and up counts, so a drag that wanders in between
			// is judged by where it ends.
			float dy = ev.getY() - downY;
			// Four times the touch slop; with a slop of 8 px, a move of more than 32 px counts.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
			// Refresh needs only the first row to be visible, not the list scrolled fully to its
			// top.
			if (dy > slop && getFirstVisiblePosition() == 0) {
				footer.setText("正在刷新...");
				baseAdapter.doRefreshHeader();
			} else if (dy < -slop && pullLoadEnable && getLastVisiblePosition() >= getCount() - 1) {
				footer.setText("正在加载...");
				baseAdapter.doRefreshFooter();
			}
		}
		// Every event is passed on, so normal scrolling still happens alongside the gesture check.
		return super.onTouchEvent(ev);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Turning load-more off also hides the footer, and both stay off until enabled again.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setFooterGone() {
		footer.setVisibility(View.GONE);
	}

	public void setFooterVisable() {
		footer.setVisibility(View.VISIBLE);
	}

	/** 刷新或加载结束 */
	public void onLoad() {
		footer.setText("上拉加载更多");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onClick(parent, view, position, id);
	}

	/** 点击条目，子类打开条目对应的页面 */
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
