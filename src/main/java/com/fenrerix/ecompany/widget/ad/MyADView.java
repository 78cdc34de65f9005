/*
 * Shows a paging banner of ModelBanner items that advances on a timer and opens the matching
 * article when a picture is tapped. setData swaps in the list, installs a fresh adapter and
 * restarts the timer. The next runnable moves one page forward, wrapping to the first, and reposts
 * itself every transformerDelay milliseconds. The adapter builds one ImageView per page on demand
 * and removes it when the pager drops it.
 */
package com.fenrerix.ecompany.widget.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ModelBanner;
import com.fenrerix.ecompany.model.SendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每隔 transformerDelay 毫秒翻到下一张，点击打开对应的文章
 */
public class MyADView extends FrameLayout {
	private final ViewPager pager;
	/**
	 * Replaced by setData; every item must be a ModelBanner, as the adapter casts it.
	 */
	private List<Model> data = new ArrayList<Model>();
	private int transformerDelay = 3000;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nowhere to move, but the runnable still reposts so
			// the cycle keeps going.
			if (data.size() > 1) {
				// Wraps around: with 3 pages, from index 2 it goes to (2 + 1) % 3 = 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
			}
			postDelayed(this, transformerDelay);
		}
	};

	public MyADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Read at each repost, so a change applies from the next scheduled advance, not the one
	 * already pending.
	 */
	public void setTransformerDelay(int delay) {
		transformerDelay = delay;
	}

	/** 翻页动画的时长，此处翻页不带动画 */
	public void setTransformDuration(int duration) {
	}

	public void setData(List<Model> list) {
		data = list == null ? new ArrayList<Model>() : list;
		pager.setAdapter(new BannerAdapter());
		// Dropping any pending advance first means calling setData twice leaves one timer running,
		// not two.
		removeCallbacks(next);
		postDelayed(next, transformerDelay);
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ModelBanner banner = (ModelBanner) data.get(position);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setContentDescription(banner.getTitle());
			MyApplication.mApp.displayImage(banner.getImage(), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SendData sendData = new SendData();
					sendData.setNewsID(banner.getNews_id());
					sendData.setWhatPage(0);
					Bundle bundle = new Bundle();
					bundle.putSerializable("send_activity", sendData);
					MyApplication.startActivity(getContext(), ReadArticle.class, bundle);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
