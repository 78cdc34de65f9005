/*
 * Shows an information grid and plays a flip-in layout animation on its cells when the fragment
 * becomes visible. A broadcast receiver is registered on the host activity each time the view is
 * created and unregistered in onDestroy. It refreshes the grid when a broadcast with
 * ACTION_INFO_RECEIVER arrives. The hasStarted flag links setUserVisibleHint and initView, so
 * initView skips the animation when a visible hint has already played it.
 */
package com.fenrerix.ecompany.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.InfoGridViewAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.Model;

import java.util.ArrayList;

public class InfomationFragment extends BaseFragment {

    private GridView info_gridview;
    private InfoGridViewAdapter infoGridViewAdapter;

    /**
     * Set when a visible hint starts the animation, and cleared when the fragment is hidden after
     * an animation was started.
     */
    private boolean hasStarted = false;
    private InfoReceiver infoReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageName("情报页面");
        registerReceiver();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_infomation;
    }

    @Override
    protected void initView(View v) {
        info_gridview = (GridView) v.findViewById(R.id.info_gridview);
        // The adapter starts with an empty list. Later notifyDataSetChanged calls from
        // InfoReceiver redraw the grid from whatever the adapter then holds.
        ArrayList<Model> list = new ArrayList<>();

        infoGridViewAdapter = new InfoGridViewAdapter(this, list, getActivity());
        info_gridview.setAdapter(infoGridViewAdapter);

        if(!hasStarted){
            startAnim();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the fragment is attached, getContext() is null, so even a true hint falls into
        // the else branch. There it only clears an animation that was started earlier.
        if(isVisibleToUser && getContext()!=null){
            hasStarted = true;
            startAnim();
        }else{
            if(hasStarted){
                hasStarted = false;

                info_gridview.clearAnimation();
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void startAnim() {
        Animation controlAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gf_flip_horizontal_in);
        // Wrapping the animation in a LayoutAnimationController applies it to each grid cell in
        // turn on the next layout, rather than to the grid as one view.
        LayoutAnimationController controller = new LayoutAnimationController(controlAnimation);
        info_gridview.setLayoutAnimation(controller);
        controller.start();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initIntent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    private void registerReceiver() {
        // A view built again releases the receiver that the earlier view registered.
        unRegisterReceiver();
        String action = InfoReceiver.ACTION_INFO_RECEIVER;
        IntentFilter filter = new IntentFilter(action);
        infoReceiver = new InfoReceiver();
        getActivity().registerReceiver(infoReceiver, filter);
    }

    private void unRegisterReceiver() {
        // Nothing is done when no receiver has been registered yet, as on the first onCreateView.
        if (infoReceiver != null) {
            getActivity().unregisterReceiver(infoReceiver);
        }
    }

    public class InfoReceiver extends BroadcastReceiver {
        public static final String ACTION_INFO_RECEIVER = "com.ecompany.fragment.inforeceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored and the grid is left as it is.
            if (ACTION_INFO_RECEIVER.equals(action)) {
                infoGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exposes the grid so callers can reach its child views or adapter directly.
     */
    public AdapterView getAdapterView() {
        return info_gridview;
    }
}
