/*
 * Shows a news list under a header made of two image buttons and a date label. The list gets an
 * EXianListViewAdapter only when the stored app-state flag reports no new version. onCreateView
 * hands back the view already kept in mView instead of building a new one. onResume asks the
 * adapter to redraw, and activity results are passed on to the UMeng share SDK.
 */
package com.fenrerix.ecompany.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.PersonalCenter;
import com.fenrerix.ecompany.activity.SearchArticleAndStocks;
import com.fenrerix.ecompany.adapter.EXianListViewAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.widget.EXianListView;

public class EXianFragment extends BaseFragment {

    private ImageButton left_button;
    private ImageButton right_button;
    private TextView center_time;
    private EXianListView news_list_view;
    private EXianListViewAdapter baseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageName("e线页面");
        Log.i("hehe", "EXianFragment onCreateView");
        // When mView already exists, the same view is returned. It is first removed from its old
        // parent, because adding a view that still has a parent to a new container throws
        // IllegalStateException.
        if (mView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("hehe", "EXianFragment onResume");
        // baseAdapter stays null when initView skipped it because a new version was flagged, so
        // this check avoids a NullPointerException.
        if (null != baseAdapter) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_exian;
    }

    @Override
    protected void initView(View v) {
        left_button = (ImageButton) v.findViewById(R.id.left_button);
        right_button = (ImageButton) v.findViewById(R.id.right_button);
        center_time = (TextView) v.findViewById(R.id.center_time);
        center_time.setText(DateUtil.getCalendar());
        news_list_view = (EXianListView) v.findViewById(R.id.news_list_view);
        // With have_new_version true, the list view gets no adapter and stays empty, and the base
        // fragment is given no adapter either.
        if(!isHasNewVersion()){
            baseAdapter = new EXianListViewAdapter(this,list, getActivity());
            news_list_view.setAdapter(baseAdapter);
            setAdapter(baseAdapter);
        }
    }

    @Override
    protected void initListener() {

        left_button.setOnClickListener(clickListener);
        right_button.setOnClickListener(clickListener);
    }

    @Override
    protected void initIntent() {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the two header buttons use this listener. Any other id matches no case and does
            // nothing.
            switch (v.getId()) {
                case R.id.left_button:
                    MyApplication.startActivity(getContext(), PersonalCenter.class, null);
                    break;
                case R.id.right_button:
                    MyApplication.startActivity(getContext(), SearchArticleAndStocks.class, null);
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the UMeng share SDK receives the outcome of activities it started
        // from this page.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 判断是否获取了新版本
     * @return
     */
    private boolean isHasNewVersion() {
        // A missing key reads as false, so the adapter is attached unless the flag was stored as
        // true.
        SharedPreferences preferences = SharePreferUtil.getMySharedPreference(getActivity(), "app_state");
        return preferences.getBoolean("have_new_version", false);
    }
}
