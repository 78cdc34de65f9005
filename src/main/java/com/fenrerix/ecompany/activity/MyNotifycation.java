/*
 * Lets the user turn four kinds of push notification on or off and keeps each switch in step with
 * the server. Switch positions are first taken from the user info object. A tap goes through the
 * shared checked-change listener, which maps it to a type number and reads that type's stored
 * state from the "save_user_info" preferences. An open or close request then runs on the
 * application executor, and its result comes back through the handler on the main thread, which
 * either records the new state in preferences or rolls every switch back. The isRollingBack flag
 * lets the page move switches without sending requests.
 */
package com.fenrerix.ecompany.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;

/**
 * 我的通知
 */
public class MyNotifycation extends BaseActivity implements View.OnClickListener {

	private ImageButton notify_left_button;
	private SwitchButton editor_recomm;
	private SwitchButton early_warning;
	private SwitchButton self_stock_notice;
	private SwitchButton move_remind;
	/**
	 * What codes that tell the handler whether a result answers an open or a close request; the
	 * push type travels separately in arg1.
	 */
	private final int MESSAGE_OPEN = 1;
	private final int MESSAGE_CLOSE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {

		return R.layout.activity_my_notifycation;
	}

	@Override
	protected void initView() {
		notify_left_button = (ImageButton) findViewById(R.id.notify_left_button);
		editor_recomm = (SwitchButton) findViewById(R.id.editor_recomm);
		early_warning = (SwitchButton) findViewById(R.id.early_warning);
		self_stock_notice = (SwitchButton) findViewById(R.id.self_stock_notice);
		move_remind = (SwitchButton) findViewById(R.id.move_remind);
		// Switch positions set here come from the user info object, while isCurrentON later reads
		// the "save_user_info" preferences instead.
		initData(true);// 根据本地存储的信息初始化开关状态
	}

	@Override
	protected void initListener() {
		notify_left_button.setOnClickListener(this);

		// One listener serves all four switches and tells them apart by view id.
		editor_recomm.setOnCheckedChangeListener(checkedChangeListener);
		early_warning.setOnCheckedChangeListener(checkedChangeListener);
		self_stock_notice.setOnCheckedChangeListener(checkedChangeListener);
		move_remind.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * 通过本地存储的信息，对各个状态开关初始化,初始化的时候要立马改变，所以isInit是true
	 */
	private void initData(boolean isInit) {

		UserModel userModel = MyApplication.getUserInfo();

		initSwitchState(editor_recomm, userModel.getNews_push(), isInit);
		initSwitchState(early_warning, userModel.getShares_push(), isInit);
		initSwitchState(self_stock_notice, userModel.getNotice_push(), isInit);
		initSwitchState(move_remind, userModel.getActivity_push(), isInit);
	}

	/**
	 * 初始化开关状态
	 * 
	 * @param btn
	 *            开关按钮
	 * @param state
	 *            状态值
	 */
	private void initSwitchState(SwitchButton btn, int state, boolean isInit) {
		// isInit true changes the state at once. false animates the change and is used to roll
		// back after a failed request or a tap while logged out.
		if (isInit) {
			btn.setCheckedImmediately(1 == state);// 改变状态且不带过渡动画
			return;
		}
		btn.setChecked(1 == state);
	}

	@Override
	protected void initIntent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notify_left_button:
			finish();
			break;
		default:
			break;
		}
	}

	/** True while the switches are put back after a failed request or a logged-out tap, which must send nothing. */
	private boolean isRollingBack = false;

	/**
	 * 让所有状态开关回到用户信息中的状态，不再发送请求
	 */
	private void rollBack() {
		isRollingBack = true;
		// Restores all four switches, not only the one tapped, to the user info values; any
		// listener call made while they move returns early because the flag is set.
		initData(false);
		isRollingBack = false;
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isRollingBack) {
				return;
			}

			// Maps each switch to the type number used by the requests and preferences:
			// editor_recomm 1, move_remind 2, early_warning 3, self_stock_notice 4, so layout
			// order and number order differ.
			switch (buttonView.getId()) {

			case R.id.editor_recomm:// 编辑推荐

				// isCurrentON reads the state stored before this tap, so a stored 1 means the user
				// is turning it off and closePush runs; a missing key counts as 0, so the first
				// tap on a never-stored type opens it.
				clickSwitch(1, isCurrentON(1));
				break;
			case R.id.early_warning:// 股市预警
				clickSwitch(3, isCurrentON(3));
				break;

			case R.id.self_stock_notice:// 自选股动态
				clickSwitch(4, isCurrentON(4));
				break;

			case R.id.move_remind:// 活动提醒
				clickSwitch(2, isCurrentON(2));
				break;
			}
		}
	};

	/**
	 * 点击按钮要处理的逻辑
	 * 
	 * @param type
	 *            类型
	 * @param isSwitchOn
	 *            当前是否开着
	 */
	private void clickSwitch(int type, boolean isSwitchOn) {

		// When not logged in, only a toast is shown. No request is sent and the switch is moved
		// back.
		if (isLogin()) {

			if (isSwitchOn) {// 当前是开着的，所以需要关闭
				closePush(type);
			} else {// 当前是关着的，所以需要打开
				openPush(type);
			}
		} else {
			// isLogin has already shown the login toast, so only the switch positions need
			// restoring here.
			rollBack();
		}
	}

	/**
	 * 判断当前按钮的状态,true--开，false--关
	 */
	private boolean isCurrentON(int type) {

		// A type outside 1 to 4 matches no case and reports off.
		boolean isOn = false;

		SharedPreferences sp = SharePreferUtil.getMySharedPreference(this, "save_user_info");

		switch (type) {

		case 1:
			// These key names must match the ones updateSpData writes, or a type's saved state is
			// never seen.
			isOn = 1 == sp.getInt("push_news", 0);
			break;
		case 2:
			isOn = 1 == sp.getInt("push_move", 0);
			break;
		case 3:
			isOn = 1 == sp.getInt("push_stock", 0);
			break;
		case 4:
			isOn = 1 == sp.getInt("push_notice", 0);
			break;
		}

		return isOn;
	}

	/**
	 * 更新本地存储信息
	 * 
	 * @param type
	 *            类型
	 * @param isChange2Open
	 *            true--关转开了，false--开转关了
	 */
	private void updateSpData(int type, boolean isChange2Open) {

		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "save_user_info");

		// Example: a successful close of type 3 stores push_stock = 0.
		int value = isChange2Open ? 1 : 0;

		switch (type) {

		case 1:
			editor.putInt("push_news", value);
			break;
		case 2:
			editor.putInt("push_move", value);
			break;
		case 3:
			editor.putInt("push_stock", value);
			break;
		case 4:
			editor.putInt("push_notice", value);
			break;
		}
		// commit writes synchronously, so the next isCurrentON call sees the new value; an unknown
		// type commits with nothing changed.
		editor.commit();
	}

	/**
	 * 判断当前是否登录
	 */
	private boolean isLogin() {

		// Shows the login toast itself, so callers need no message of their own.
		if (!mApp.IsLogin()) {// 要判断登录状态
			ToastUtils.showToast(R.string.pls_login_in);
			return false;
		}

		return true;
	}

	/**
	 * 开启推送
	 * 
	 * @param type
	 *            类型
	 */
	private void openPush(final int type) {
		// The network call runs off the main thread; the result, with the type in arg1, is posted
		// back through handler because switches and toasts must be touched on the main thread.
		mApp.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				Model model = Api.openPush(type, getApplicationContext());

				Message msg = Message.obtain();
				msg.what = MESSAGE_OPEN;
				msg.obj = model;
				msg.arg1 = type;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 关闭推送
	 * 
	 * @param type
	 *            类型
	 */
	private void closePush(final int type) {
		mApp.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Same shape as openPush; only the API call and the what code differ.
				Model model = Api.closePush(type, getApplicationContext());

				Message msg = Message.obtain();
				msg.what = MESSAGE_CLOSE;
				msg.obj = model;
				msg.arg1 = type;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity,
	 * which is the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Model model = (Model) msg.obj;

			// A null model, for either request, rolls all switches back and leaves preferences
			// unchanged.
			if (null == model) {
				ToastUtils.showToast("开启或关闭推送失败");
				rollBack();// 让所有状态开关回到用户信息中的状态
				return;
			}

			switch (msg.what) {

			case MESSAGE_OPEN:

				// Only status 1 counts as success; on any other status the preferences stay as
				// they were.
				if (1 == model.getStatus()) {// 设置成功了
					updateSpData(msg.arg1, true);// 更新本地存储
					ToastUtils.showToast("开启推送成功");
				} else {
					rollBack();// 让所有状态开关回到用户信息中的状态
					ToastUtils.showToast("开启推送失败");
				}
				break;
			case MESSAGE_CLOSE:

				if (1 == model.getStatus()) {// 设置成功了
					updateSpData(msg.arg1, false);
					ToastUtils.showToast("关闭推送成功");
				} else {
					rollBack();// 让所有状态开关回到用户信息中的状态
					ToastUtils.showToast("关闭推送失败");
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
}
