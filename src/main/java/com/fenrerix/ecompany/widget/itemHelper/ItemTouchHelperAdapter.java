/*
 * Callbacks an adapter implements so SimpleItemTouchHelperCallback can report moves and removals
 * by position.
 */
package com.fenrerix.ecompany.widget.itemHelper;

/**
 * 列表条目被拖动或删除
 */
public interface ItemTouchHelperAdapter {

	boolean onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);
}
