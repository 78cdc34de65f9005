package com.fenrerix.ecompany.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.fenrerix.ecompany.application.MyApplication;

public class ToastUtils {

	/**
	 * This handler is bound to the looper of the thread that first initializes this class, so that
	 * thread needs a looper.
	 */
	static final Handler mHandler = new Handler();
	/**
	 * Text toasts and custom-view toasts share this one instance, so a new call replaces the shown
	 * toast instead of queueing.
	 */
	private static Toast toast;// 实现Toast的单例模式
	/** The custom view the shared toast shows, or null while it shows text. */
	private static View mOldView;

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param resID
	 */
	public static void showToast(int resID) {
		// Uses the application context, so no activity is needed.
		showToast(MyApplication.getContext(), Toast.LENGTH_SHORT, resID);
	}

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param text
	 */
	public static void showToast(String text) {
		showToast(MyApplication.getContext(), Toast.LENGTH_SHORT, text);
	}

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param ctx
	 * @param resID
	 */
	public static void showToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_SHORT, resID);
	}

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param ctx
	 * @param text
	 */
	public static void showToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_SHORT, text);
	}

	/**
	 * 显示Toast.length_long
	 * 
	 * @param ctx
	 * @param resID
	 */
	public static void showLongToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_LONG, resID);
	}

	/**
	 * 显示Toast.length_long
	 * 
	 * @param resID
	 */
	public static void showLongToast(int resID) {
		showToast(MyApplication.getContext(), Toast.LENGTH_LONG, resID);
	}

	/**
	 * 显示Toast.length_long
	 * 
	 * @param ctx
	 * @param text
	 */
	public static void showLongToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_LONG, text);
	}

	/**
	 * 显示Toast.length_long
	 * 
	 * @param text
	 */
	public static void showLongToast(String text) {
		showToast(MyApplication.getContext(), Toast.LENGTH_LONG, text);
	}

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param ctx
	 * @param duration
	 * @param resID
	 */
	public static void showToast(Context ctx, int duration, final int resID) {
		showToast(ctx, duration, ctx.getString(resID));
	}

	/**
	 * 自定义Toast,显示Toast
	 * 
	 * @param ctx
	 * @param resID
	 * @return
	 */
	public static Toast showToastImage(final Context ctx, final int resID) {
		// Builds a separate local toast, not the shared one. The background is set only when a
		// default view exists.
		Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
		View mNextView = toast.getView();
		if (mNextView != null) {
			mNextView.setBackgroundResource(resID);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	/**
	 * 在主线程上显示Toast
	 * 
	 * @param ctx
	 * @param duration
	 * @param text
	 */
	public static void showToast(Context ctx, int duration, final String text) {
		// Each call sets its duration; gravity is set when the shared toast is created here. A
		// shared toast that shows a custom view (mOldView) has no text to set, so a new one is made.
		// The application context keeps the shared toast from holding an activity.
		if (toast != null && mOldView == null) {
			toast.setText(text);
			toast.setDuration(duration);
			toast.show();
		} else {
			toast = Toast.makeText(ctx.getApplicationContext(), text, duration);
			mOldView = null;
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 自定义View toast点赞使用
	 */
	public static void showToast(View v, Context context) {
		// The toast shows at the top, whether it is created here or reused.
		mOldView = v;
		if (toast != null) {
			toast.setView(v);
			toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast = new Toast(context.getApplicationContext());
			toast.setView(v);
			toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 从子线程调用，在UI线程上显示Toast
	 * 
	 * @param ctx
	 * @param text
	 */
	public static void showToastOnUiThread(final Activity ctx,
			final String text) {
		// A null activity is ignored silently.
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text);
				}
			});
		}
	}

	/**
	 * 显示toast toast点赞使用
	 */
	public static void showLikeToast(Context context, final View v) {
		final WindowManager mWindowManager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = LayoutParams.TYPE_TOAST;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.format = PixelFormat.RGBA_8888;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
		params.x = 0;
		// A negative y with top gravity lifts the window by the decor height.
		// FLAG_LAYOUT_NO_LIMITS lets it sit outside the screen.
		params.y = -UIUtil.getDecorViewHeight(context);
		mWindowManager.addView(v, params);

		// The view is removed 2000 ms later on mHandler's thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (v != null) {
					mWindowManager.removeView(v);
				}
			}
		}, 2000);
	}

}
