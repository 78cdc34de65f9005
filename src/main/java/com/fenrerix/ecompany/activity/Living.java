/*
 * Shows a live activity's detail list and lets the user comment on it. The SendData from the
 * intent feeds both the LivingListViewAdapter and the title choice. Scrolling past the first two
 * rows reveals a floating tab bar; picking a tab switches the adapter's pos and what_type and
 * redraws the list. Comments typed in the box are sent on Enter or the IME send action, posted on
 * the app executor and reported through the handler. The adapter is paused on scroll and onPause
 * and destroyed in onDestroy, and activity results are forwarded to UMShareAPI for sharing.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.LivingListViewAdapter;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.LineIndicator;
import com.fenrerix.ecompany.widget.LivingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面
 */
public class Living extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	private TextView titleTv;
	/** 返回按钮 */
	private ImageButton living_left_button;

	/** 页脚栏 */
	private View living_float_bar;
	/** 列表 */
	private LivingListView living_listview;
	/** 适配器 */
	private LivingListViewAdapter adapter;
	/** 页脚tab */
	public LineIndicator living_radio_indicator;
	/**
	 * This same EditText is also placed in ViewPackage, so the adapter and this activity work on
	 * one instance.
	 */
	private EditText comentEt;

	private SendData sendData;
	/**
	 * Guards setTitles so the indicator receives the adapter's titles only the first time the
	 * floating bar is shown.
	 */
	private boolean isIndictor = false;

	private final int MESSAGE_1 = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				Model model = (Model) msg.obj;
				if (model != null) {
					// On status 1 the field is cleared and the keyboard hidden. On any other
					// status the text is kept and only the server message is shown.
					if(model.getStatus() ==1){
						ToastUtils.showToast(R.string.comment_success_waitcheck);
						comentEt.setText("");
						UIUtil.hideSoftKeyboard(Living.this, comentEt);
					}else{
						ToastUtils.showToast(model.getMsg());
					}
				} else {
					ToastUtils.showToast("发送评论失败!");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {

		return R.layout.activity_living;
	}

	@Override
	protected void initView() {
		titleTv = (TextView) findViewById(R.id.living_center_article);
		// viewpackage
		ViewPackage viewPackage = new ViewPackage();
		viewPackage.living_collect_ib = (ImageButton) findViewById(R.id.living_collect);
		viewPackage.living_share_ib = (ImageButton) findViewById(R.id.living_share);
		comentEt = (EditText) findViewById(R.id.living_comment_edit);
		viewPackage.living_comment_et = comentEt;
		living_listview = (LivingListView) findViewById(R.id.living_listview);
		living_left_button = (ImageButton) findViewById(R.id.living_left_button);

		// 底部tab栏
		living_float_bar = findViewById(R.id.living_float_bar);
		living_radio_indicator = (LineIndicator) living_float_bar
				.findViewById(R.id.line_indicator);
		living_radio_indicator.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		// listview
		List<Model> list = new ArrayList<Model>();
		// The list starts empty. sendData must already be set by initIntent, because initTitle
		// below dereferences it.
		adapter = new LivingListViewAdapter(this, viewPackage, list, sendData);
		living_listview.setAdapter(adapter);
		adapter.setListView(living_listview);
		initTitle(sendData.getMoveStatus());
		
		
	}

	@Override
	protected void initListener() {
		living_left_button.setOnClickListener(this);
		comentEt.setOnEditorActionListener(mEditListener);
		comentEt.addTextChangedListener(watcher);
		living_radio_indicator.setOnItemSelectListener(new LineIndicator.OnItemSelectListener() {
			@Override
			public void onselect(int pos) {
				switch (pos) {
				case 0:
					// Tab 0 maps to pos 0 and what_type 10, tab 1 to pos 1 and what_type 11. Other
					// positions leave the adapter unchanged but still trigger the refresh.
					adapter.pos = 0;
					adapter.what_type = 10;
					break;
				case 1:
					adapter.pos = 1;
					adapter.what_type = 11;
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});
		living_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with first visible position 3, the bar is shown, its selection synced
				// to adapter.pos, and the adapter paused. Positions 0 and 1 hide the bar instead.
				if (living_listview.getFirstVisiblePosition() != 1 && living_listview.getFirstVisiblePosition() != 0) {
					if (!isIndictor) {
						living_radio_indicator.setTitles(adapter.indicators);
						isIndictor = true;
					}
					living_radio_indicator.setSelect(adapter.pos);
					living_float_bar.setVisibility(View.VISIBLE);
					adapter.pause();
				}else{
					living_float_bar.setVisibility(View.GONE);
					// When row 1 is at the top, the second attached child's on-screen top is
					// compared with a limit. That limit is dip2px of the decor view height plus
					// 270, and the adapter is paused when the child sits above it.
					if(living_listview.getFirstVisiblePosition() == 1){
						Rect rect = new Rect();
						View first = living_listview.getChildAt(1);
						if(first != null){
							first.getGlobalVisibleRect(rect);
							if(rect.top < UIUtil.dip2px(Living.this, (UIUtil.getDecorViewHeight(Living.this))+270)){
								adapter.pause();
							}
						}
					}
				}
			}
		});

	}

	public void initTitle(int status){
		// Status 0 leaves the title as the layout set it. Statuses 3 and 4 share the preview text,
		// and unknown statuses use the literal fallback.
		if (status != 0) {
			switch (status) {
			case 3:
			case 4:
				titleTv.setText(R.string.move_preview);
				break;
			case 5:
				titleTv.setText(R.string.is_living);
				break;
			case 6:
				titleTv.setText(R.string.move_review);
				break;
			default:
				titleTv.setText("活动详情");
				break;
			}
		}
	}
	
	@Override
	protected void initIntent() {
		if (getIntent() != null) {
			// sendData stays null if the intent or the "send_activity" extra is absent.
			sendData = (SendData) getIntent().getSerializableExtra(
					"send_activity");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.living_left_button:
			mApp.backToMain();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 评论输入框的发送事件
	 */
	TextView.OnEditorActionListener mEditListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// True for the IME send action or for any Enter key event, whether down or up.
			boolean isEnterCliked = actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
			// A null event comes from the soft keyboard's action. Requiring ACTION_UP otherwise
			// makes a hardware Enter send once, not once per down and up.
			if (isEnterCliked && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
				if (!mApp.IsLogin()) {
					ToastUtils.showToast(getResources().getString(
							R.string.pls_login_in));
					mApp.startLoginActivity();
				} else {
					if(TextUtils.isEmpty(comentEt.getText())){
						ToastUtils.showToast("评论内容不能为空");
					}else{
						CommentModel commentModel = new CommentModel();
						String replyContent = comentEt.getText().toString();
						commentModel.setContent(replyContent);
						// Comments from this screen are sent with news type 3 and the news id
						// carried in sendData.
						commentModel.setNews_type(3);
						commentModel.setNews_id(sendData.getNewsID());
						sendComment(commentModel);
					}
				}
			}
			// The event is consumed for send or Enter even when login fails or the text is empty,
			// so Enter never inserts a newline.
			return isEnterCliked;
		}
	};

	/**
	 * 文本输入框的响应事件 输入达到140字时提示 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only a toast is shown; input is not cut. Typing the 141st character toasts twice:
			// once here and once in beforeTextChanged, where the old length is 140.
			if (s.length() >= 140) {
				ToastUtils.showToast(getResources().getString(R.string.comment_length));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (s.length() >= 140) {
				ToastUtils.showToast(getResources().getString(R.string.comment_length));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void sendComment(final CommentModel commentModel) {

		mApp.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				Model model = Api.sendNewsComment(commentModel,
						getApplicationContext());
				Message msg = Message.obtain();
				msg.what = MESSAGE_1;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Carries the collect button, share button and comment field into the adapter's constructor.
	 */
	public static class ViewPackage {
		public ImageButton living_collect_ib;
		public ImageButton living_share_ib;
		public EditText living_comment_et;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.destory();
		}
	}

	@Override
	protected boolean isPushAct() {
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets UMShareAPI complete share flows that return through onActivityResult.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
