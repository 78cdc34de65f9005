/*
 * Lets a row react when SimpleItemTouchHelperCallback picks it up and when it is released.
 */
package com.fenrerix.ecompany.widget.itemHelper;

/**
 * 条目开始和结束拖动
 */
public interface ItemTouchHelperViewHolder {

	void onItemSelected();

	void onItemClear();
}
