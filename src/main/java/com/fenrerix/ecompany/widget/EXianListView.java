/*
 * Identical to BaseListView; only the XML-inflation constructor is declared.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EXianListView extends BaseListView {

	public EXianListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
