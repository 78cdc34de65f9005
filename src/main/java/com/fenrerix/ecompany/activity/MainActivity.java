/*
 * Hosts the four main tabs: a RadioGroup picks a tab, whose fragment is created on first use and
 * then swapped into the container. A red badge shows when the "save_has_new" preference store
 * holds more than one entry; two broadcast receivers, registered in onCreate and removed in
 * onDestroy, refresh it. Pressing back twice within two seconds finishes this screen and every
 * activity in MyApplication.stack. Activity results are passed on to the two tab fragments that
 * use them. The static instance is set in initView and cleared in onDestroy.
 */
package com.fenrerix.ecompany.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.EXianFragment;
import com.fenrerix.ecompany.fragment.MarketFragment;
import com.fenrerix.ecompany.fragment.MoveFragment;
import com.fenrerix.ecompany.fragment.RecommendFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UpgradeManager;

/**
 * 应用程序主页的Activity
 */
public class MainActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private BaseFragment e_xian;
	private BaseFragment recommend;
	private BaseFragment market;
	private BaseFragment move;
	/**
	 * The fragment now in the container; replaceFragment compares against it by identity.
	 */
	private BaseFragment mCurrentFrg;
	/**
	 * Static handle to the live main screen, null once it is destroyed.
	 */
	public static MainActivity mainActivityInstance;
	public static String R_INFO = "com.ecompany.activity.nonticeChange";
	private LinearLayout fragment_container;
	public RadioGroup radio_group;
	private ImageView badgeView;
	private SharedPreferences sp;
	private InfoReceiver infoReceiver;
	private InfoReceiver noticeChangeReceiver;
	protected void onCreate(final Bundle savedInstanceState) {
		// Receivers are registered before the base onCreate runs, so they exist before any view is
		// set up.
		registerReceiver();
		super.onCreate(savedInstanceState);
	}

	protected int getLayout() {
		return R.layout.activity_main;
	}

	protected void initView() {
		fragment_container = (LinearLayout) findViewById(R.id.fragment_container);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		fragmentManager = getSupportFragmentManager();
		sp = SharePreferUtil.getMySharedPreference(this, "save_has_new");
		badgeView = (ImageView) findViewById(R.id.badgeview);
		// Needs both sp and badgeView, so it must come after both are assigned above.
		controlRedPot(sp);
		mainActivityInstance=this;
		//检查软件更新
		checkHasNewVersion();
	}

	private void replaceFragment(BaseFragment fragment) {
		// Selecting the tab already shown does nothing, so the same fragment is never committed
		// twice in a row.
		if (mCurrentFrg != fragment) {
			mCurrentFrg = fragment;
			FragmentTransaction mFTransaction = this.fragmentManager
					.beginTransaction();
			mFTransaction.setCustomAnimations(R.anim.slide_from_left_enter,
					R.anim.slide_from_right_quit);
			// commitAllowingStateLoss lets the swap go through even after the activity state has
			// been saved; such a change can be lost if the activity is recreated.
			mFTransaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}

	protected void initListener() {
		// The listener is attached before check so that checking the first tab fires it and shows
		// the EXian fragment on startup.
		radio_group.setOnCheckedChangeListener(checkedChangeListener);
		radio_group.check(R.id.e_xian);
	}

	
	// 标签切换时，FragMent切换
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
 		@Override
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
    		switch (checkedId) {
  			case R.id.e_xian:
  				// Each tab fragment is built only on its first selection and then reused, so it
  				// keeps its instance across tab switches.
  				if(e_xian == null){
  					e_xian = new EXianFragment();
  				}
  				replaceFragment(e_xian);
  				break;
  			case R.id.recommend:
  				if(recommend == null){
  					recommend = new RecommendFragment();
  				}
  				replaceFragment(recommend);
  				break;
  			case R.id.market:
  				if(market == null){
  					market = new MarketFragment();
  				}
  				replaceFragment(market);
  				break;
  			case R.id.move:
  				if(move == null){
  					move = new MoveFragment();
  				}
  				replaceFragment(move);
  				break;

    		}
        }
    };

    @Override
	protected void initIntent() {
		
	}

	private long exitTime = 0;

	/**
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here, so the base class never handles it on this screen.
			flag = true;
			ExitApp();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 双击退出程序
	 */
	public void ExitApp() {
		// Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so it shows the toast
		// and stores 10000; a press at 11500 gives 1500, so the app exits. A gap of exactly 2000
		// ms counts as the second press.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtils.showToast("双击退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			finishAllAct();
		}
	}

	private void finishAllAct(){
		// Clears the login screen's static reference before all stacked activities are finished.
		LoginActivity.loginInstance = null;
		if(MyApplication.stack.size()>0){
			for(Activity act : MyApplication.stack){
				act.finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the activity and EXian fragments get results, and only once they have been created;
		// the recommend and market fragments never receive them.
		if (move != null) {
			move.onActivityResult(requestCode, resultCode, data);
		}

		if (e_xian != null) {
			e_xian.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * One receiver class serves both registrations; both actions lead to the same badge refresh.
	 */
	public class InfoReceiver extends BroadcastReceiver {
		public static final String ACTION_INFO_RECEIVER = "com.ecompany.fragment.inforeceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_INFO_RECEIVER.equals(intent.getAction())){
				controlRedPot(sp);
			}else if(R_INFO.equals(intent.getAction())){
				controlRedPot(sp);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainActivityInstance=null;
		unRegisterReceiver();
	}

	/**
	 * 检测是否有新版本
	 */
	private void checkHasNewVersion(){
		UpgradeManager upgrade = new UpgradeManager();
		upgrade.checkUpdate(this, false);
	}
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter(InfoReceiver.ACTION_INFO_RECEIVER);
		infoReceiver = new InfoReceiver();
		registerReceiver(infoReceiver, filter);
		
		IntentFilter noticeChangeFilter = new IntentFilter(R_INFO);
		noticeChangeReceiver = new InfoReceiver();
		registerReceiver(noticeChangeReceiver, noticeChangeFilter);
	}
	private void unRegisterReceiver(){
		if(infoReceiver != null){
			unregisterReceiver(infoReceiver);
		}
		if(noticeChangeReceiver != null){
			unregisterReceiver(noticeChangeReceiver);
		}
		
	}
	/**
	 * Example: two or more stored entries show the badge; one entry or none hide it.
	 */
	private void controlRedPot(SharedPreferences sharedPreferences) {
		if (sharedPreferences.getAll() != null
				&& sharedPreferences.getAll().size() > 1) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}

	}
}
