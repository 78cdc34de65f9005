/*
 * Hook for passing a row's holder to whatever begins its drag.
 */
package com.fenrerix.ecompany.widget.itemHelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
