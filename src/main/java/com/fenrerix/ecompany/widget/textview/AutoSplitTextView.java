/*
 * A TextView subclass with no behaviour of its own; the constructor only forwards context and
 * attributes.
 */
package com.fenrerix.ecompany.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
