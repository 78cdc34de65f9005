/*
 * TextView subclass holding an isMatchStock flag set through setIsMatchStock; otherwise it behaves
 * as a plain TextView.
 */
package com.fenrerix.ecompany.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
	private boolean isMatchStock;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsMatchStock(boolean isMatchStock) {
		this.isMatchStock = isMatchStock;
	}
}
