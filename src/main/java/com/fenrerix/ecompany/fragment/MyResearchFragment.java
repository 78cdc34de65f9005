/*
 * Survey list that binds a MyMoveAdapter in mode 2 to the shared list layout, with a taller
 * divider. Unlike the sign-up and follow screens, it overrides no lifecycle method, so it adds no
 * reload on start.
 */
package com.fenrerix.ecompany.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.MyMoveAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.widget.BaseListView;

/**
 * 我的调研
 */
public class MyResearchFragment extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("我的调研");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_mymove_listview;
	}

	@Override
	protected void initView(View v) {
		mListView = (BaseListView) v.findViewById(R.id.mymove_listview);
		// The divider height comes from a dimension resource, and the cast truncates it to whole
		// pixels.
		mListView.setDividerHeight((int)getResources().getDimension(R.dimen.height_7_5dp));
		// Mode 2 is used here; MyWatchFragment passes 0 and MyJoinedFragment passes 1 to the same
		// adapter class.
		mAdapter = new MyMoveAdapter(getActivity(),this, 2, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initIntent() {

	}
}
