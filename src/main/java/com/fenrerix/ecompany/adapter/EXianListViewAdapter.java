/*
 * Binds the news-flash list: each row shows a timestamped, expandable text, an optional
 * related-item banner, the first tag and the first attached image. getView fills a ViewHolder from
 * an EXianModel and attaches one MyOnClickListener per row, which dispatches on the tapped view's
 * id to open an article, live page or comment screen, or to share. The banner and comment views
 * carry their model in their view tag, so the listener reads its data from the view it receives.
 * All three refresh methods fetch pages through getKuaiXun, using 0 for a fresh start and the
 * given item's max_id to continue.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.Comment;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.EXianFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.ImageModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.RelatedModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.model.TagModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.widget.ExpandableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 快讯
 */
public class EXianListViewAdapter extends MyBaseAdapter {
	/**
	 * Used to start the image viewer, article, live and comment activities and to pass to the
	 * network call.
	 */
	private Context context;

	/**
	 * Kept as a field and reassigned on every getView call, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * The constructor casts the incoming BaseFragment to EXianFragment, so any other fragment type
	 * throws ClassCastException there; it supplies the page name and the activity used for
	 * sharing.
	 */
	private EXianFragment fragment;

	public EXianListViewAdapter(BaseFragment fragment, List<Model> list, Context context) {
		super(fragment, list);
		this.fragment = (EXianFragment) fragment;
		this.context = context;
		mCollapsedStatus = new SparseBooleanArray();
	}

	/**
	 * Handed, together with the row position, to every ExpandableTextView so one array holds the
	 * state for all rows; the constructor replaces it with a new array.
	 */
	private SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in the view tag, so the findViewById lookups run only
		// for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.e_xian_listview_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.news_title = (ExpandableTextView) convertView.findViewById(R.id.news_title);
			viewHolder.move_pic = (ImageView) convertView.findViewById(R.id.move_pic);
			viewHolder.move_desc = (TextView) convertView.findViewById(R.id.move_desc);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.share = (TextView) convertView.findViewById(R.id.share);
			viewHolder.news_move = (RelativeLayout) convertView.findViewById(R.id.news_move);
			viewHolder.pics_container = (ImageView) convertView.findViewById(R.id.pics_container);
			viewHolder.move_tag = (TextView) convertView.findViewById(R.id.move_tag);
			viewHolder.tag_container = (LinearLayout) convertView.findViewById(R.id.tag_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		final EXianModel eXianModel= (EXianModel) mList.get(position);
		// The banner appears only when the related list has at least one entry, and only the first
		// entry is used; otherwise it is hidden so a recycled row does not show stale content.
		if (eXianModel != null && eXianModel.getRelated() != null && eXianModel.getRelated().size() != 0) {
			viewHolder.news_move.setVisibility(View.VISIBLE);
			final RelatedModel relatedModel = (RelatedModel) eXianModel.getRelated().get(0);
			// Only types 2 and 3 have a label. Any other type clears the text the recycled row
			// last held.
			if (relatedModel.getRelated_news_type() == 2) {
				viewHolder.move_tag.setText("深度解读");
			} else if (relatedModel.getRelated_news_type() == 3) {
				viewHolder.move_tag.setText("现场直播");
			} else {
				viewHolder.move_tag.setText("");
			}
			MyApplication.mApp.displayImageWithGlide(relatedModel.getRelated_attach(), viewHolder.move_pic);
			viewHolder.move_desc.setText(relatedModel.getTitle());
			// Read back by MyOnClickListener in the news_move case to choose the target screen.
			viewHolder.news_move.setTag(relatedModel);
		} else {
			viewHolder.news_move.setVisibility(View.GONE);
		}

		// The comment case of MyOnClickListener reads this model back from the view instead of
		// looking it up by position.
		viewHolder.comment.setTag(eXianModel);
		
		//news_tag, news_theme_tag, news_attr_tag, news_company_tag
		List<Model> container_tag = new ArrayList<Model>();
		List<Model> news_tag = eXianModel.getNews_tag();
		List<Model> theme_tag = eXianModel.getNews_theme_tag();
		List<Model> attr_tag = eXianModel.getNews_attr_tag();
		List<Model> company_tag = eXianModel.getNews_company_tag();
		if (theme_tag != null)
			container_tag.addAll(theme_tag);
		
		if (company_tag != null)
			container_tag.addAll(company_tag);
		
		if (news_tag != null)
			container_tag.addAll(news_tag);
		
		if (attr_tag != null)
			container_tag.addAll(attr_tag);
		
		// loadTag takes its data from the container's tag, so the list must be set before the
		// call.
		viewHolder.tag_container.setTag(container_tag);
		loadTag(viewHolder.tag_container);
		// Only the first attachment is drawn, but every URL goes to the viewer on tap.
		List<Model> picsUrl = eXianModel.getAttach();
		if (picsUrl == null || picsUrl.isEmpty()) {
			viewHolder.pics_container.setVisibility(View.GONE);
		} else {
			viewHolder.pics_container.setVisibility(View.VISIBLE);
			loadSinglePhoto(picsUrl, viewHolder.pics_container);

		}
		// The listener captures this row's position, which the share case uses to look up its
		// item.
		MyOnClickListener clickListener = new MyOnClickListener(position, null);
		String time=DateUtil.stampToHumanDate(eXianModel.getAudit_time());
		int is_original=eXianModel.getIs_original();
		// With title "T" and is_original 0, the text is "【T】e公司讯，" followed by the content; any
		// other is_original value drops the middle prefix.
		String content="【"+eXianModel.getTitle()+"】"+(is_original==0? "e公司讯，":"")+eXianModel.getContent();
		viewHolder.news_title.setText(time+" "+content, mCollapsedStatus, position,this,eXianModel.getNews_id(), eXianModel.getIs_red());
		viewHolder.news_move.setOnClickListener(clickListener);
		viewHolder.comment.setOnClickListener(clickListener);
		viewHolder.share.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * 加载单张图片
	 * 
	 * @param photos
	 * @param photo_1
	 */
	private void loadSinglePhoto(final List<Model> photos, ImageView photo_1) {
		// Every attachment is cast to ImageModel; a different Model subtype here throws
		// ClassCastException.
		final List<String> urls = new ArrayList<String>();
		for (Model model : photos) {
			ImageModel imageModel = (ImageModel) model;
			urls.add(imageModel.getUrl());
		}
		// Callers pass a non-empty list; the first element is the image shown.
		mApp.displayImageWithGlide(((ImageModel) photos.get(0)).getUrl(), photo_1);
		
		photo_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageWatcher.class);
				// The viewer always opens at index 0, the image shown in the row.
				intent.putExtra("image_urls", (Serializable) urls);
				intent.putExtra("image_index", 0);
				context.startActivity(intent);
			}
		});
		
	}

	/**
	 * 加载多张图片
	 * 
	 * @param photos
	 * @param many_pic
	 */
	private void loadManyPhoto(final List<String> photos, LinearLayout many_pic) {
		
	}

	/**
	 * 加载Tag
	 * 
	 * @param tag_container
	 */
	private void loadTag(LinearLayout tag_container) {
		// The list comes from the container's tag, set by getView just before the call.
		List<Model> news_tag = (List<Model>) tag_container.getTag();
		// Clearing first keeps a recycled row from piling up tag views from earlier bindings.
		tag_container.removeAllViews();
		if (news_tag == null || news_tag.isEmpty()) {
			tag_container.setVisibility(View.GONE);
		} else {
			tag_container.setVisibility(View.VISIBLE);
			// Only the first merged tag is rendered, cast to TagModel.
			final TagModel tag = (TagModel) news_tag.get(0);
			TextView tv = (TextView) mInflater.inflate(R.layout.tag_layout, null);
			LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 20-pixel right margin sits after the tag text.
			paramas.setMargins(0, 0, 20, 0);
			tv.setLayoutParams(paramas);
			tv.setText(tag.getTitle());
			tag_container.addView(tv);
		}

	}

	/**
	 * One instance serves the banner, comment and share views of a row and branches on the clicked
	 * view's id.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private TextView textView;
		private int position;
		public MyOnClickListener(){}
		public MyOnClickListener(int position,TextView textView) {
			this.position=position;
			this.textView=textView;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_move: {
				RelatedModel relatedModel = (RelatedModel) v.getTag();
				Bundle bundle = new Bundle();
				int type = relatedModel.getRelated_news_type();
				// Type 2 opens ReadArticle and type 3 opens Living; any other type does nothing on
				// tap.
				if (type == 2) {
					SendData sendData = new SendData();
					sendData.setNewsID(relatedModel.getRelated_row_id());
					sendData.setNewsType(0);
					sendData.setCenterTitle("解读");
					sendData.setWhatPage(0);
					bundle.putSerializable("send_activity", sendData);
					MyApplication.startActivity(context, ReadArticle.class, bundle);
				} else if (type == 3) {
					SendData sendData = new SendData();
					sendData.setNewsID(relatedModel.getRelated_row_id());
					sendData.setMoveStatus(relatedModel.getStatus());
					bundle.putSerializable("send_activity", sendData);
					MyApplication.startActivity(context, Living.class, bundle);
				}
				break;
			}
			case R.id.share:
				EXianModel model = (EXianModel) getItem(position);
				BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
				ShareBean shareBean=new ShareBean();
				shareBean.setTitle(model.getTitle());
				shareBean.setType("share_news");
				// Only the content passed through StringUtils.getStringLength100 is shared, along
				// with the title.
				shareBean.setContent(StringUtils.getStringLength100(model.getContent()));
				baseActivity.preformShare(shareBean);
				
				break;
			case R.id.comment:
				EXianModel eXianModel= (EXianModel) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("send_activity", eXianModel);
				MyApplication.startActivity(context, Comment.class, bundle);
				break;
			default:
				break;
			}

		}
	}

	static class ViewHolder {
		ExpandableTextView news_title;
		RelativeLayout news_move;
		ImageView move_pic;
		TextView move_desc;
		TextView move_tag;
		ImageView pics_container;
		TextView share;
		TextView comment;
		LinearLayout tag_container;
	}

	@Override
	public void addHeadList(List<Model> list) {
		// Head insertion goes through the base class's addHeadListWay2.
		super.addHeadListWay2(list);
	}

	@Override
	public List<Model> refreshNew() {
		// A fresh load and a pull at the head both restart from max_id 0; refreshHeader ignores
		// its item and pager.
		return getKuaiXun(0);
	}

	@Override
	public List<Model> refreshHeader(Model item, int pager) {
		return getKuaiXun(0);
	}

	@Override
	public List<Model> refreshFooter(Model item, int pager) {
		// Continues from the max_id carried by the given item, not from a page number.
		return getKuaiXun(item.getMax_id());
	}

	/**
	 * 快讯
	 * 
	 * @param max_id
	 *            第一页为0
	 * @return
	 */
	private List<Model> getKuaiXun(int max_id) {
		return Api.getKuaiXun(max_id,fragment.getPageName(), context);
	}
}
