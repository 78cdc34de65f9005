/*
 * Favourite-notices list that binds a MyCollectionListViewAdapter in mode 1 to the same layout as
 * MyCollectArticle. It reloads the list through doRefreshNew on each start that follows a resume.
 */
package com.fenrerix.ecompany.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.MyCollectionListViewAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.widget.BaseListView;

/**
 * 我的收藏公告
 */
public class MyCollectNotice extends BaseFragment {
    private boolean isRestart = false;
	@Override
	protected int getLayout() {
		return R.layout.fragment_mycollection_listview;
	}

	@Override
	protected void initView(View v) {
		mListView = (BaseListView) v.findViewById(R.id.my_collection_listview);
		// Mode 1 is the only difference from MyCollectArticle's setup.
		mAdapter = new MyCollectionListViewAdapter(getActivity(),this, 1, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initIntent() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("收藏公告");
        // Cleared when the view is created, so the refresh in onStart fires only after a resume
        // has happened, for example when returning from another screen.
        isRestart = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isRestart){
			if(mAdapter!=null){
				mAdapter.doRefreshNew();
			}
		}
	}

	@Override
	public void onResume() {
		isRestart = true;
		super.onResume();
	}
}
