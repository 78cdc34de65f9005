/*
 * Interpretation screen that builds a ReadListViewAdapter over the inherited list, sets it on a
 * ReadListView and registers it with the base class through setAdapter. No listeners, intents or
 * refresh hooks are added.
 */
package com.fenrerix.ecompany.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.ReadListViewAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.widget.ReadListView;

/**
 * 解读界面
 * 
 */
public class ReadFragment extends BaseFragment{

	/**
	 * The list view is held in its own typed field rather than the inherited mListView that the
	 * other screens assign.
	 */
	private ReadListView read_listview;
	private ReadListViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("解读页面");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_read;
	}

	@Override
	protected void initView(View v) {
		read_listview = (ReadListView) v.findViewById(R.id.read_listview);
		// Takes the fragment, the list and the activity, in the same order as MoveListViewAdapter.
		adapter = new ReadListViewAdapter(this,list,getActivity());
		read_listview.setAdapter(adapter);
		setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initIntent() {
		
	}
	
}
