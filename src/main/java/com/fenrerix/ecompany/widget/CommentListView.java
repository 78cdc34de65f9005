/*
 * Behaves exactly as BaseListView; only its layout-inflation constructor is declared.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CommentListView extends BaseListView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
