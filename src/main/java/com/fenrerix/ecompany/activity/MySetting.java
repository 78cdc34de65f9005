/*
 * Settings page offering account management, cache cleanup, an update check, feedback, a store
 * rating link, an about page and logout. One onClick handles both the page rows and the two
 * buttons inside the cache confirmation popup, which initPopWindow builds once and showPop
 * displays while dimming the window. Logout sends a request on the application executor, and the
 * handler on the main thread resets the push alias, clears user info and signs off analytics
 * before closing the page.
 */
package com.fenrerix.ecompany.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import com.umeng.analytics.MobclickAgent;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.SystemUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.util.UpgradeManager;

import jpush.PushUtils;

/**
 * 设置页面
 */
public class MySetting extends BaseActivity implements View.OnClickListener {
	
	private ImageButton set_leftbutton;//返回按钮
	private View account_manage;//账户管理
	private View clean_cache;//清理缓存
	private TextView cache_size;//缓存大小
	private View watch_update;//查看更新
	private View suggestion_feedback;//意见反馈
	private View give_mark;//去评分
	private View about_us;//关于我们
	private View log_out;//退出登录
	private static final int MESSAGE = 1;
	private TextView current_version;
	private TextView pop_content;
	private PopupWindow popupWindow;
	private TextView no_setting;
	private TextView go_setting;//不设置，去设置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_my_setting;
	}

	@Override
	protected void initView() {

		set_leftbutton = (ImageButton) findViewById(R.id.set_leftbutton);
		account_manage = findViewById(R.id.account_manage);
		clean_cache = findViewById(R.id.clean_cache);
		watch_update = findViewById(R.id.watch_update);
		suggestion_feedback = findViewById(R.id.suggestion_feedback);
		give_mark = findViewById(R.id.give_mark);
		about_us = findViewById(R.id.about_us);
		log_out = findViewById(R.id.log_out);
		
		cache_size = (TextView) findViewById(R.id.cache_size);//缓存大小
		current_version = (TextView) findViewById(R.id.current_version);//当前版本
		
		// The label is set only here and after a successful clean, so it shows the size measured
		// when the page was created.
		cache_size.setText(StringUtils.formatNumberLength(mApp.getUsedCache()) + " MB");
		current_version.setText("版本 "+SystemUtils.getAppVersion(this));
		initPopWindow();
	}

	@Override
	protected void initListener() {
		set_leftbutton.setOnClickListener(this);
		account_manage.setOnClickListener(this);
		clean_cache.setOnClickListener(this);
		watch_update.setOnClickListener(this);
		suggestion_feedback.setOnClickListener(this);
		give_mark.setOnClickListener(this);
		about_us.setOnClickListener(this);
		log_out.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_leftbutton:
			finish();
			break;
		case R.id.account_manage:
			MyApplication.startActivity(this,AccountManage.class,null);
			break;
		case R.id.clean_cache:
			
			String cache = StringUtils.formatNumberLength(mApp.getUsedCache());
			// The size is measured again rather than read from the label; 0.00 or less skips the
			// popup.
			if(Double.parseDouble(cache) <= 0.00){
				ToastUtils.showToast("暂无缓存内容");
				return;
			}
			// The message reuses the label text, including its " MB" suffix.
			pop_content.setText("有"+cache_size.getText()+"缓存文件需要清除，是否继续？");
			showPop();
			break;
		case R.id.watch_update:
			checkUpgrade();//检查新版本
			break;
		case R.id.suggestion_feedback:
			// Feedback opens only when toLogin returns false.
			if (!mApp.toLogin(this)) {
				MyApplication.startActivity(this,SuggestionFeedBack.class,null);
			}
			break;
		case R.id.give_mark:// 去评分
			
			 
	        // 跳转到应用市场的评分页面
	        try { 
	          Uri uri = Uri.parse("market://details?id=" + getPackageName()); 
	          Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          startActivity(intent); 
	        } catch (ActivityNotFoundException e) { 
	        	ToastUtils.showToast("无法启动市场"); 
	        } 
			break;
		case R.id.about_us:
			MyApplication.startActivity(this,AboutUs.class,null);
			break;
		case R.id.log_out:
			logOut();
			break;
		// This case and the next are the popup's buttons, registered with this listener in
		// initPopWindow.
		case R.id.no_setting:
			popupWindow.dismiss();
			break;
		case R.id.go_setting:
			
			// The popup is dismissed whether or not cleaning succeeds, and its dismiss listener
			// restores the window alpha.
			if(mApp.cleanCache()){
				cache_size.setText("0.00 MB");
			}else{
				ToastUtils.showToast("缓存清除失败");
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	
	private void logOut() {
		
		if(!mApp.IsLogin()){
			ToastUtils.showToast("还没有登录");
			return;
		}
		// User info is read on the main thread before the background call, and only the phone
		// number is sent.
		final UserModel userModel = MyApplication.getUserInfo();
		
		mApp.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				Model model = Api.loginOut(userModel.getPhone(), getApplicationContext());
				
				Message msg = Message.obtain();
				msg.what = MESSAGE;
				msg.obj = model;
				
				handler.sendMessage(msg);
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(MESSAGE == msg.what){
				Model model = (Model) msg.obj;
				
				if(null != model){
					
					// Local sign-out steps run only on status 1; the server message is toasted on
					// success and failure alike.
					if(1 == model.getStatus()){
						
						PushUtils.setAlias(MySetting.this,"");//注销极光推送的
						MyApplication.clearUserInfo();
						MobclickAgent.onProfileSignOff();//友盟统计的
						
						finish();
					}
					
					ToastUtils.showToast(model.getMsg());
				}else{
					ToastUtils.showToast("退出登录失败");
				}
				
			}
		};
	};
	
	
	/**
	 * 初始化pop操作
	 */
	private void initPopWindow(){
		
		View view = LayoutInflater.from(this).inflate(R.layout.move_notify_popupwindow, null);
		int width = UIUtil.getWindowWidth(this);
		int height = UIUtil.getWindowHeight(this);
		// Popup size is a fixed share of the window, 72% wide and 22% tall; for example a 1080 by
		// 1920 window gives 777 by 422 pixels after truncation.
		popupWindow = new PopupWindow(view, (int) (width*0.72), (int) (height*0.22));
		
		//关闭时恢复整个页面背景透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		no_setting = (TextView) view.findViewById(R.id.no_setting);
		go_setting = (TextView) view.findViewById(R.id.go_setting);
		pop_content = (TextView) view.findViewById(R.id.pop_content);
		no_setting.setText("取消");
		go_setting.setText("确定");
		
		no_setting.setOnClickListener(this);
		go_setting.setOnClickListener(this);
	}
	
	public void showPop(){
		// Integer math multiplies first: a 1334-pixel-tall window gives 235 and a 1920-pixel one
		// gives 451200 / 1334 = 338; the negative y then places the popup that far above centre.
		int offY = UIUtil.getWindowHeight(this) * 235 / 1334;
		popupWindow.showAtLocation(set_leftbutton, Gravity.CENTER, 0, -offY);//居中展示
		setWindowAlpha(0.9f);//设置整个页面背景半透明化
		
		// Focus and outside touch are set after showAtLocation, so update() is needed to apply
		// them to the popup already on screen.
		popupWindow.setFocusable(true);// 设置可获得焦点
		popupWindow.setOutsideTouchable(false);// 设置弹出框以外的区域不可触摸
		popupWindow.update();// 刷新状态
	}
	
	/**
	 * 设置整个页面的透明度
	 * 
	 * @param alpha
	 *            透明度
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/**
	 * 检查新版本
	 */
	private void checkUpgrade(){
		// A new UpgradeManager is created on each tap.
		new UpgradeManager().checkUpdate(this, true);
	}
}
