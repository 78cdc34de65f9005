/*
 * Sign-up list that fills its view with a MyMoveAdapter in mode 1 and offers a popup to confirm
 * withdrawing from one entry. The public showCancelPop stores the entry's id and row and shows the
 * popup. The fragment handles both popup buttons itself, and on confirm it passes the stored
 * values to the adapter's cancelJoin. The list is reloaded on each start that follows a resume.
 */
package com.fenrerix.ecompany.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.MyMoveAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.BaseListView;

/**
 * 我的报名
 * 
 */
public class MyJoinedFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Set only in onResume and never reset, so it stays true for the rest of this instance.
	 */
	private boolean isRestart = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setPageName("我的报名");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_mymove_listview;
	}

	@Override
	protected void initView(View v) {
		mListView = (BaseListView) v.findViewById(R.id.mymove_listview);
        // The popup is built before the adapter exists, so it is ready whenever showCancelPop is
        // reached.
        initCancelJoinPop();
		mAdapter = new MyMoveAdapter(getActivity(),this, 1, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the popup so it does not outlive the view it was shown over.
		cancelJoinPop.dismiss();
	}

	@Override
	protected void initIntent() {
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isRestart){
			if(mAdapter!=null){
				mAdapter.doRefreshNew();
			}
		}
	}

	@Override
	public void onResume() {
		isRestart = true;
		super.onResume();
	}

    private PopupWindow cancelJoinPop;
    private int moveId;
    private int itemPos;
    /**
     * 显示取消报名弹窗
     */
    public void showCancelPop(int activity_id, int position) {
        // Kept until the next call. confirm_cancel reads these fields, so showCancelPop must run
        // before any confirm.
        this.moveId = activity_id;
        this.itemPos = position;
        setWindowAlpha(0.8f);
        cancelJoinPop.setFocusable(true);
        // Centred on the list view with no offset; the window stays dimmed to 0.8 until the
        // dismiss listener restores it.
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
        goTv.setOnClickListener(this);
        noTv.setOnClickListener(this);
        int width = UIUtil.getWindowWidth(getActivity());
        int height = UIUtil.getWindowHeight(getActivity());
        // A 1080 by 1920 window gives a 777 by 345 pixel popup after the int casts.
        cancelJoinPop = new PopupWindow(contentView, (int) (width * 0.72),
                (int) (height * 0.18));
        cancelJoinPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_cancel:
                cancelJoinPop.dismiss();
                break;
            case R.id.confirm_cancel:
                ((MyMoveAdapter)mAdapter).cancelJoin(moveId, itemPos);
                cancelJoinPop.dismiss();
                break;
        }
    }
    /**
     * 设置当前窗体的透明度
     */
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just this fragment's view.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }
}
