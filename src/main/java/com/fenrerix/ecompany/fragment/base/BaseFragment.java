/*
 * Base for list pages. onCreateView inflates getLayout() and stores the application in mApp. It
 * then runs initIntent, initView and initListener in that order, so each step can use what the
 * previous one set up. If an adapter was supplied by then and it has no first item, it asks the
 * adapter for a fresh load with doRefreshNew.
 */
package com.fenrerix.ecompany.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.widget.BaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面碎片的基类：填充 getLayout()，再依次 initIntent、initView、initListener，列表为空时首次加载
 */
public abstract class BaseFragment extends Fragment {
	public MyApplication mApp;
	protected View mView;
	/**
	 * Item list shared with subclasses; it starts empty.
	 */
	protected List<Model> list = new ArrayList<Model>();
	protected MyBaseAdapter mAdapter;
	protected BaseListView mListView;
	/** 页面名，也是缓存的键 */
	private String pageName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the init steps so each of them can use mApp.
		mApp = (MyApplication) getActivity().getApplication();
		mView = inflater.inflate(getLayout(), container, false);
		initIntent();
		initView(mView);
		initListener();
		// Skipped when the adapter already holds items, such as when the same fragment's view is
		// created again, so existing data is not reloaded.
		if (mAdapter != null && mAdapter.getFirstItem() == null) {
			mAdapter.doRefreshNew();
		}
		return mView;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setAdapter(MyBaseAdapter adapter) {
		mAdapter = adapter;
	}

	protected abstract int getLayout();

	protected abstract void initIntent();

	protected abstract void initView(View v);

	protected abstract void initListener();
}
