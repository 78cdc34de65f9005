/*
 * Password reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. Both network calls run on the application
 * executor and post their Model result to one Handler, as MESSAGE_1 for the code request or
 * MESSAGE_2 for the password change, where the views are updated. A successful code request starts
 * a 45-second countdown that locks the code button. A successful change clears the stored user
 * info and opens the login screen. Mismatched passwords are reported with a popup that is built
 * once in initView and dims the window while shown.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.MyTextWatcher;

/**
 * 功能概要：修改密码页面
 */
public class AlterPassWord extends BaseActivity implements View.OnClickListener {

	/**
	 * Countdown length in milliseconds given to CountDownTimer; with the 1000 ms tick the button
	 * counts down from about 45 seconds.
	 */
	private static final int COUNT_TIME = 45000;

	/**
	 * Handler message codes: MESSAGE_1 carries the code-request result and MESSAGE_2 the
	 * password-change result.
	 */
	private static final int MESSAGE_1 = 1;
	private static final int MESSAGE_2 = 2;
	private static final int MESSAGE_3 = 3;

	private TextView alter_complete;

	private ImageButton alter_leftbutton;

	private Button get_code_btn;

	private EditText edit_phone;

	private EditText edit_code;

	private EditText edit_newPass;

	private EditText edit_okPass;

	private ImageButton delete_newedit;

	private ImageButton delete_okedit;

	private PopupWindow popupWindow;

	private TextView pop_ok;

	private MyTextWatcher new_textWatcher;
	private MyTextWatcher ok_textWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayout() {
		return R.layout.activity_alter_pass_word;
	}

	@Override
	protected void initView() {
		alter_leftbutton = (ImageButton) findViewById(R.id.alter_leftbutton);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		alter_complete = (TextView) findViewById(R.id.alter_complete);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_newPass = (EditText) findViewById(R.id.edit_newPass);
		edit_okPass = (EditText) findViewById(R.id.edit_okPass);
		delete_newedit = (ImageButton) findViewById(R.id.delete_newedit);
		delete_okedit = (ImageButton) findViewById(R.id.delete_okedit);

		// Each watcher gets the clear button of its own password field; onClick empties the
		// matching field when that button is tapped.
		new_textWatcher = new MyTextWatcher(delete_newedit, null);
		ok_textWatcher = new MyTextWatcher(delete_okedit, null);

		edit_newPass.addTextChangedListener(new_textWatcher);
		edit_okPass.addTextChangedListener(ok_textWatcher);

		// The popup is built once here, so showPop only has to position and show it.
		initPopWindow();
	}

	@Override
	protected void initListener() {
		alter_leftbutton.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
		alter_complete.setOnClickListener(this);
		delete_newedit.setOnClickListener(this);
		delete_okedit.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alter_leftbutton:// 返回按钮
			finish();
			break;
		case R.id.alter_complete:// 完成按钮
			alterPassWord();
			break;
		case R.id.get_code_btn:// 获取验证码按钮
			getCode();
			break;
		case R.id.delete_newedit:// 清空新密码内容
			edit_newPass.setText("");
			break;
		case R.id.delete_okedit:// 清空确认密码内容
			edit_okPass.setText("");
			break;
		// pop_ok lives in the popup's inflated layout, and initPopWindow registers this activity
		// as its listener, so it is handled here.
		case R.id.pop_ok:// 弹出框确认按钮
			popupWindow.dismiss();
			break;
		}
	}

	private void initPopWindow() {

		View contentView = LayoutInflater.from(this).inflate(R.layout.alter_pass_pop_window_layout, null);

		// The popup is sized from the window, at 72% of its width and 15% of its height; a
		// 1080×1920 window gives 777×288 after the int casts.
		int width = UIUtil.getWindowWidth(this);
		int height = UIUtil.getWindowHeight(this);
		// 设置整个popwindow的宽和高
		popupWindow = new PopupWindow(contentView, (int) (width * 0.72), (int) (height * 0.15));
		// 设置 popwindow消失的监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal undoes the dimming applied in showPop by restoring full window
				// opacity.
				setWindowAlpha(1.0f);
			}
		});

		pop_ok = (TextView) contentView.findViewById(R.id.pop_ok);
		pop_ok.setOnClickListener(this);
	}

	public void showPop(View parent) {
		// Scales 235 out of a 1334-high reference to the real height, multiplying before dividing
		// so integer division does not give 0. A height of 1920 gives 1920*235/1334 = 338 px, and
		// the negative offset lifts the popup above centre.
		int offY = UIUtil.getWindowHeight(this) * 235 / 1334;
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, -offY);
		setWindowAlpha(.8f);
		// Focus and outside-touch are changed after the popup is shown, so update() is needed to
		// apply them to the visible popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	/**
	 * The window's layout params must be set back with setAttributes for the new alpha to take
	 * effect.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/**
	 * 
	 * 功能概要:获取验证码
	 * 
	 */
	private void getCode() {
		// Trimmed first, then checked for empty, then for format via StringUtils; only a valid
		// number leads to a request.
		final String phone = edit_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(getResources().getString(R.string.no_phone));
		} else if (!StringUtils.checkThePhoneNumber(phone)) {
			ToastUtils.showToast(getResources().getString(R.string.erro_phone));
		} else {
			// Runs off the main thread; the Model, which may be null, is posted as MESSAGE_1 so
			// the handler can update views.
			mApp.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					Model model = Api.getAlterCode(phone, getApplicationContext());
					Message message = Message.obtain();
					message.what = MESSAGE_1;
					message.obj = model;
					handler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * 
	 * 功能概要:修改密码
	 * 
	 */
	private void alterPassWord() {
		// All inputs are trimmed, so whitespace-only entries count as empty and surrounding spaces
		// never become part of the password.
		final String phone = edit_phone.getText().toString().trim();
		final String code = edit_code.getText().toString().trim();
		final String pass = edit_newPass.getText().toString().trim();
		final String okPass = edit_okPass.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast("手机号不能为空");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast("验证码不能为空");
		} else if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(okPass)) {
			ToastUtils.showToast("密码不能为空");
		} else {
			// Mismatched passwords show the popup anchored to the complete button instead of a
			// toast, and no request is sent.
			if (!pass.equals(okPass)) {
				showPop(alter_complete);
			} else {
				mApp.getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						// Argument order is phone, new password, then code; the result goes back
						// as MESSAGE_2.
						Model model = Api.alterUserPass(phone, pass, code, getApplicationContext());
						Message message = Message.obtain();
						message.what = MESSAGE_2;
						message.obj = model;
						handler.sendMessage(message);
					}
				});
			}
		}
	}

	/**
	 * 
	 * 功能概要:验证码倒计时计算
	 * 
	 */
	private void countTime() {
		// Each tick shows whole seconds left, truncated by integer division (44,600 ms shows 44s),
		// and keeps the button unclickable. onFinish restores the label, the clickability and the
		// right-aligned gravity.
		new CountDownTimer(COUNT_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				get_code_btn.setClickable(false);
				get_code_btn.setGravity(Gravity.CENTER);
				get_code_btn.setText(millisUntilFinished / 1000 + "s后重发");
			}

			@Override
			public void onFinish() {
				get_code_btn.setClickable(true);
				get_code_btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				get_code_btn.setText("获取验证码");
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so the results posted from executor threads
	 * are handled where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				Model model = (Model) msg.obj;
				if (model != null) {
					int status = model.getStatus();
					// The countdown starts only on status 1, but the server message is shown
					// either way; a null Model means the request produced no result.
					if (status == 1) {
						countTime();
					}
					ToastUtils.showToast(model.getMsg());
				} else {
					ToastUtils.showToast("获取验证码失败");
				}
				break;
			case MESSAGE_2:
				Model model2 = (Model) msg.obj;
				if (model2 != null) {
					int status = model2.getStatus();
					// The server message is shown first. On status 1 the saved user info is
					// cleared, this page closes and the login screen opens, so the user must sign
					// in again.
					ToastUtils.showToast(model2.getMsg());
					if (status == 1) {// 清空用户信息
						MyApplication.clearUserInfo();
						AlterPassWord.this.finish();
						MyApplication.startActivity(AlterPassWord.this, LoginActivity.class, null);
					}
				} else {
					ToastUtils.showToast("修改密码失败");
				}
				break;

			default:
				break;
			}
		}
	};
}
