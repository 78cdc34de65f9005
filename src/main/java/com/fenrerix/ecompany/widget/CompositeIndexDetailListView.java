/*
 * Adds nothing to BaseListView and declares only the layout-inflation constructor.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CompositeIndexDetailListView extends BaseListView {

	public CompositeIndexDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
