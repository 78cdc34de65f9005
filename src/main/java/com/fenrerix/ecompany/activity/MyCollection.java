/*
 * Shows the user's collections as two swipeable pages, collected news and collected notices, under
 * a LineIndicator that tracks the ViewPager. The back button finishes the screen.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.ViewPagerAdapter;
import com.fenrerix.ecompany.fragment.MyCollectArticle;
import com.fenrerix.ecompany.fragment.MyCollectNotice;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.widget.LineIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的收藏Activity
 */
public class MyCollection extends BaseActivity implements View.OnClickListener {
	private LineIndicator indicator;
	private ImageButton collect_left_button;
	private ViewPager viewPager;

	protected void onCreate(Bundle savedInstanceState) {
		// The page name is set before the base onCreate runs.
		setPageName("我的收藏");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_my_collection;
	}

	@Override
	protected void initView() {
		indicator = (LineIndicator)findViewById(R.id.my_collection_indicator);
		collect_left_button = (ImageButton)findViewById(R.id.collect_left_button);
		viewPager = (ViewPager)findViewById(R.id.my_collection_viewpager);
		initViewPager();
	}

	private void initViewPager() {
		// Titles are matched to pages by position: index 0 is MyCollectArticle and index 1 is
		// MyCollectNotice, so the two lists must keep the same order.
		List<String> indicators = Arrays.asList("收藏新闻", "收藏公告");
		indicator.setType(1);
		indicator.setTitles(indicators);
		indicator.setViewPager(viewPager);
		// Starts with the first title, the news page, highlighted.
		indicator.setSelect(0);

		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(new MyCollectArticle());
		fragments.add(new MyCollectNotice());
		// The indicator is bound to the pager before the adapter is set here.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

	}

	@Override
	protected void initListener() {
		collect_left_button.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_left_button:
			MyCollection.this.finish();
			break;
		default:
			break;

		}
	}

}
