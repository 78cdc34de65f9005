/*
 * Shows body text with a toggle below it. setText binds the view to a row position and a
 * SparseBooleanArray owned by the caller, so when a list reuses the view the collapsed state comes
 * back from that array rather than from the view. Clicking the toggle flips the state and stores
 * it for that position.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.adapter.EXianListViewAdapter;

/**
 * 可展开的快讯正文：收起时显示 4 行，点击“展开/收起”切换；每行的状态记在 collapsedStatus 中
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 4;
	private final TextView text;
	private final TextView toggle;
	private SparseBooleanArray collapsedStatus;
	private int position;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		text = new TextView(context);
		toggle = new TextView(context);
		toggle.setTextColor(Color.rgb(0x33, 0x66, 0xcc));
		toggle.setOnClickListener(this);
		addView(text);
		addView(toggle);
	}

	/**
	 * @param isRed 1 时正文标红
	 */
	public void setText(String content, SparseBooleanArray collapsedStatus, int position,
			EXianListViewAdapter adapter, int newsId, int isRed) {
		this.collapsedStatus = collapsedStatus;
		this.position = position;
		text.setText(content);
		text.setTextColor(isRed == 1 ? Color.RED : Color.BLACK);
		// Positions never stored default to true, so new rows start collapsed.
		show(collapsedStatus.get(position, true));
	}

	private void show(boolean collapsed) {
		// Integer.MAX_VALUE lifts the limit; the toggle stays visible even when the text fits in
		// four lines.
		text.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		toggle.setText(collapsed ? "展开" : "收起");
	}

	@Override
	public void onClick(View v) {
		// Uses the same default of true, so the first click on a fresh row stores false and
		// expands it.
		boolean collapsed = !collapsedStatus.get(position, true);
		collapsedStatus.put(position, collapsed);
		show(collapsed);
	}
}
