/*
 * Common base for the app's screens. Its onCreate fixes the start-up order: no title bar, the
 * application object, the image loader and the subclass layout. Then come the initIntent, initView
 * and initListener hooks, an optional first adapter refresh, a login-status receiver and a push
 * onto the application's activity stack, which onDestroy undoes. The class also reports page start
 * and end to Umeng analytics and JPush, and offers share and gallery helpers. It turns SDK
 * authorization data into a ThirdAccount, and it reacts to a status-403 broadcast by clearing the
 * session and opening the login screen.
 */
package com.fenrerix.ecompany.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenrerix.ecompany.UILImageLoader;
import com.fenrerix.ecompany.UILPauseOnScrollListener;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.BaseListView;
import com.fenrerix.ecompany.widget.MySharedBoard;

import java.util.Map;

import jpush.PushUtils;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate before the hooks run, so subclasses can use it from initView onward.
	 */
	public MyApplication mApp;

	private BroadcastReceiver broadcastReceiver;


	/**
	 * Name sent to analytics in onResume and onPause; subclasses set it through setPageName.
	 */
	protected String pageName;
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	protected MyBaseAdapter mAdapter;
	protected BaseListView mListView;
	protected SendData sendData;
	private View emptyView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = (MyApplication) getApplication();
		initImageLoader(getApplicationContext());
		setContentView(getLayout());
		// Hook order matters: initListener attaches listeners to views that initView has already
		// looked up.
		initIntent();
		initView();
		initListener();
		// Refreshes only when a subclass assigned mAdapter inside the hooks and the adapter has no
		// first item yet.
		doRefreshNew();
		regStatusBroad();
		// onKeyDown uses the stack size to tell whether this is the last open screen.
		MyApplication.stack.push(this);
	}

	/**
	 * 获取适配器
	 * 
	 * @return
	 */
	public MyBaseAdapter getAdapter() {
		return mAdapter != null ? mAdapter : null;
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 *            适配器
	 */
	public void setAdapter(MyBaseAdapter adapter) {
		this.mAdapter = adapter;
	}

	protected abstract int getLayout();

	protected abstract void initIntent();

	protected abstract void initView();

	protected abstract void initListener();

	/**
	 * 拉刷新数据
	 */
	private void doRefreshNew() {
		if (mAdapter != null && mAdapter.getFirstItem() == null)
			mAdapter.doRefreshNew();
	}

	/**
	 * 分享内容参数初始化
	 */
	public void initShareContent(String url) {
	}

	UMShareListener shareListener = new UMShareListener() {
		    @Override
		    public void onResult(SHARE_MEDIA share_media) {
		    	ToastUtils.showToast("分享成功");
		    }
		 
		    @Override
		    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		    	// Concatenating with an empty string turns a null message into the text "null"
		    	// instead of failing.
		    	ToastUtils.showToast(throwable.getMessage()+"");
		    }
		 
		    @Override
		    public void onCancel(SHARE_MEDIA share_media) {
		    	ToastUtils.showToast("取消分享");
		    }
		};
	/**
	 * 分享
	 */
	public void preformShare(ShareBean shareBean) {
		MySharedBoard mySharedBoard = new MySharedBoard(this, shareBean);
		// Anchored to the decor view so the board is placed against the whole window.
		mySharedBoard.showPop(this.getWindow().getDecorView());
	}

	/**
	 * Enables rotate, crop, camera, preview and edit, with crops that keep free proportions; the
	 * builder is returned so callers can adjust it before building.
	 */
	public FunctionConfig.Builder setConfigBuilder(){
		FunctionConfig.Builder functionConfigBuilder  = new FunctionConfig.Builder();
		functionConfigBuilder.setEnableRotate(true);//旋转
		functionConfigBuilder.setEnableCrop(true);//裁剪
		functionConfigBuilder.setEnableCamera(true);//拍照
		functionConfigBuilder.setCropSquare(false);//裁剪成正方形
		functionConfigBuilder.setEnablePreview(true);
		functionConfigBuilder.setEnableEdit(true);
		functionConfigBuilder.setEnablePreview(true);
		return functionConfigBuilder;
	}

	/**
	 * Initialises the GalleryFinal library globally with the Universal Image Loader bridge and
	 * returns the function config it used.
	 */
	public FunctionConfig setGalleryFinal(Context context){
		ThemeConfig themeConfig = ThemeConfig.DEFAULT;

		ImageLoader imageLoader = new UILImageLoader();
		PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);

		FunctionConfig functionConfig = setConfigBuilder().build();
		CoreConfig coreConfig = new CoreConfig.Builder(context, imageLoader, themeConfig)
				.setFunctionConfig(functionConfig)
				.setPauseOnScrollListener(pauseOnScrollListener)
				.setNoAnimcation(false)
				.build();
		GalleryFinal.init(coreConfig);
		return functionConfig;
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader(Context context) {
		// Runs on every activity creation, while the loader is a single process-wide instance.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY minus 2 gives 5 - 2 = 3, below normal thread priority.
		config.threadPriority(Thread.NORM_PRIORITY-2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app

		// Initialize ImageLoader with configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
	}

	public void setListView(BaseListView listView) {
		mListView = listView;
	}

	public BaseListView getListView() {
		return mListView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here and the page end in onPause are paired by the same pageName.
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegStatusBroad();
		MyApplication.stack.remove(this);
	}

	/**
	 * uid wins over unionid, and with neither the id stays empty; a map holding uid 42 and unionid
	 * u9 yields 42. Token fields are set only when present, and the platform's string form becomes
	 * the type.
	 */
	protected ThirdAccount parseThirdInfo(SHARE_MEDIA plat, Map<String, String> data) {
		String uid = "";
		if (data.containsKey("uid")) {
			uid = data.get("uid");
		} else if (data.containsKey("unionid")) {
			uid = data.get("unionid");
		}
		ThirdAccount thirdInfo = new ThirdAccount();
		thirdInfo.setType_uid(uid);
		thirdInfo.setType(String.valueOf(plat));
		if (data.containsKey("refresh_token")) {
			thirdInfo.setRefresh_token(data.get("refresh_token"));
		}
		if (data.containsKey("expires_in")) {
			thirdInfo.setExpire_in(data.get("expires_in"));
		}
		if (data.containsKey("access_token")) {
			thirdInfo.setAccess_token(data.get("access_token"));
		}
		return thirdInfo;
	}

	/**
	 * Ordinary screens get the default key handling. A screen for which isPushAct is true consumes
	 * back: if it is the only activity on the stack it first asks the application to open the main
	 * screen, then finishes. Other keys fall through to the default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(!isPushAct()){
			result = super.onKeyDown(keyCode, event);
		}else{
			if (KeyEvent.KEYCODE_BACK == keyCode) {	
				// 没有主界面
				if(MyApplication.stack.size()==1){
					mApp.backToMain();
				}
				finish();
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * Subclasses may override this to get the back handling in onKeyDown.
	 */
	protected boolean isPushAct() {
		return false;
	}

	// ================================================================================
	// 登录状态
	// ================================================================================
	private void regStatusBroad() {
		// The null check keeps a second call from registering another receiver.
		if (broadcastReceiver == null) {
			broadcastReceiver = new MyStatusBroadCase();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.fenrerix.ecompany.STATUS403");
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void unRegStatusBroad() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	private class MyStatusBroadCase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On the 403 broadcast the push alias, stored user info and analytics profile are
			// cleared before the server message is shown.
			if (intent != null && intent.getAction().equals("com.fenrerix.ecompany.STATUS403")) {// 状态403广播
				Model status403 = (Model)intent.getSerializableExtra("STATUS403");
				// 清除Push别名
				PushUtils.setAlias(getApplicationContext(),"");
				MyApplication.clearUserInfo();
				MobclickAgent.onProfileSignOff();
				ToastUtils.showToast(status403.getMsg());
				// Every open activity has its own receiver, so several may handle the same
				// broadcast. The flag is switched to "exit" before the login screen starts, so
				// receivers running afterwards skip the launch while it stays "exit".
				synchronized (LoginActivity.forceExitFlag) {
					if(LoginActivity.forceExitFlag=="normal"){
						synchronized (LoginActivity.forceExitFlag) {
							if(LoginActivity.forceExitFlag=="normal"){
								LoginActivity.forceExitFlag = "exit";
								MyApplication.startActivity(BaseActivity.this, LoginActivity.class, null);
							}
						}
					}

				}
			}

		}
	}

}
