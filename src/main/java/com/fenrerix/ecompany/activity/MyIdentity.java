/*
 * Shows the user's personal and organisation verification states and opens the matching submission
 * screen on a tap. States are read from stored user info as integers: -2 for none, -1 for failed,
 * 0 for pending and 1 for verified. They are re-read in onStart and whenever a VerifyReceiver
 * broadcast arrives. Each request is blocked while the other kind of verification is pending, and
 * a submission that is not cancelled marks its label as pending. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.fenrerix.ecompany.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;

/**
 * 我的认证页面
 */
public class MyIdentity extends BaseActivity {
	private ImageButton identity_left_button; // back button
	private View personal_authenticate, ORG_authenticate; // 个人及机构认证aciton
	private TextView ORG_IsIdentification,per_IsIdentification; // 显示机构/个人认证的状态
	/**
	 * Request codes that onActivityResult uses to tell the two submission screens apart.
	 */
	private final int REQUEST_PERSONAL = 3;
	private final int REQUEST_ORA = 4;
	private VerifyReceiver verifyReceiver;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected int getLayout() {
		return R.layout.activity_my_identity;
	}

	protected void initView() {
		identity_left_button = (ImageButton) findViewById(R.id.identity_left_button);
		personal_authenticate = findViewById(R.id.personal_authenticate);
		ORG_authenticate = findViewById(R.id.ORG_authenticate);
		per_IsIdentification = (TextView) findViewById(R.id.per_IsIdentification);
		ORG_IsIdentification = (TextView) findViewById(R.id.ORG_IsIdentification);
		
		registerReceiver();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from another screen re-reads the stored states.
		initButton();
	}

	protected void initListener() {
		identity_left_button.setOnClickListener(clickListener);
		personal_authenticate.setOnClickListener(clickListener);
		ORG_authenticate.setOnClickListener(clickListener);
	}

	@Override
	protected boolean isPushAct() {
		return true;
	}
	
	@Override
	protected void initIntent() {
		
	}

	private void initButton() {
		int personalIden = assetVerify("is_verify");
		int orgIden = assetVerify("is_group_verify");
		per_IsIdentification.setText(getStateStr(personalIden));
		ORG_IsIdentification.setText(getStateStr(orgIden));
	}

	/**
	 * Any state outside -2..1 maps to an empty string.
	 */
	private String getStateStr(int state){
		String back = "";
		switch (state) {
		case -2:
			back = "未认证";
			break;
		case -1:
			back = "认证失败,请再次提交";
			break;
		case 0:
			back = "认证中";
			break;
		case 1:
			back = "已认证";
			break;

		default:
			break;
		}
		return back;
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.identity_left_button:
				mApp.backToMain();
				MyIdentity.this.finish();
				break;
			case R.id.personal_authenticate:
				clickPersonal();
				break;
			case R.id.ORG_authenticate:
				clickOrg();
				break;

			default:
				break;
			}

		}
	};

	private void clickPersonal(){
		if(!mApp.IsLogin()){
			ToastUtils.showToast(R.string.pls_login_in);
		}else{
			int personal = assetVerify("is_verify");
			if(personal == 1){
				ToastUtils.showToast("已经通过了个人认证");
			}else{
				// The organisation state is read through mApp here, not through assetVerify like
				// the personal state. Example: personal -1 with organisation -2 opens
				// PersonalAuthenticate with request 3.
				int gVerify = mApp.getverifiedState("is_group_verify");
				if(gVerify == 0){
					ToastUtils.showToast("机构认证审核中");
				}else if(personal < 0){
					Intent intent = new Intent(this, PersonalAuthenticate.class);
					startActivityForResult(intent, REQUEST_PERSONAL);
				}else if(personal == 0){
					ToastUtils.showToast("等待个人认证");
				}	
			}
		}

	}
	private void clickOrg(){
		if(!mApp.IsLogin()){
			ToastUtils.showToast(R.string.pls_login_in);
		}else{
			int verify = mApp.getverifiedState("is_verify");
			// A pending personal review blocks this screen even when the organisation is already
			// verified.
			if(verify == 0){
				ToastUtils.showToast("个人认证审核中");
			}else{
				int gVerify = assetVerify("is_group_verify");
				if(gVerify < 0){
					Intent intent = new Intent(this, ORGAuthenticate.class);
					startActivityForResult(intent, REQUEST_ORA);
				}else if(gVerify == 0){
					ToastUtils.showToast("等待机构认证");
				}else if(gVerify == 1){
					ToastUtils.showToast("已经通过了机构认证");
				}	
			}
		}

	}
	
	private int assetVerify(String key){
		// Falls back to -2, shown as unverified, when the key is missing; the stored value must be
		// an Integer for the cast to succeed.
		return (Integer)SharePreferUtil.getUserInfo(this, key, -2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled results skip both the label change and the base handler. This callback
			// comes after onStart on return, so the label set here overrides the value initButton
			// just read.
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case REQUEST_PERSONAL:
					per_IsIdentification.setText("认证中");
					break;
				case REQUEST_ORA:
					ORG_IsIdentification.setText("认证中");
					break;

				default:
					break;
				}				
				super.onActivityResult(requestCode, resultCode, data);
			}
	}
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter(VerifyReceiver.ACTION);
		verifyReceiver = new VerifyReceiver();
		registerReceiver(verifyReceiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(verifyReceiver != null){
			unregisterReceiver(verifyReceiver);
		}

	}
	public class VerifyReceiver extends BroadcastReceiver{
		public static final String ACTION = "com.ecompany.receiver.verify";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION.equals(intent.getAction())){
				initButton();
			}
		}
		
	}
}
