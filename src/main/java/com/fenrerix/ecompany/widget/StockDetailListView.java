/*
 * A BaseListView that adds no behaviour, only passing context and attributes to its parent.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StockDetailListView extends BaseListView {

	public StockDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
