/*
 * Shows two child pages, ReadFragment and InfomationFragment, in a ViewPager and keeps it in step
 * with a two-button RadioGroup, while two header image buttons open other activities. initView
 * looks up the four views and initListener wires them, so initView has to run first or the
 * listeners would be set on null fields. Button ids and pages are tied only by position in the
 * buttons list, which must follow the order the fragments are added.
 */
package com.fenrerix.ecompany.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.PersonalCenter;
import com.fenrerix.ecompany.activity.SearchArticleAndStocks;
import com.fenrerix.ecompany.adapter.ViewPagerAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐主页面：在阅读与资讯两个子页面之间切换
 */

public class RecommendFragment extends BaseFragment {

    private RadioGroup recomm_radio;
    private ImageButton r_left_button;
    private ImageButton r_right_button;
    private ViewPager recomm_viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageName("推荐页面");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initView(View v) {
        r_left_button = (ImageButton) v.findViewById(R.id.r_left_button);
        r_right_button = (ImageButton) v.findViewById(R.id.r_right_button);
        recomm_radio = (RadioGroup) v.findViewById(R.id.recomm_radio);
        recomm_viewpager = (ViewPager) v.findViewById(R.id.recomm_viewpager);
    }

    @Override
    protected void initListener() {
        r_left_button.setOnClickListener(clickListener);
        r_right_button.setOnClickListener(clickListener);
        // Checking a button moves the pager to that button's position in buttons, so read shows
        // page 0 and information shows page 1.
        recomm_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                recomm_viewpager.setCurrentItem(buttons.indexOf(checkedId));
            }
        });
        // The pages go through getChildFragmentManager because they live inside this fragment
        // rather than directly in the activity.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ReadFragment());
        fragments.add(new InfomationFragment());
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),fragments);
        recomm_viewpager.setAdapter(pagerAdapter);
        recomm_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks its button, which fires onCheckedChanged and asks for
                // the same page again; the exchange settles after one round because both sides
                // already agree.
                recomm_radio.check(buttons.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter and both listeners are attached, so checking read here also puts
        // the pager on page 0.
        recomm_radio.check(buttons.get(0));
    }

    /**
     * Assigned at construction, before initListener uses it, even though it is written below that
     * method; list position equals page index.
     */
    List<Integer> buttons = Arrays.asList(R.id.read,R.id.information);
    /**
     * Both cases open an activity with no extra data; any other view id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.r_left_button://个人中心页
                    MyApplication.startActivity(getContext(), PersonalCenter.class,null);
                    break;
                case R.id.r_right_button://搜索页
                    MyApplication.startActivity(getContext(), SearchArticleAndStocks.class,null);
                    break;
                default:
                    break;
            }
        }
    };

}
