/*
 * Activity list screen that shows a MoveListView backed by a MoveListViewAdapter over the
 * inherited list. Four PopupWindows are built once in initView and reused for the push prompt, the
 * push-on notice, the verification prompt and cancelling a sign-up. The header buttons and most
 * popup buttons go through one shared clickListener, while the verification popup has its own
 * listener. While a popup is shown, setWindowAlpha dims the activity window, and each popup's
 * dismiss listener restores full opacity. The isPause and isRestart flags link the lifecycle
 * callbacks: after this fragment opens another screen, onPause calls the adapter's destory() and
 * the next onStart refreshes the list.
 */
package com.fenrerix.ecompany.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.MyIdentity;
import com.fenrerix.ecompany.activity.MyNotifycation;
import com.fenrerix.ecompany.activity.ORGAuthenticate;
import com.fenrerix.ecompany.activity.PersonalCenter;
import com.fenrerix.ecompany.activity.ResearchIntention;
import com.fenrerix.ecompany.adapter.MoveListViewAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.MoveListView;

/**
 * 活动界面
 */
public class MoveFragment extends BaseFragment{

	/**
	 * Typed reference to the list adapter so that pause(), destory() and moveJoinCancel can be
	 * called on it; the same instance is also passed to setAdapter.
	 */
	private MoveListViewAdapter adapter;
	private ImageButton left_button;
	private TextView right_button;
	/**
	 * Shown by showPop when push is off; its two buttons either close it or open the notification
	 * settings screen.
	 */
	private PopupWindow notifyPop;
	/**
	 * Shown by showPop when push is on; it has only an OK button.
	 */
	private PopupWindow unnotifyPop;
	private TextView no_setting;
	private TextView go_setting;
	private TextView pop_ok;

	/**
	 * Written by the scroll listener: true while row 0 or 1 is the first visible row.
	 */
	private boolean isVideoFirst = true;
	/**
	 * False until the first onResume, so the first onStart skips the refresh.
	 */
	private boolean isRestart = false;
	/**
	 * Verification prompt whose text is rewritten by showVerifyPop each time it is shown.
	 */
	private PopupWindow popupVerify;
	private TextView verifyPopContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("活动界面");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_move;
	}

	@Override
	protected void initView(View v) {
		mListView = (MoveListView) v.findViewById(R.id.move_listview);
		left_button = (ImageButton)v.findViewById(R.id.m_left_button);
		right_button = (TextView)v.findViewById(R.id.m_right_button);
		adapter = new MoveListViewAdapter(this,list,getActivity());
		mListView.setAdapter(adapter);
		// The popups are built here, so showPop, showVerifyPop, showCancelJoinPop and
		// onDestroyView all need initView to have run first.
		initNotifyPop();
		initUnnotifyPop();
        initVerifiedPop();
        initCancelJoinPop();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//视频项滚出可见区域时暂停播放
				if(firstVisibleItem==0||firstVisibleItem==1){
					isVideoFirst=true;
					// This runs only when row 1 is first. getChildAt(1) is then the second visible
					// child, not adapter row 1, and its top edge in screen coordinates is compared
					// with the decor view height plus 200 passed through dip2px. If the top is
					// above that threshold, playback is paused.
					if(mListView.getFirstVisiblePosition()==1){
						Rect rect=new Rect(); 
						View view2 = mListView.getChildAt(1); 
						if(view2!=null){
							view2.getGlobalVisibleRect(rect);
							if(rect.top<UIUtil.dip2px(getActivity(), UIUtil.getDecorViewHeight(getActivity())+200)){
								adapter.pause();
							}
						}
					}
				}else{
					// Once the first visible row is past 1, every scroll event pauses the adapter,
					// because the flag has just been set to false.
					isVideoFirst=false;
					if(!isVideoFirst){
						adapter.pause();
					}
				}
			}
		});
		setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		left_button.setOnClickListener(clickListener);
		right_button.setOnClickListener(clickListener);
	}

	/**
	 * 点击监听
	 */
	public boolean isPause=false;
	/**
	 * Handles the header buttons, both notifyPop buttons, the unnotifyPop OK button and both
	 * cancelJoinPop buttons, so the switch relies on these ids being distinct.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.m_left_button:
				isPause=true;
				MyApplication.startActivity(getContext(),PersonalCenter.class, null);//跳转到个人中心
				break;
			case R.id.m_right_button://开始调研
				doSurvey();
				break;
				
			case R.id.no_setting:
				notifyPop.dismiss();
				break;
				
			case R.id.go_setting:
				notifyPop.dismiss();
				MyApplication.startActivity(getContext(),MyNotifycation.class, null);//跳转到通知设置

				break;
			case R.id.pop_ok:
				unnotifyPop.dismiss();
				break;
            case R.id.no_cancel:
                cancelJoinPop.dismiss();
                break;
            // Dismisses first, then cancels using the id and row stored by the latest
            // showCancelJoinPop call.
            case R.id.confirm_cancel:
                cancelJoinPop.dismiss();
                adapter.moveJoinCancel(moveId, itemPos);
                break;
			default:
				break;
			}
		}
	};

    /**
     * popupVerify inflates the same layout as notifyPop, so its buttons share the no_setting and
     * go_setting ids. A separate listener keeps their clicks apart.
     */
    private View.OnClickListener verifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_setting:
                    popupVerify.dismiss();
                    break;
                case R.id.go_setting:
                    popupVerify.dismiss();
                    Intent intent = new Intent(getActivity(), MyIdentity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApp.startActivity(intent);
                    break;
            }
        }
    };

	@Override
	protected void initIntent() {
	}

	/**
	 * 点击开始调研，跳转
	 */
	private void doSurvey() {
		
		if(!mApp.IsLogin())
			mApp.startLoginActivity();
		else{
            if(mApp.IsGroupVerified()) {
                // Set before leaving, so onPause destroys the adapter and onStart reloads the list
                // on return.
                isPause = true;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                MyApplication.startActivity(getContext(), ResearchIntention.class, bundle);
            }else{
                // A state of 0 for is_group_verify is checked before is_verify. For example, a
                // group state of 1 with a personal state of 0 shows the personal-review toast. Any
                // other pair shows the request and opens ORGAuthenticate.
                if(mApp.getverifiedState("is_group_verify")==0) {
                    ToastUtils.showToast("机构认证审核中");
                } else if(mApp.getverifiedState("is_verify")==0){
                    ToastUtils.showToast("个人认证审核中");
                } else {
                    ToastUtils.showToast(getActivity().getString(
                            R.string.pls_do_groupverify));
                    Intent intent = new Intent(getActivity(), ORGAuthenticate.class);
                    getActivity().startActivity(intent);
                }
            }
		}
	}
	
	 private void initNotifyPop() {
		 
         View view = LayoutInflater.from(getActivity()).inflate(R.layout.move_notify_popupwindow, null);
         int width = UIUtil.getWindowWidth(getActivity());
		 int height = UIUtil.getWindowHeight(getActivity());
		 // Sized from the window. A 1080 by 1920 window gives 777 by 422 pixels, because each
		 // product is truncated by the int cast.
		 notifyPop = new PopupWindow(view, (int) (0.72*width),(int)(0.22*height));
         // Every popup here restores the window alpha to 1 on dismiss, undoing the dimming applied
         // when it was shown.
         notifyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
             @Override
             public void onDismiss() {
                 setWindowAlpha(1.0f);
             }
         });
         no_setting = (TextView) view.findViewById(R.id.no_setting);
         go_setting = (TextView) view.findViewById(R.id.go_setting);
         no_setting.setOnClickListener(clickListener);
         go_setting.setOnClickListener(clickListener);
     }
	
	 private void initUnnotifyPop() {
		 
         View view = LayoutInflater.from(getActivity()).inflate(R.layout.move_unnotify_popupwindow, null);
         int width = UIUtil.getWindowWidth(getActivity());
		 int height = UIUtil.getWindowHeight(getActivity());
		 // Shorter than notifyPop: 0.18 of the height, which is 345 pixels for a 1920-pixel
		 // window.
		 unnotifyPop = new PopupWindow(view, (int) (0.72*width),(int)(0.18*height));
         unnotifyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
             @Override
             public void onDismiss() {
                 setWindowAlpha(1.0f);
             }
         });
         pop_ok = (TextView) view.findViewById(R.id.pop_ok);
         pop_ok.setOnClickListener(clickListener);
     }

    private void initVerifiedPop(){
        // Same layout as notifyPop, with its texts overwritten for the verification prompt.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.move_notify_popupwindow, null);
        // Kept in a field so showVerifyPop can replace this default text before each show.
        verifyPopContent = (TextView) view.findViewById(R.id.pop_content);
        TextView goVerify = (TextView) view.findViewById(R.id.go_setting);
        TextView  noVerify = (TextView) view.findViewById(R.id.no_setting);
        verifyPopContent.setText("您还未完成认证信息，不能发起调研！");
        goVerify.setText("完善认证");
        noVerify.setText("暂不认证");
        noVerify.setOnClickListener(verifyListener);
        goVerify.setOnClickListener(verifyListener);
        int width = UIUtil.getWindowWidth(getActivity());
        int height = UIUtil.getWindowHeight(getActivity());
        popupVerify = new PopupWindow(view, (int) (0.72*width),(int)(0.18*height));
        popupVerify.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 显示推送提示弹窗
     * PopupWindow.showAtLocation(parent, gravity, offsetx, offsety);
     * 其中的gravity是控制PopupWindow整体的对齐方式。
     * 而offset可以改变整体的显示坐标位置
     * **/
	public void showPop(boolean isNotify) {
		// isNotify true picks unnotifyPop and false picks notifyPop. Because onActivityResult
		// passes the push switch state, users with push off get the prompt that leads to the
		// settings screen.
		PopupWindow p=null;
		if(!isNotify){
			p= notifyPop;
		}else{
			p= unnotifyPop;
		}
		int height = UIUtil.getWindowHeight(getActivity());
		// The multiplication happens before the integer division. A 1334-pixel window gives y =
		// 235, and a 1920-pixel window gives 451200 / 1334 = 338. The negative offset lifts the
		// popup that far above the centre.
		int y = 235 * height / 1334;
		p.showAtLocation(right_button, Gravity.CENTER, 0, -y);
        setWindowAlpha(0.9f);
        // Focus and outside-touch are changed after the popup is shown, so update() is needed to
        // apply them to the open window.
        p.setFocusable(true);
        p.setOutsideTouchable(false);
		p.update();
	}
	
	/**
	 * 设置当前窗体透明
	 */
	private void setWindowAlpha(float f) {
		// The alpha applies to the whole activity window, so the screen behind a popup is dimmed
		// until a dismiss listener sets it back to 1.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = f;
		getActivity().getWindow().setAttributes(params);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Playback is paused on every pause. The adapter is destroyed and redrawn only when this
		// fragment itself started another screen.
		adapter.pause();
            if (isPause){
                adapter.destory();
                adapter.notifyDataSetChanged();
            }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 for request code 1 is handled; any other result is ignored.
		if(resultCode == 2 && requestCode==1){//按推送开关状态显示弹窗
			showPop(mApp.isPushOn("push_move"));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses all four popups so none stays attached to a view being torn down; this needs
		// initView to have created them.
		notifyPop.dismiss();
		unnotifyPop.dismiss();
		popupVerify.dismiss();
		cancelJoinPop.dismiss();
		adapter.destory();
	}

    /**
     * isJoin true shows the personal-verification text for signing up, and false shows the
     * organization text for starting a survey. It uses the same upward offset as showPop but dims
     * the window to 0.7.
     */
    public void showVerifyPop(boolean isJoin){
        if(isJoin)
            verifyPopContent.setText("您还未完成个人认证信息，不能参加报名！");
        else
            verifyPopContent.setText("您还未完成机构认证信息，不能发起调研！");
        int height = UIUtil.getWindowHeight(getActivity());
        int y = 235 * height / 1334;
        popupVerify.showAtLocation(right_button, Gravity.CENTER, 0, -y);
        setWindowAlpha(0.7f);
        popupVerify.setFocusable(true);
        popupVerify.setOutsideTouchable(false);
        popupVerify.update();
    }

	@Override
	public void onStart() {
		super.onStart();
		// Skipped on the first start because isRestart is set only in onResume. On later starts
		// the list is refreshed only if isPause shows that this fragment opened another screen,
		// and the flag is then cleared.
		if(isRestart){
			if(mAdapter!=null && isPause) {
				mAdapter.doRefreshNew();
                isPause=false;
            }
		}

	}

	@Override
	public void onResume() {
		isRestart = true;
		super.onResume();
	}
	
	private PopupWindow cancelJoinPop;
    /**
     * The id and row of the pending cancellation, written by showCancelJoinPop and read when
     * confirm_cancel is clicked.
     */
    private int moveId;
    private int itemPos;

    /**
     * 显示取消报名弹窗
     */
     public void showCancelJoinPop(int activity_id, int position) {
        // Must run before a confirm click, since the click handler reads these fields; a second
        // call before confirming replaces them. The popup is centred on the list with no offset.
        this.moveId = activity_id;
        this.itemPos = position;
        setWindowAlpha(0.8f);
        cancelJoinPop.setFocusable(true);
        cancelJoinPop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
        cancelJoinPop.update();
    }
     
     /**
	   * 初始化取消报名pop
	   */
	private void initCancelJoinPop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_move_cancel_join, null);
        TextView goTv = (TextView) contentView.findViewById(R.id.confirm_cancel);
        TextView noTv = (TextView) contentView.findViewById(R.id.no_cancel);
        // Both buttons route to clickListener, which dispatches on the no_cancel and
        // confirm_cancel ids.
        goTv.setOnClickListener(clickListener);
        noTv.setOnClickListener(clickListener);
        int width = UIUtil.getWindowWidth(getActivity());
        int height = UIUtil.getWindowHeight(getActivity());
        cancelJoinPop = new PopupWindow(contentView, (int) (width * 0.72),
                (int) (height * 0.18));
        cancelJoinPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
}
