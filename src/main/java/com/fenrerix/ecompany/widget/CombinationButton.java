/*
 * Builds a composite button by inflating a layout of left image, centre text and right image into
 * this LinearLayout, then filling those three child views from the combinationBtn XML attributes
 * leftDrawable, middleText and rightDrawable. The public selection method switches the whole row
 * to the gray_bg colour, and a private counterpart sets it back to white.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.R;

public class CombinationButton extends LinearLayout {
	ImageView combined_button_img_left;
	ImageView combined_button_img_right;
	TextView combined_button_text;

	public CombinationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated views as children, so the findViewById
		// lookups below can only run after this call.
		LayoutInflater.from(context).inflate(
				R.layout.personal_center_btn_layout, this);

		combined_button_img_left = (ImageView) findViewById(R.id.combined_button_img_left);
		combined_button_img_right = (ImageView) findViewById(R.id.combined_button_img_right);
		combined_button_text = (TextView) findViewById(R.id.combined_button_text);

		TypedArray typed_array = context.obtainStyledAttributes(attrs,
				R.styleable.combinationBtn);
		Drawable left_drawable = typed_array.getDrawable(R.styleable.combinationBtn_leftDrawable);
		Drawable right_drawable = typed_array.getDrawable(R.styleable.combinationBtn_rightDrawable);
		String combined_text = typed_array.getString(R.styleable.combinationBtn_middleText);
		// All values are read before recycle, since the TypedArray must not be used afterwards; an
		// attribute missing from the XML yields null, which leaves that image or text empty.
		typed_array.recycle();
		combined_button_text.setText(combined_text);
		combined_button_img_left.setImageDrawable(left_drawable);
		combined_button_img_right.setImageDrawable(right_drawable);
	}

//	可以公开调用的方法
	public void selecton() {
		// Colours the whole button, not only its children, as the selected state.
		setBackgroundColor(getResources().getColor(R.color.gray_bg));
	}

	private void barUnSelected() {
		// Restores the plain white background used when the button is not selected.
		setBackgroundColor(Color.WHITE);
	}
}
