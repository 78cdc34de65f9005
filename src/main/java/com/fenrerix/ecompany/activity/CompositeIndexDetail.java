/*
 * Detail page for one index: the StockPriceModel from the extras supplies the header name and code
 * and is passed to CompositeIndexListViewAdapter, which fills the list. Two buttons switch the
 * adapter between its up and down stock lists. The adapter's public position field holds the
 * choice (0 up, 1 down) and is read and written here. A floating tab bar appears once the list
 * scrolls past its first two rows, with a half-width underline that slides under the selected
 * button.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.CompositeIndexListViewAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockPriceModel;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.CompositeIndexDetailListView;

import java.util.ArrayList;

/**
 * 功能概要 : 综合指数详细
 * 
 */
public class CompositeIndexDetail extends BaseActivity implements View.OnClickListener {

	private static final String FIELDS2 = "secuCode,secuAbbr,nowPrice,changeRate,change,openPrice,tradingDay";
	private ImageButton comp_left_button;

	private CompositeIndexDetailListView comp_listview;

	private CompositeIndexListViewAdapter adapter;

	private Button upBtn;
	private Button downBtn;

	// 悬浮窗
	private View comp_float_bar;

	private LinearLayout comp_foot_group;

	private View bottom_line;

	/**
	 * Static, so both outlive one activity instance: mCurrentDes is the underline's current x
	 * offset, used as the start of the next slide, and moveWidth is half the window width.
	 */
	public static float mCurrentDes;
	public static float moveWidth;

	private String sortType = "1";

	private StockPriceModel stockPriceModel;

	private TextView comp_stock_name;

	private TextView comp_stock_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageName("指数详情");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_composite_index_detail;
	}

	@Override
	protected void initView() {
		
		comp_left_button = (ImageButton) findViewById(R.id.comp_left_button);
		comp_listview = (CompositeIndexDetailListView) findViewById(R.id.comp_listview);
		// Divided as an int before the cast, so a width of 1080 gives 540 and 1081 also gives 540.
		moveWidth = (float) (UIUtil.getWindowWidth(this) / 2);
		comp_listview.setPullLoadEnable(false);

		comp_float_bar = this.findViewById(R.id.comp_float_bar);
		comp_foot_group = (LinearLayout) comp_float_bar.findViewById(R.id.comp_foot_radiogroup);
		comp_foot_group.setBackgroundColor(getResources().getColor(R.color.white_ffffff));

		// 移动的下方横线
		bottom_line = comp_float_bar.findViewById(R.id.bottom_line);
		// 按钮
		upBtn = (Button) findViewById(R.id.btn_comp_detail_up);
		downBtn = (Button) findViewById(R.id.btn_comp_detail_down);

		comp_stock_name = (TextView) findViewById(R.id.comp_stock_name);
		comp_stock_code = (TextView) findViewById(R.id.comp_stock_code);

		// stockPriceModel must already have been set by initIntent, since the header is filled
		// from it here.
		comp_stock_name.setText(stockPriceModel.getStockName());
		comp_stock_code.setText("(" + stockPriceModel.getMarketcode() + ")");

		// The underline is sized to half the width and placed under the first button before the
		// list is shown.
		initTextLineWidth();
		setBottomLinePos(0);
		ArrayList<Model> list = new ArrayList<Model>();
		adapter = new CompositeIndexListViewAdapter(this, list, stockPriceModel);

		comp_listview.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		upBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		comp_left_button.setOnClickListener(this);

		comp_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// While row 0 or 1 is the first visible one the floating bar is hidden; past them
				// it is shown.
				if (comp_listview.getFirstVisiblePosition() == 1 || comp_listview.getFirstVisiblePosition() == 0) {

					comp_float_bar.setVisibility(View.GONE);

				} else {// 列表滚过顶部时显示悬浮栏

					// The highlight is synced from adapter.position only when the bar turns
					// visible, not on every scroll callback.
					if (comp_float_bar.getVisibility() != View.VISIBLE) {
						comp_float_bar.setVisibility(View.VISIBLE);
						if (adapter.position == 1) {
							checkedBtn(false);
						} else {
							checkedBtn(true);
						}
					}
				}
			}
		});

	}

	@Override
	protected void initIntent() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey("send_activity")) {
			stockPriceModel = (StockPriceModel) bundle.getSerializable("send_activity");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comp_left_button:
			CompositeIndexDetail.this.finish();
			break;

		case R.id.btn_comp_detail_up:
			// Tapping the button that is already selected does nothing, so the list is not
			// reloaded.
			if (adapter.position != 0) {
				adapter.position = 0;
				checkedBtn(true);
				adapter.getZDStockList(true);
			}

			break;
		case R.id.btn_comp_detail_down:
			if (adapter.position != 1) {
				adapter.position = 1;
				checkedBtn(false);
				adapter.getZDStockList(false);
			}
			break;
		}
	}

	/**
	 * 
	 * @category 动态设置游标的宽度
	 */
	private void initTextLineWidth() {

		// The line is moveWidth wide and 2 dp high, pinned to the bottom of its FrameLayout
		// parent.
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams((int) moveWidth, UIUtil.dip2px(this, 2));
		lps.setMargins(0, 0, 0, 0);
		lps.gravity = Gravity.BOTTOM;
		bottom_line.setLayoutParams(lps);
	}

	/**
	 * @category 左右移动
	 */
	public void setBottomLinePos(int EndDes) {
		// Slides from the stored offset to moveWidth*EndDes: EndDes 0 gives x 0 and 1 gives one
		// half-width, 540 px on a 1080 screen. fillAfter keeps the line there after the 300 ms
		// animation, and mCurrentDes is updated so the next slide starts from here.
		Animation animation = new TranslateAnimation(mCurrentDes,
				moveWidth * EndDes, 0, 0);
		mCurrentDes = moveWidth * EndDes;
		animation.setFillAfter(true);
		animation.setDuration(300);
		bottom_line.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base class's teardown, the adapter's own onDestory is called as well.
		adapter.onDestory();
	}

	/**
	 * true selects the up button, moving the underline to slot 0 and swapping the text colours;
	 * false moves it to slot 1.
	 */
	private void checkedBtn(boolean isUp) {
		if (isUp) {
			setBottomLinePos(0);
			upBtn.setTextColor(getResources().getColor(R.color.radio_text_color_yes));
			downBtn.setTextColor(getResources().getColor(R.color.radio_text_color_no));
		} else {
			setBottomLinePos(1);
			upBtn.setTextColor(getResources().getColor(R.color.radio_text_color_no));
			downBtn.setTextColor(getResources().getColor(R.color.radio_text_color_yes));
		}

	}
}
