/*
 * Comment page for one news item: initIntent reads the EXianModel from the extras and records its
 * news id in the read_news_prefer store, and initView builds a list adapter from an empty list and
 * that model. Pressing the send key or Enter in the input calls sendComment, which needs a
 * logged-in user and non-empty text, builds a CommentModel and posts it on the executor. The
 * handler then clears the input and hides the keyboard on success, or shows the server's message
 * or a fallback.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.CommentListViewAdapter;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.CommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能概要:发表评论页面
 *
 */
public class Comment extends BaseActivity {
	
	private static final int MESSAGE = 1;

	private CommentListView comm_listview;
	
	private EXianModel eXianModel;
	
	private CommentListViewAdapter adapter;

	private EditText comm_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageName("评论页面");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		comm_listview = (CommentListView) this.findViewById(R.id.comm_listview);
		comm_edit = (EditText) this.findViewById(R.id.comm_edit);
		
		comm_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The hint fires only when the length is exactly 140 after a change, so an edit
				// that jumps past 140 in one step shows nothing.
				if (s.length() == 140) {
					ToastUtils.showToast(getResources().getString(R.string.comment_length));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The list starts empty; the adapter also receives the news model read in initIntent.
		List<Model> list = new ArrayList<Model>();
		adapter = new CommentListViewAdapter(this, list, eXianModel);
		
		comm_listview.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		
		// Action id 4 matches EditorInfo.IME_ACTION_SEND, while a hardware Enter arrives as a
		// KeyEvent instead.
		comm_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			    @Override  
			    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {  
			        // 发送键或回车键
			        if (actionId == 4  
			                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
			        	
			        	// Enter delivers both a down and an up event; sending only on ACTION_UP,
			        	// or when there is no event, posts the comment once, and returning true
			        	// consumes both.
			        	if(event == null || event.getAction() == KeyEvent.ACTION_UP){
			        		sendComment();
			        	}
			        	
			            return true;  
			        }  
			        return false;  
			    }  
		});
	}

	@Override
	protected void initIntent(){
		Bundle b = getIntent().getExtras();
		
		// The news id is written to the read_news_prefer store only when the send_activity extra
		// is present.
		if(b.containsKey("send_activity")){
			eXianModel = (EXianModel) (b.getSerializable("send_activity"));
			
			SharePreferUtil.saveNews2SharedPreference(this, eXianModel.getNews_id(), "read_news_prefer");
		}
	}
	
	public void btnClick(View v){
		// Returns to the main screen through the application object, then closes this page.
		mApp.backToMain();
		this.finish();
	}
	
	
	/**
	 * 
	 * 功能概要:发送评论
	 *
	 */
	private void sendComment(){
		
		String content = comm_edit.getText().toString();
		
		// Per the existing comment, toLogin returns false when the user is already logged in;
		// otherwise nothing is sent from here.
		if(!mApp.toLogin(this)){//已登录
			
			// The content is not trimmed, so only a completely empty field is rejected.
			if(TextUtils.isEmpty(content)){
				ToastUtils.showToast("评论内容不能为空");
			}else{
				final CommentModel commentModel = commentContent(content);
	    		mApp.getExecutor().execute(new Runnable() {
					public void run() {
						
						Model model = Api.sendNewsComment(commentModel, getApplicationContext());
						
						Message msg = Message.obtain();
						msg.what = MESSAGE;
						msg.obj = model;
						handler.sendMessage(msg);
					}
				});
			} 
		}
	}
	
	/**
	 * 
	 * 功能概要:评论信息
	 *
	 */
	private CommentModel commentContent(String content){
		
		CommentModel commentModel = new CommentModel();
		commentModel.setContent(content);
		// News type is fixed at 1 for every comment sent from this page.
		commentModel.setNews_type(1);
		commentModel.setNews_id(eXianModel.getNews_id());
		
		return commentModel;
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what == MESSAGE){
				
				Model obj = (Model)msg.obj;
				if(obj != null){
					int status = obj.getStatus();
					// Status 1 is success: the waiting-for-review string is shown, the keyboard
					// hidden and the input emptied; any other status shows the server's message.
					if(status == 1){
						ToastUtils.showToast(R.string.comment_success_waitcheck);
						
						UIUtil.hideSoftKeyboard(Comment.this, comm_edit);
						comm_edit.setText("");
					}else{
						ToastUtils.showToast(obj.getMsg());
					}
				}else{
					ToastUtils.showToast("发送评论失败!");
				}
			}
		}
	};
	
	
	@Override
	protected boolean isPushAct() {

		return true;
	}
}
