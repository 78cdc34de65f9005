/*
 * List page for an information section: initIntent stores the SendData from the extras in
 * sendData. initView uses it for the title, sets it as the list view's tag and passes it to
 * InformationListViewAdapter along with an empty list. The back button closes the page.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.InformationListViewAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.widget.InformationListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能概要:情报板块列表页面
 *
 */
public class InformationList extends BaseActivity implements View.OnClickListener {

	private ImageButton info_left_button;

	private InformationListViewAdapter adapter;

	private InformationListView information_listview;

	private TextView info_center_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageName("情报板块列表");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_information_list;
	}

	@Override
	protected void initView() {
		info_left_button = (ImageButton) findViewById(R.id.info_left_button);
		info_center_title = (TextView) findViewById(R.id.info_center_title);
		setCenterTitieName();
		
		information_listview = (InformationListView) findViewById(R.id.information_listview);
		// The same SendData is attached to the list view as its tag as well as given to the
		// adapter.
		information_listview.setTag(sendData);
		
		List<Model> list = new ArrayList<Model>();
		adapter = new InformationListViewAdapter(this, list, this, sendData);
		
		information_listview.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		info_left_button.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		Bundle b = this.getIntent().getExtras();

		// Without the send_activity key, sendData is not assigned here, and the title falls back
		// to its default.
		if (b.containsKey("send_activity")) {
			sendData = (SendData) b.getSerializable("send_activity");
		}
	}

	/**
	 * 
	 * 功能概要:设置顶部标题
	 *
	 */
	private void setCenterTitieName(){
		// Falls back to "解读" when sendData is null or its centre title is empty: a title "X" is
		// shown as is, while an empty one shows "解读".
		String title = (sendData == null)?"解读":((TextUtils.isEmpty(sendData.getCenterTitle()))?"解读":sendData.getCenterTitle());
		info_center_title.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_left_button:// 返回键
			InformationList.this.finish();
			break;
		}
	}
}
