/*
 * Follow list that binds a MyMoveAdapter in mode 0 to the shared list layout. It reloads the list
 * through doRefreshNew on each start after the first resume.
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
 * 我的关注
 * 
 */
public class MyWatchFragment extends BaseFragment {
	private boolean isRestart = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("我的关注");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_mymove_listview;
	}

	@Override
	protected void initView(View v) {
		// Reset in initView rather than onCreateView, so each newly built view waits for a resume
		// before onStart refreshes.
		isRestart = false;
		mListView = (BaseListView) v.findViewById(R.id.mymove_listview);
		// Mode 0 is used here; the other two MyMoveAdapter screens pass 1 and 2.
		mAdapter = new MyMoveAdapter(getActivity(),this, 0, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initIntent() {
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
