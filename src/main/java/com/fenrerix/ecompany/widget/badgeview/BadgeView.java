/*
 * Draws a small red oval text badge meant to sit over a corner of another view. setTargetView
 * swaps the target out of its parent for a FrameLayout holding the target and this badge, at the
 * same child index and with the target's old layout params. The gravity and margin setters then
 * place the badge within that frame.
 */
package com.fenrerix.ecompany.widget.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点：放在目标控件的一角
 */
public class BadgeView extends TextView {
	private boolean hideOnNull = true;

	public BadgeView(Context context) {
		super(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		setBackground(dot);
		// Top-right by default; setBadgeGravity and setBadgeMargin cast these params to
		// FrameLayout's, so they must stay that type.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}

	/** 把目标控件换成一个 FrameLayout，里面放目标和红点 */
	public void setTargetView(TextView target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent is left alone, and the badge is then not placed anywhere.
		if (parent == null) {
			return;
		}
		// Read before removal so the container takes the target's exact place among its siblings.
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.setLayoutParams(target.getLayoutParams());
		target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(target);
		container.addView(this);
		parent.addView(container, index);
	}

	public void setBadgeGravity(int gravity) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		((FrameLayout.LayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
		requestLayout();
	}

	public void setHideOnNull(boolean hideOnNull) {
		this.hideOnNull = hideOnNull;
		// Empty text with hiding on makes the badge GONE; any text, or hiding off, shows it.
		setVisibility(hideOnNull && getText().length() == 0 ? GONE : VISIBLE);
	}
}
