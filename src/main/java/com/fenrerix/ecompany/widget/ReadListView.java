package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ReadListView extends BaseListView {

	public ReadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
