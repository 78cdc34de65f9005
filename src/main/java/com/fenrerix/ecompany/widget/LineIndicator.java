/*
 * Builds a row of equal-weight tab labels from a list of titles and draws a colored underline
 * beneath the selected one. Tapping a label records the position, notifies the
 * OnItemSelectListener, and then either moves an attached ViewPager or, if none is attached, calls
 * setSelect directly. When a pager is attached, its page-change callbacks drive the underline
 * offset and the label colors. The underline's start and length are set in onSizeChanged according
 * to the type, and its horizontal shift is set in scroll, so setType must be called before the
 * view is laid out to take effect.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.R;

import java.util.List;

public class LineIndicator extends LinearLayout {
	public interface OnItemSelectListener {
		void onselect(int pos);
	}

	private OnItemSelectListener mListener;
	private ViewPager mPager;
	/**
	 * TYPE_LONG makes the underline span a whole tab; TYPE_SHORT insets it by 60 px on each side
	 * of the tab.
	 */
	public static final int TYPE_LONG = 1;
	public static final int TYPE_SHORT = 2;

	private int type = TYPE_SHORT;

	private final int COLOR_TEXT_NORMAL;
	private final int COLOR_INDICATOR_COLOR;

	private int mTabCount;
	private int mIndicatorColor;
	/**
	 * Left inset of the underline in pixels: 0 for TYPE_LONG and 60 for TYPE_SHORT.
	 */
	private float mInitX;
	private int mSelectPos;
	/**
	 * Underline length in pixels, assigned only in onSizeChanged.
	 */
	private int mTabWidth;
	/**
	 * Extra horizontal shift added to mInitX, updated by scroll.
	 */
	private float mTranslationX;
	private Paint mPaint;
	private List<String> mTitles;

	public LineIndicator(Context context) {
		this(context, null);
	}

	public LineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		COLOR_TEXT_NORMAL = 0xFF000000;
		COLOR_INDICATOR_COLOR = this.getResources().getColor(R.color.bg_subscript);

		// Starts at 2 so onSizeChanged has a divisor before setTitles replaces it with the title
		// count.
		mTabCount = 2;
		mIndicatorColor = COLOR_INDICATOR_COLOR;
		mInitX = 0;
		mSelectPos = 0;

		mInitX = 60;

		mPaint = new Paint();
		mPaint.setColor(mIndicatorColor);
		// The stroke is centered on y = height - 2, so part of its 10 px thickness extends past
		// the bottom edge.
		mPaint.setStrokeWidth(10);
	}

	public void setOnItemSelectListener(OnItemSelectListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example for TYPE_SHORT with w = 1080 and 3 tabs: 1080 / 3 - 60 * 2 = 240, so a 240 px
		// line starts 60 px into its tab.
		switch (type) {
		case TYPE_LONG:
			mInitX = 0;
			mTabWidth = w / mTabCount;
			break;
		case TYPE_SHORT:
			mInitX = 60;
			mTabWidth = (int) (w / mTabCount - mInitX * 2);
			break;
		default:
			break;
		}
	}

	public void setTitles(List<String> titles) {
		this.mTitles = titles;
		// mTabWidth keeps the value from the last onSizeChanged, so the underline length reflects
		// the new count only after the next size change.
		mTabCount = titles.size();
		generateTitleView();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
		mPaint.setColor(indicatorColor);
		// Before setTitles there are no child labels, so recoloring is skipped and only the paint
		// changes.
		if (getChildCount() > mSelectPos) {
			changeSelectItemStyle(mSelectPos);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super places the line over the labels, and save/restore keeps the
		// translation from affecting any later drawing.
		super.dispatchDraw(canvas);
		canvas.save();
		canvas.translate(mInitX + mTranslationX, getHeight() - 2);
		canvas.drawLine(0, 0, mTabWidth, 0, mPaint);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void generateTitleView() {
		if (getChildCount() > 0)
			this.removeAllViews();
		int count = mTitles.size();
		// A weight sum equal to the count, with each child at width 0 and weight 1, gives every
		// label an equal share of the width.
		this.setWeightSum(count);
		for (int i = 0; i < count; i++) {
			final int selectPos = i;
			TextView tv = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 10, 5, 10);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(COLOR_TEXT_NORMAL);
			if (i == mSelectPos)
				tv.setTextColor(mIndicatorColor);
			tv.setText(mTitles.get(i));
			// This second size call replaces the 14sp set above, so labels render at 16sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setLayoutParams(lp);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectPos = selectPos;
					if (mListener != null)
						mListener.onselect(selectPos);
					// With a pager, setCurrentItem triggers the page callbacks that move the line
					// and recolor the labels; without one, setSelect does both.
					if (mPager != null) {
						mPager.setCurrentItem(selectPos);
					} else {
						setSelect(selectPos);
					}
				}
			});
			this.addView(tv);
		}
	}

	/**
	 * Every child is cast to TextView, and pos must be below the child count, or getChildAt
	 * returns null.
	 */
	private void changeSelectItemStyle(int pos) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			((TextView) getChildAt(i)).setTextColor(COLOR_TEXT_NORMAL);
		}
		((TextView) getChildAt(pos)).setTextColor(mIndicatorColor);
	}

	private void scroll(int pos, float offset) {
		// The divisor uses the display width, not the view width, with integer division first: a
		// 1080 px screen and 3 tabs give 360, and pos 1 with offset 0.5 gives 540 px.
		mTranslationX = getScreenWidth() / mTabCount * (pos + offset);
		invalidate();
	}

	public void setSelect(int pos) {
		mSelectPos = pos;
		if (mPager != null) {
			mPager.setCurrentItem(pos);
		} else {
			scroll(pos, 0);
			changeSelectItemStyle(pos);
		}
	}

	public void setViewPager(ViewPager pager) {
		this.mPager = pager;
		this.mPager.setOnPageChangeListener(new OnPageChaned());
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public void setType(int type) {
		this.type = type;
	}

	class OnPageChaned implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scroll(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			changeSelectItemStyle(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
