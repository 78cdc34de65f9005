/*
 * Shows the user's activities as three swipeable pages, watched, joined and research intention,
 * under a LineIndicator bound to the ViewPager. The back button finishes the screen.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.ViewPagerAdapter;
import com.fenrerix.ecompany.fragment.MyJoinedFragment;
import com.fenrerix.ecompany.fragment.MyResearchFragment;
import com.fenrerix.ecompany.fragment.MyWatchFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.widget.LineIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的活动页面
 */
public class MyMove extends BaseActivity implements View.OnClickListener {
	private ImageButton move_left_button; //back button
	private ViewPager mPager;
	private LineIndicator mIndicator;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page name is set after the base onCreate here, unlike screens that set it first.
		setPageName("我的活动");
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_my_move;
	}

	@Override
	protected void initView() {
		move_left_button = (ImageButton)findViewById(R.id.move_left_button);
		mPager = (ViewPager)findViewById(R.id.mymove_vp);
		mIndicator = (LineIndicator) findViewById(R.id.mymove_indicator);
		mIndicator.setType(1);
		// With three pages, a limit of 2 keeps both other pages alive from any position, so no
		// page is destroyed while swiping.
		mPager.setOffscreenPageLimit(2);
		// The adapter is set before the indicator gets its titles and pager.
		addFragment2Vp();
		// Titles match the fragment order in addFragment2Vp by position, so both lists must change
		// together.
		List<String> indictors = Arrays.asList("我的关注","我的报名","调研意向");
		mIndicator.setTitles(indictors);
		mIndicator.setViewPager(mPager);
	}
	private void addFragment2Vp(){
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		// Index 0 is watched, 1 is joined and 2 is research intention, matching the three titles.
		fragments.add(new MyWatchFragment());
		fragments.add(new MyJoinedFragment());
		fragments.add(new MyResearchFragment());
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		mPager.setAdapter(adapter);
	}
	@Override
	protected void initListener() {
		move_left_button.setOnClickListener(this);
	}
	
	@Override
	protected void initIntent() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_left_button:
			MyMove.this.finish();
			break;

		default:
			break;
		}
	}
}
