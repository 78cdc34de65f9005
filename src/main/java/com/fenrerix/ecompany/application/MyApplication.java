/*
 * Process-wide application object; onCreate stores the instance in the static mApp, which every
 * static helper here relies on, so none may run before it. The signed-in user lives in the
 * save_user_info preferences: saveUserInfo writes the same keys that getUserInfo reads, and
 * IsLogin checks the token. It also holds the stack of open activities and a four-thread executor.
 * Images are displayed through Universal Image Loader and Glide, and the cache helpers size and
 * empty the app cache directory.
 */
package com.fenrerix.ecompany.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：当前用户（存于 save_user_info）、打开的界面栈、后台线程池和图片加载
 */
public class MyApplication extends Application {
	/**
	 * Name of the preferences file that every user read, write and clear here goes through.
	 */
	private static final String USER_INFO = "save_user_info";
	public static MyApplication mApp;
	/** 打开的界面，BaseActivity 创建时压入、销毁时弹出 */
	public static Stack<Activity> stack = new Stack<Activity>();
	/**
	 * Four worker threads shared by every caller of getExecutor; extra tasks wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);
	/** 403 只广播一次，重新登录后再打开 */
	private Boolean send_status_403 = Boolean.TRUE;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set first, since every static helper reads mApp.
		mApp = this;
	}

	public static Context getContext() {
		return mApp;
	}

	/** 后台接口地址，请求在其后加 ?mod=..&act=.. */
	public static String getHostUrl() {
		return mApp.getString(R.string.host_url);
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public Boolean isSend_status_403() {
		return send_status_403;
	}

	public void setSend_status_403(boolean send) {
		send_status_403 = Boolean.valueOf(send);
	}

	// ================================================================================
	// 用户信息
	// ================================================================================
	private static SharedPreferences userPrefs() {
		return SharePreferUtil.getMySharedPreference(mApp, USER_INFO);
	}

	/** 只写有值的项，登录后先存令牌，再存资料，两次互不覆盖 */
	public static void saveUserInfo(UserModel user) {
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(mApp, USER_INFO);
		SharePreferUtil.putValueNotNull(editor, "oauth_token", user.getOauth_token());
		SharePreferUtil.putValueNotNull(editor, "oauth_token_secret", user.getOauth_token_secret());
		// A uid of 0 counts as absent, so a save without a uid keeps the stored one.
		if (user.getUid() != 0) {
			SharePreferUtil.putValueNotNull(editor, "uid", user.getUid());
		}
		// Without a user name the method returns here, so the profile keys and third-party
		// platform keys below are not touched.
		if (TextUtils.isEmpty(user.getuName())) {
			return;
		}
		SharePreferUtil.putValueNotNull(editor, "uname", user.getuName());
		SharePreferUtil.putValueNotNull(editor, "phone", user.getPhone());
		SharePreferUtil.putValueNotNull(editor, "head_icon", user.getHeadIcon());
		SharePreferUtil.putValueNotNull(editor, "score", user.getScore());
		SharePreferUtil.putValueNotNull(editor, "share_content", user.getShare_content());
		SharePreferUtil.putValueNotNull(editor, "attach_ids", user.getAttach_ids());
		SharePreferUtil.putValueNotNull(editor, "realname", user.getRealname());
		SharePreferUtil.putValueNotNull(editor, "company", user.getCompany());
		SharePreferUtil.putValueNotNull(editor, "quan_shang", user.getQuanshang());
		SharePreferUtil.putValueNotNull(editor, "ic_card", user.getIdcard());
		SharePreferUtil.putValueNotNull(editor, "usergroup_id", user.getUsergroup_id());
		SharePreferUtil.putValueNotNull(editor, "is_verify", user.getPersonalVerified());
		SharePreferUtil.putValueNotNull(editor, "is_group_verify", user.getGroupVerified());
		SharePreferUtil.putValueNotNull(editor, "push_news", user.getNews_push());
		SharePreferUtil.putValueNotNull(editor, "push_move", user.getActivity_push());
		SharePreferUtil.putValueNotNull(editor, "push_stock", user.getShares_push());
		SharePreferUtil.putValueNotNull(editor, "push_notice", user.getNotice_push());
		// The three platform keys are removed before those in sanfang are set again, so an unbound
		// platform disappears. With QQ and SINA stored and sanfang set to [WEIXIN], only WEIXIN
		// remains.
		for (String platform : new String[] { "QQ", "WEIXIN", "SINA" }) {
			editor.remove(platform);
		}
		if (user.getSanfang() != null) {
			for (String platform : user.getSanfang()) {
				editor.putString(platform, "true");
			}
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static UserModel getUserInfo() {
		SharedPreferences sp = userPrefs();
		UserModel user = new UserModel();
		user.setOauth_token(sp.getString("oauth_token", null));
		user.setOauth_token_secret(sp.getString("oauth_token_secret", null));
		user.setUid(sp.getInt("uid", 0));
		user.setuName(sp.getString("uname", null));
		user.setPhone(sp.getString("phone", null));
		user.setHeadIcon(sp.getString("head_icon", null));
		user.setScore(sp.getInt("score", 0));
		user.setShare_content(sp.getString("share_content", null));
		user.setAttach_ids(sp.getString("attach_ids", null));
		user.setRealname(sp.getString("realname", null));
		user.setCompany(sp.getString("company", null));
		user.setQuanshang(sp.getString("quan_shang", null));
		user.setIdcard(sp.getString("ic_card", null));
		user.setUsergroup_id(sp.getInt("usergroup_id", 0));
		// The default of -2 matches getverifiedState, so a missing value reads as not verified.
		user.setPersonalVerified(sp.getInt("is_verify", -2));
		user.setGroupVerified(sp.getInt("is_group_verify", -2));
		user.setNews_push(sp.getInt("push_news", 0));
		user.setActivity_push(sp.getInt("push_move", 0));
		user.setShares_push(sp.getInt("push_stock", 0));
		user.setNotice_push(sp.getInt("push_notice", 0));
		List<String> sanfang = new ArrayList<String>();
		// Only the presence of each key matters; the "true" that saveUserInfo stores is not read
		// here.
		for (String platform : new String[] { "QQ", "WEIXIN", "SINA" }) {
			if (sp.contains(platform)) {
				sanfang.add(platform);
			}
		}
		user.setSanfang(sanfang);
		return user;
	}

	public static void clearUserInfo() {
		SharePreferUtil.clearShared(mApp, USER_INFO);
	}

	public static void syncronizedNick(String nick) {
		SharePreferUtil.updateUserInfo(mApp, "uname", nick);
	}

	public static void syncronizedScore(int score) {
		SharePreferUtil.updateUserInfo(mApp, "score", score);
	}

	public boolean IsLogin() {
		// Signed in means a non-empty stored oauth_token; no other field is checked.
		return !TextUtils.isEmpty(userPrefs().getString("oauth_token", null));
	}

	/** 认证状态：-2 未认证，-1 待审核，0 审核中，1 通过 */
	public int getverifiedState(String key) {
		// A missing key reads as -2.
		return userPrefs().getInt(key, -2);
	}

	public boolean IsVerified() {
		return getverifiedState("is_verify") == 1;
	}

	public boolean IsGroupVerified() {
		return getverifiedState("is_group_verify") == 1;
	}

	public boolean isPushOn(String key) {
		// Only a stored 1 counts as on; a missing key reads 0, which is off.
		return userPrefs().getInt(key, 0) == 1;
	}

	// ================================================================================
	// 页面跳转
	// ================================================================================
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Needed when context is not an Activity, such as this Application in startLoginActivity
		// and backToMain, because Android requires a new task to start an activity from outside
		// one.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void startLoginActivity() {
		startActivity(this, LoginActivity.class, null);
	}

	/**
	 * 未登录时打开登录页
	 *
	 * @return true 未登录
	 */
	public boolean toLogin(Context context) {
		// Returns true only when it opened the login page, so callers can stop what they were
		// doing.
		if (IsLogin()) {
			return false;
		}
		startActivity(context, LoginActivity.class, null);
		return true;
	}

	/** 从推送打开的页面返回时，主界面不在栈中则打开它 */
	public void backToMain() {
		// Scans every open activity; a MainActivity anywhere in the stack means there is already
		// one to return to.
		for (Activity activity : stack) {
			if (activity instanceof MainActivity) {
				return;
			}
		}
		startActivity(this, MainActivity.class, null);
	}

	// ================================================================================
	// 图片
	// ================================================================================
	public void displayImage(Object uri, ImageView imageView) {
		String url = uri instanceof Integer ? "drawable://" + uri : (String) uri;
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void displayImageByDefault(String url, ImageView imageView, int defaultRes) {
		// One resource covers the loading, empty-URI and failure states, and the result is cached
		// in memory and on disk.
		displayImage(url, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.build());
	}

	public void displayCircleImage(String url, ImageView imageView) {
		// A corner radius of 1000 pixels draws any square image up to 2000 pixels wide as a
		// circle; default_head is shown for an empty or failed URL.
		displayImage(url, imageView, new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_head)
				.showImageOnFail(R.mipmap.default_head).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).build());
	}

	public void displayImageWithGlide(String url, ImageView imageView) {
		// Loads through Glide with the application context, so this request is not tied to any
		// activity's lifecycle.
		Glide.with(this).load(url).into(imageView);
	}

	// ================================================================================
	// 缓存
	// ================================================================================
	/** 缓存占用，单位 MB */
	public double getUsedCache() {
		// Bytes are divided by 1024 twice, so 3,145,728 bytes gives 3.0.
		return size(getCacheDir()) / 1024.0 / 1024.0;
	}

	public boolean cleanCache() {
		ImageLoader.getInstance().clearMemoryCache();
		// The memory cache is cleared first. The result is true only if every delete succeeded and
		// a fresh size of the cache directory is 0.
		return delete(getCacheDir()) && size(getCacheDir()) == 0;
	}

	private static long size(File file) {
		// listFiles returns null for a plain file, so that branch returns the file's own length,
		// while a directory sums its children recursively.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	/** 删除目录下的内容，目录本身保留 */
	private static boolean delete(File dir) {
		boolean ok = true;
		File[] children = dir.listFiles();
		for (File child : children == null ? new File[0] : children) {
			// A subfolder is removed only after its contents are removed. &= keeps going past a
			// failure but leaves the result false.
			ok &= delete(child) && child.delete();
		}
		return ok;
	}
}
