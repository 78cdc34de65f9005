/*
 * Inherits BaseListView's behaviour whole and declares only the XML-inflation constructor.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MySubScribeListView extends BaseListView {

	public MySubScribeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
