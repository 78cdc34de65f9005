/*
 * Full-screen image viewer that reads a list of local paths or URLs from the intent extra
 * image_urls and shows them one per page in a ViewPager built in code. The pager opens at the
 * position in image_index. Each page is an ImageView loaded through MyApplication.displayImage,
 * and tapping any image closes the activity.
 */
package com.fenrerix.ecompany.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.fenrerix.ecompany.application.MyApplication;

import java.util.List;

/**
 * 看大图：显示 image_urls 中的图片，从第 image_index 张开始，点击关闭
 */
public class ImageWatcher extends Activity {
	private List<String> urls;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView at the end of onCreate, since Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing image_urls extra gives zero pages instead of a crash.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageWatcher.this);
				String url = urls.get(position);
				MyApplication.mApp.displayImage(url.startsWith("/") ? "file://" + url : url, image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so the index applies; without the extra the pager opens on the
		// first image.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
