/*
 * A BaseListView that adds no behaviour, only passing context and attributes to its parent.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ReadArticleListView extends BaseListView {

	public ReadArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
