/*
 * Identical to BaseListView apart from declaring the inflation constructor.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LivingListView extends BaseListView {

	public LivingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
