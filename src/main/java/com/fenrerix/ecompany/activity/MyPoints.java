/*
 * Shows the user's point balance and a table of the rules for earning points. The balance comes
 * from the user info object each time the page starts, while the rule list is fetched once on the
 * application executor and handed to the handler, which flattens it into strings for an
 * ArrayAdapter on the grid. Taps are handled for the back button and for a recharge entry that
 * shows a toast.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.IntegralRuleModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.LineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyPoints extends BaseActivity implements View.OnClickListener {
	
	private LineGridView point_gridview;
	private List<Model> list;
	private ArrayAdapter<String> adapter;
	private ImageButton point_left_button;
	private TextView my_points;
	private TextView point_recharge;
	private static int MESSAGE_RULE = 1;
	private List<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageName("我的积分");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start, so a score changed while this page was in the background shows
		// on return.
		my_points.setText(""+getUserScore());
	}
	
	@Override
	protected int getLayout() {
		
		return R.layout.activity_my_points;
	}

	@Override
	protected void initView() {
		list = new ArrayList<Model>();
		data = new ArrayList<String>();
		point_gridview = (LineGridView) findViewById(R.id.point_gridview);
		// The adapter wraps the data list itself, so initGridView can refill that list and call
		// notifyDataSetChanged instead of building a new adapter.
		adapter = new ArrayAdapter<String>(this,R.layout.point_gridview_item,data);
		point_gridview.setAdapter(adapter);
		point_left_button = (ImageButton) findViewById(R.id.point_left_button);
		my_points = (TextView) findViewById(R.id.my_points);
		point_recharge = (TextView) findViewById(R.id.point_recharge);
		// Runs after the adapter is attached, so the grid exists to be filled when the result
		// arrives.
		getIntegralRule();
	}
	
	@Override
	protected void initListener() {
		point_recharge.setOnClickListener(this);
		point_left_button.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		
	}

	private void initGridView(List<Model> list) {
		// On a failed or empty fetch the grid keeps its current contents, which are empty on first
		// load.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Cells are filled row by row: four header cells, then four per rule. Example: two rules
		// give 4 + 8 = 12 cells.
		data.clear();
		data.add("动作名称");
		data.add("周期范围");
		data.add("周期内最多\n奖励次数");
		data.add("积分");
		for (Model model : list) {
			// Each element must be an IntegralRuleModel or the cast throws.
			IntegralRuleModel integralRuleModel = (IntegralRuleModel) model;
			data.add(integralRuleModel.getAlias());
			data.add(integralRuleModel.getCycle());
			data.add(""+integralRuleModel.getCycle_times());
			data.add(""+integralRuleModel.getScore());
		} 
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.point_left_button:
			finish();
			break;
		case R.id.point_recharge:
			ToastUtils.showToast("跳转支付界面");
			break;
		default:
			break;
		}
	}


	private int getUserScore() {
		UserModel model =MyApplication.getUserInfo();
		return model.getScore();
	}

	private void getIntegralRule() {
		mApp.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				List<Model> model = Api.getIntegralRule(getApplicationContext());
				Message message = Message.obtain();
				message.what = MESSAGE_RULE;
				message.obj = model;
				handler.sendMessage(message);
				
			}
		});
	}
	
	/**
	 * Bound to the main thread's Looper, so initGridView changes the adapter on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(MESSAGE_RULE == msg.what){
				@SuppressWarnings("unchecked")
				List<Model> model = (List<Model>) msg.obj;
				initGridView(model);
			}
			
		}
	};
	
	
}
