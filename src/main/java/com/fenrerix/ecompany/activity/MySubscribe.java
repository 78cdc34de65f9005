/*
 * Shows the user's subscriptions in a MySubScribeListView, with a back button that closes the
 * page. The list view is found in initView and is given a MySubScribeListViewAdapter in
 * initListener, so that adapter step needs initView to have run first.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.MySubScribeListViewAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.widget.MySubScribeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class MySubscribe extends BaseActivity implements View.OnClickListener {

	private ImageButton sub_leftbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setPageName("我的订阅");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {

		return R.layout.activity_my_subscribe;
	}

	@Override
	protected void initView() {

		sub_leftbutton = (ImageButton) findViewById(R.id.sub_leftbutton);
		mListView = (MySubScribeListView) findViewById(R.id.my_subscribe_listview);
	}

	@Override
	protected void initListener() {
		sub_leftbutton.setOnClickListener(this);

		List<Model> list = new ArrayList<Model>();
		// The adapter starts from a fresh empty list of models each time initListener runs.
		mAdapter = new MySubScribeListViewAdapter(this, list);

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initIntent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_leftbutton:
			finish();
			break;
		}
	}
}
