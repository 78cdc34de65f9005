/*
 * Pager adapter that serves fragments straight from a list given at construction: page n is the
 * list's nth fragment, and the page count is the list's size.
 */
package com.fenrerix.ecompany.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一页一个碎片
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, so the caller's later changes show up, and a position past the end throws
	 * from get.
	 */
	private final List<? extends Fragment> fragments;

	public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
