/*
 * Hides a menu child just past the right edge and reveals it by scrolling the whole layout left.
 * FrameLayout lays out the first child as content, then onLayout moves the second child outside
 * the bounds. A horizontal drag beyond touch slop is taken from the children, and on release the
 * layout jumps open by the menu's width or back to zero.
 */
package com.fenrerix.ecompany.widget.swipemenurecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出右侧菜单的条目：第一个子控件是内容，第二个是菜单
 */
public class SwipeMenuLayout extends FrameLayout {
	private final int touchSlop;
	private float downX;

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View menu = getChildAt(1);
			// Left edge at the layout's own width: with a 1080-pixel row and a 200-pixel menu it
			// spans 1080 to 1280, so it is seen only while scrollX is positive.
			menu.layout(right - left, 0, right - left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
		}
	}

	private int menuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
	}

	public boolean isMenuOpen() {
		// Any positive scroll counts as open, since opening scrolls by the menu width.
		return getScrollX() > 0;
	}

	public void smoothCloseRightMenu() {
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Only a move wider than the slop is taken from the children, so taps still reach the
		// content.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// A left swipe (negative dx) opens and a right swipe closes; a release within the slop
			// either way changes nothing.
			if (dx < -touchSlop) {
				scrollTo(menuWidth(), 0);
			} else if (dx > touchSlop) {
				smoothCloseRightMenu();
			}
		}
		return true;
	}
}
