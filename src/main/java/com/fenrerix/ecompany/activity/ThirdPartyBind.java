/*
 * Shows whether the signed-in user's QQ, WeChat and Weibo accounts are linked, and lets the user
 * change that. Link state is read from the "save_user_info" preferences, where a key equal to the
 * platform's string form marks a linked account. Tapping a label does one of two things. For an
 * unlinked account it starts the Umeng authorization, and bindThird sends the result to the
 * server. For a linked account it opens a confirm popup that leads to unbindThird. Both run the
 * network call on the app executor and post the reply to mHandler, which updates the preferences
 * and redraws the three labels on the main thread.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;

import java.util.Map;

public class ThirdPartyBind extends BaseActivity implements View.OnClickListener {

	private ImageButton third_leftbutton;
	private TextView bind_weixin_account;
	private TextView bind_qq_account;
	private TextView bind_weibo_account;
			   
	private UMShareAPI mShareAPI;
	/**
	 * Platform chosen by the last tap on a label; the popup's confirm button reads it, so
	 * bindOrUnbind must set it before the popup is shown.
	 */
	private SHARE_MEDIA platform;
	private PopupWindow mCancelPop;
	/**
	 * What codes that tell mHandler whether a reply came from a bind or an unbind request.
	 */
	private final int MESSAGE_BIND = 1;
	private final int MESSAGE_UNBIND = 2;
	
	/**
	 * Bundle keys shared by the worker runnables and mHandler for the server reply and the
	 * platform string.
	 */
	private final String BUNDLE_MODEL = "model";
	private final String BUNDLE_PLAT = "platform";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which runs initView and initListener, so the SDK handle
		// exists before any click can reach it.
		mShareAPI = UMShareAPI.get(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_third_party_bind;
	}

	@Override
	protected void initView() {
		third_leftbutton = (ImageButton) findViewById(R.id.third_leftbutton);
		bind_weixin_account = (TextView) findViewById(R.id.bind_weixin_account);
		bind_qq_account = (TextView) findViewById(R.id.bind_qq_account);
		bind_weibo_account = (TextView) findViewById(R.id.bind_weibo_account);
		
		// Labels are styled from stored state first; the popup is built once here and reused for
		// every unbind prompt.
		initThirdBindStatus();
		initCancelBindPop();
	}

	/**
	 * Re-reads the preferences for all three platforms, which is why it is called again after any
	 * successful bind or unbind.
	 */
	private void initThirdBindStatus() {
		changeTVStyle(bind_qq_account, SHARE_MEDIA.QQ);
		changeTVStyle(bind_weixin_account, SHARE_MEDIA.WEIXIN);
		changeTVStyle(bind_weibo_account, SHARE_MEDIA.SINA);
	}

	@Override
	protected void initListener() {
		third_leftbutton.setOnClickListener(this);
		bind_qq_account.setOnClickListener(this);
		bind_weixin_account.setOnClickListener(this);
		bind_weibo_account.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {

	}

	/**
	 * Remembers the platform, then branches on the locally stored state: a linked account asks for
	 * confirmation, otherwise the SDK authorization starts and reports to umAuthListener.
	 */
	private void bindOrUnbind(SHARE_MEDIA platform) {
		this.platform = platform;
		if (isBind(platform)) {
			showCancelPop();
		} else {
			//授权
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.third_leftbutton:
			finish();
			break;
		case R.id.bind_weixin_account:
			if (isLogin()) {
				bindOrUnbind(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.bind_qq_account:
			if (isLogin()) {
				bindOrUnbind(SHARE_MEDIA.QQ);
			}
			break;
		case R.id.bind_weibo_account:
			if (isLogin()) {
				bindOrUnbind(SHARE_MEDIA.SINA);
			}
			break;
		// The popup buttons reach this switch because initCancelBindPop registers the activity as
		// their listener.
		case R.id.pop_cancle:
			mCancelPop.dismiss();
			break;
		// If the SDK still holds an authorization, it is deleted first and umdelAuthListener then
		// unbinds on the server; otherwise the server unbind starts at once. An error or cancel
		// while deleting leaves the account linked.
		case R.id.pop_confirm:
			mCancelPop.dismiss();	
			if(mShareAPI.isAuthorize(this, platform)){
				mShareAPI.deleteOauth(this, platform, umdelAuthListener);
			}else{
				unbindThird(String.valueOf(platform));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the SDK so single sign-on flows started by doOauthVerify can
		// finish.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true when logged in; otherwise opens the login screen and returns false so the tap
	 * is ignored.
	 */
	private boolean isLogin() {
		boolean isLogin = true;
		if (!mApp.IsLogin()) {
			mApp.startLoginActivity();
			isLogin = false;
		}
		return isLogin;
	}

	/**
	 * Linked labels get the binded text, red colour and binded background; unlinked ones get the
	 * grey unbind style.
	 */
	private void changeTVStyle(TextView tv, SHARE_MEDIA share_media) {
		if (isBind(share_media)) {
			tv.setText(R.string.binded);
			tv.setTextColor(getResources().getColor(R.color.red_ff0000));
			tv.setBackgroundResource(R.drawable.third_bind_btn_binded_bg);
		} else {
			tv.setText(R.string.unbind);
			tv.setTextColor(getResources().getColor(R.color.text_999999));
			tv.setBackgroundResource(R.drawable.third_bind_btn_unbind_bg);
		}
	}

	/**
	 * Only key presence matters, not the stored value, so any entry written by
	 * updateSharedPrefrence under the same platform string counts as linked.
	 */
	private boolean isBind(SHARE_MEDIA type) {
		SharedPreferences sp = SharePreferUtil.getMySharedPreference(this,
				"save_user_info");
		return sp.contains(String.valueOf(type));
	}
	
	private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
            // Builds the account from the SDK data map and sends it to the server; the label
            // changes only after the server reply.
            final ThirdAccount account = parseThirdInfo(platform, data);
            bindThird(account, platform);
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        	ToastUtils.showToast("取消绑定");
        }
    };
    
    /**
     * Listener for the SDK deauthorization step; only success goes on to the server unbind.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
           unbindThird(String.valueOf(platform));
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    
	/**
	 * Runs the blocking API call off the main thread and hands the reply, possibly null, plus the
	 * platform string to mHandler as MESSAGE_BIND.
	 */
	private void bindThird(final ThirdAccount account, final SHARE_MEDIA plat) {
		mApp.getExecutor().execute(new Runnable() {
			public void run() {
				Model model = Api.bindThirdAccount(account, getApplicationContext());
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_MODEL, model);
				bundle.putString(BUNDLE_PLAT, String.valueOf(plat));
				msg.setData(bundle);
				msg.what = MESSAGE_BIND;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Same pattern as bindThird with MESSAGE_UNBIND; plat is already the platform string, so it
	 * also serves as the preference key.
	 */
	private void unbindThird(final String  plat) {
		mApp.getExecutor().execute(new Runnable() {
			public void run() {
				Model model = Api.unbindThirdAccount(plat, getApplicationContext());
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_MODEL, model);
				bundle.putString(BUNDLE_PLAT, String.valueOf(plat));
				msg.setData(bundle);
				msg.what = MESSAGE_UNBIND;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			Model model = (Model) bundle.getSerializable(BUNDLE_MODEL);
			String platform = bundle.getString(BUNDLE_PLAT);
			switch (msg.what) {
			case MESSAGE_BIND:
				// A null model means the call gave no reply. A non-null one always shows its
				// message, and only status 1 updates the stored state and the labels.
				if (model != null) {
					ToastUtils.showToast(model.getMsg());
					if (1 == model.getStatus()) {
						// 更新本地保存的三方绑定信息
						updateSharedPrefrence(true,  platform);
						initThirdBindStatus();
					}
				}else{
					ToastUtils.showToast("绑定失败");
				}
				break;
			case MESSAGE_UNBIND:
				if (model != null) {
					ToastUtils.showToast(model.getMsg());
					if (1 == model.getStatus()) {
						updateSharedPrefrence(false, platform);
						initThirdBindStatus();
					}
				}else{
					ToastUtils.showToast("解绑失败");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Linking stores "true" under the platform key and unlinking removes it; commit writes
	 * synchronously, before the labels are redrawn.
	 */
	private void updateSharedPrefrence(boolean isBind, String platform) {
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "save_user_info");
		if(isBind){
			editor.putString(platform, "true");
		}else{
			editor.remove(platform);
		}
		editor.commit();
	}

	private void showCancelPop(){
		// Dims the screen to 80% while the popup shows; the dismiss listener restores full
		// opacity.
		setWindowAlfa(0.8f);
		// The vertical offset scales 235 out of a 1334-pixel reference height. For a 1920-pixel
		// window, integer division gives 1920*235/1334 = 338, so the popup sits 338 pixels above
		// centre.
		int height = UIUtil.getWindowHeight(this) * 235 / 1334;
		mCancelPop.showAtLocation(third_leftbutton, Gravity.CENTER, 0, -height);
		mCancelPop.update();
	}
	private void initCancelBindPop(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_third_unbind, null);
		TextView confirm = (TextView)view.findViewById(R.id.pop_confirm);
		TextView cancel = (TextView)view.findViewById(R.id.pop_cancle);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Sized at 72% by 18% of the window, for example 777 by 345 pixels on a 1080 by 1920
		// screen; focusable so it takes touches.
		mCancelPop = new PopupWindow(view, (int)(UIUtil.getWindowWidth(this)*0.72), (int)(UIUtil.getWindowHeight(this)*0.18), true);
		mCancelPop.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		mCancelPop.setBackgroundDrawable(new BitmapDrawable());
		mCancelPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlfa(1f);
			}
		});
	}
	
	private void setWindowAlfa(float alfa){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alfa;
		getWindow().setAttributes(params);
	}
}
