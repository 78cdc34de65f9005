/*
 * Drives the information channel grid: one cell per channel from the server, plus a locally built
 * final cell that only shows a notice. refreshNew fetches the channels and appends that final
 * entry, and getView styles the last position differently and ignores taps on it. A red badge on a
 * cell's title reflects a boolean stored under the channel id in the "save_has_new" preferences.
 * Tapping a normal cell removes that flag, redraws the grid, broadcasts MainActivity.R_INFO and
 * opens ReadArticle for the channel.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.InfomationFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.InformationModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.badgeview.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯频道adapter
 */
public class InfoGridViewAdapter extends MyBaseAdapter {
	private Context context;
	/**
	 * Preferences named "save_has_new", where each key is a channel id string and a true value
	 * means the badge is shown.
	 */
	private SharedPreferences sp;
	private InfomationFragment fragment;

	public InfoGridViewAdapter(BaseFragment fragment, List<Model> list, Context context) {
		super(fragment, list);
		this.context = context;
		// Cast to InfomationFragment, which supplies the page name and the adapter view.
		this.fragment = (InfomationFragment) fragment;
		sp = SharePreferUtil.getMySharedPreference(context, "save_has_new");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.info_grid_view_layout, null);
			holder.info_pic = (ImageView) convertView.findViewById(R.id.info_pic);
			holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
			holder.info_time = (TextView) convertView.findViewById(R.id.info_time);
			holder.notice_news = (ImageView) convertView.findViewById(R.id.notice_news);
			// Each inflated cell gets its own badge, an 8dp square pinned to the title's
			// top-right, created once and reused with the holder.
			holder.badgeView = new BadgeView(context);
			holder.badgeView.setTargetView(holder.info_title);
			int wh = UIUtil.dip2px(context, 8);
			holder.badgeView.setWidth(wh);
			holder.badgeView.setHeight(wh);
			holder.badgeView.setBadgeMargin(0, 0, 0, 0);
			holder.badgeView.setHideOnNull(false);
			holder.badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InformationModel model = (InformationModel) mList.get(position);
		mApp.displayImage(model.getIcon(), holder.info_pic); // 图片
		holder.info_title.setText(model.getTitle()); // 标题
		holder.info_time.setText(DateUtil.stamp2humanDate(model.getNews_audit_time())); // 时间
		// Odd positions have their time right-aligned and even ones left-aligned; position 3 goes
		// right and position 4 left.
		if (position % 2 == 1) {
			holder.info_time.setGravity(Gravity.RIGHT);
		} else {
			holder.info_time.setGravity(Gravity.LEFT);
		}
		// The last position holds the placeholder appended by refreshNew, shown with gray 14sp
		// text, the small logo and no time, notice icon or badge.
		if (position == mList.size() - 1) {
			holder.info_title.setTextColor(context.getResources().getColor(R.color.text_666666));
			holder.info_title.setTextSize(14);

			holder.info_time.setVisibility(View.GONE);
			holder.notice_news.setVisibility(View.GONE);
			holder.info_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.info_pic.setImageResource(R.mipmap.little_gray_logo);
			holder.badgeView.setVisibility(View.GONE);
		} else {
			// A recycled view of the local entry gets the normal styling back, as in the layout.
			holder.info_title.setTextColor(context.getResources().getColor(R.color.black));
			holder.info_title.setTextSize(16);
			holder.info_time.setVisibility(View.VISIBLE);
			holder.notice_news.setVisibility(View.VISIBLE);
			holder.info_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The badge follows the stored flag for this channel id; a missing key counts as
			// false.
			if (showRedRound(String.valueOf(model.getNews_intelligence_id()))) {
				holder.badgeView.setVisibility(View.VISIBLE);
			} else {
				holder.badgeView.setVisibility(View.GONE);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder cell at the end does nothing when tapped.
				if (position != mList.size() - 1) {
					InformationModel model = (InformationModel) mList.get(position);
					// The flag is cleared before opening the channel so the badge is already gone
					// on return.
					clearRedRound(String.valueOf(model.getNews_intelligence_id()));
					Bundle bundle = new Bundle();
					SendData sendData = new SendData();
					sendData.setImgUrl(model.getIcon());
					sendData.setWhatPage(1);
					sendData.setShowChannel(1000);
					sendData.setIntelligenceID(model.getNews_intelligence_id());
					sendData.setCenterTitle(model.getTitle());
					// Channel id 1 is sent with news type 1 and every other id with news type 2.
					if(1==model.getNews_intelligence_id()){
						sendData.setNewsType(1);
					}else{
						sendData.setNewsType(2);
					}
					bundle.putSerializable("send_activity", sendData);
					MyApplication.startActivity(context, ReadArticle.class, bundle);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView info_pic;
		BadgeView badgeView;
		TextView info_title;
		TextView info_time;
		ImageView notice_news;
	}

	@Override
	public List<Model> refreshNew() {
		List<Model> list = new ArrayList<Model>();
		List<Model> models = Api.getInformation(fragment.getPageName(),context);
		// The placeholder is added only when the server returned at least one channel; a null or
		// empty result gives an empty list.
		if (models != null && !models.isEmpty()) {
			list.addAll(models);
			InformationModel localModel = new InformationModel();
			localModel.setTitle("更多栏目 敬请期待");
			list.add(localModel);
		}

		return list;
	}

	@Override
	public void addHeadList(List<Model> list) {
		super.addHeadListWay2(list);
	}

	@Override
	public List<Model> refreshHeader(Model item, int pager) {
		return null;
	}

	@Override
	public List<Model> refreshFooter(Model item, int pager) {
		return null;
	}

	private boolean showRedRound(String id) {
		// Returns false for an id that has never been stored.
		return sp.getBoolean(id, false);
	}

	/**
	 * Removes the flag, commits it synchronously, redraws the cells so the badge disappears, then
	 * broadcasts MainActivity.R_INFO.
	 */
	private void clearRedRound(String id) {
		SharedPreferences.Editor spEditor = SharePreferUtil.getMyEditor(context, "save_has_new");
		spEditor.remove(id);
		spEditor.commit();
		notifyDataSetChanged();
		Intent sticker = new Intent(MainActivity.R_INFO);
		context.sendBroadcast(sticker);
	}
	
	@Override
	protected AdapterView getAdapterView() {
		return fragment.getAdapterView();
	}

}
