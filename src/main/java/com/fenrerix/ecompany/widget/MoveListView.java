/*
 * Inherits all of BaseListView unchanged; only the inflation constructor is declared.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MoveListView extends BaseListView {

	public MoveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
