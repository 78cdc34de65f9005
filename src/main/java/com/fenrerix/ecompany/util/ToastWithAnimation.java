/*
 * Shows a view in its own toast-type window at the top of the screen with a slide animation, and
 * removes it after a given number of seconds. The constructor builds the window parameters, and
 * makeText creates an instance and calls show. show adds the view to the window manager and posts
 * a delayed timeout message. WorkerHandler answers that message by calling cancel, which removes
 * the view; an earlier direct cancel also drops the pending timeout.
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fenrerix.ecompany.R;

public class ToastWithAnimation {

	/**
	 * The only message code WorkerHandler acts on.
	 */
	private static final int MESSAGE_TIMEOUT = 2;

	/**
	 * Display duration in seconds.
	 */
	private double time;

	private android.view.WindowManager.LayoutParams params;
	private WindowManager wdm;
	private WorkerHandler mHandler;

	private View mView;

	private ToastWithAnimation(Context context, View view, double time) {
		this.wdm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The no-argument Handler binds to the looper of the constructing thread, so construction
		// needs a thread with a looper, and the timeout's removeView runs there.
		this.mHandler = new WorkerHandler();

		this.mView = view;

		params = new android.view.WindowManager.LayoutParams();

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = R.style.custom_toast_anim_view;

		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.y = -UIUtil.getDecorViewHeight(context);// 总是从上往下滑出

		/* 布局靠顶居中显示 */
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		/* 不获取焦点、不接收触摸事件（触摸传送至底层应用），保持屏幕常亮，视窗可以超出屏幕 */
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		this.time = time;
	}

	/**
	 * 生成一个带有滑入滑出动画的toast
	 * 
	 * @param context
	 * @param view
	 *            生成的toast显示的view
	 * @param time
	 *            持续的时间(秒)
	 * @return
	 */
	public static ToastWithAnimation makeText(Context context, View view,
			double time, ImageButton anchorView) {
		ToastWithAnimation result = new ToastWithAnimation(context, view, time);
		result.show();
		return result;
	}

	public void show() {
		wdm.addView(mView, params);
		// Seconds become milliseconds, e.g. 1.5 gives 1500; the long cast drops any fraction of a
		// millisecond.
		mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT,
				(long) (time * 1000.0));
	}

	public void cancel() {
		// A cancel before the timeout also drops the timeout, so the view is removed once.
		mHandler.removeMessages(MESSAGE_TIMEOUT);
		wdm.removeView(mView);
	}

	private class WorkerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			switch (msg.what) {
			case MESSAGE_TIMEOUT:
				cancel();
				break;
			default:
				break;
			}
		}

	}
}
