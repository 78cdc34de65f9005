/*
 * Backs a list whose first row is a news item and whose remaining rows are its comments, or a
 * single "no comments" row when there are none. The refresh methods rebuild the list from the news
 * detail plus the first comment page, while refreshFooter fetches the comments that follow the
 * given item's max_id. getView chooses one of three layouts from the row's position and model
 * class, and reuses recycled rows through a ViewHolder stored as the view tag. Six-digit stock
 * codes in parentheses in the news text become clickable spans that look the code up in the local
 * stock table and open the stock detail screen.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.ImageModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.TagModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.BitmapUtils;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.textview.AutoSplitTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 3个layout 1.快讯内容 2.评论 3.无评论（最后没有评论时）
 */
public class CommentListViewAdapter extends MyBaseAdapter {
	/**
	 * Used as the Context for inflating, image loading and starting activities, and as the page
	 * name passed to the API calls.
	 */
	private BaseActivity activity;

	/**
	 * Supplies the news_id used in every request; the row drawn at position 0 is the freshly
	 * fetched detail, not this object.
	 */
	private EXianModel eXianModel;

	private final static int TYPE_COUNT = 3;

	private final static int FIRST_TYPE = 0;
	private final static int SECOND_TYPE = 1;
	private final static int THIRD_TYPE = 2;

	/**
	 * Queried only when a stock-code span is clicked, to resolve the code to a stored stock.
	 */
	private OperateMyStockTable operateMyStockTable;

	public CommentListViewAdapter(BaseActivity activity, List<Model> list,
			EXianModel eXianModel) {
		super(activity, list);
		this.activity = activity;
		this.eXianModel = eXianModel;

		operateMyStockTable = new OperateMyStockTable(activity);
	}

	@Override
	public List<Model> refreshNew() {
		// Both kinds of refresh reload from max_id 0, so the list is rebuilt from the news detail
		// and the first comment page.
		return getData(0);
	}

	@Override
	public List<Model> refreshHeader(Model item, int count) {
		return getData(0);
	}

	@Override
	public List<Model> refreshFooter(Model item, int count) {
		// Returns null when there is no anchor item; otherwise it requests the comments that
		// follow that item's max_id.
		List<Model> list = null;
		if (item != null) {
			p = item.getMax_id();
			list = Api.getCommentList(activity.getPageName(), activity,
					item.getMax_id(), eXianModel.getNews_id() + "", 1);
		}
		return list;
	}

	@Override
	public void addHeadList(List<Model> list) {
		super.addHeadListWay2(list);
	}

	/**
	 * 请求快讯详情及评论，评论为空时添加空白项
	 */
	private List<Model> getData(int max_id) {
		// The result is empty when the detail request returns null, because no comments are
		// fetched in that case.
		List<Model> list = new ArrayList<Model>();
		Model model = Api.getKuaiXunDetails(
				eXianModel.getNews_id(), activity);
		if (model != null) {
			if (model != null) {
				list.add(model);
			}
			List<Model> list1 = Api.getCommentList(activity.getPageName(),
					activity, max_id, eXianModel.getNews_id() + "", 1);
			if (list1 != null && !list1.isEmpty()) {
				list.addAll(list1);
			} else {
				// The BlankModel placeholder is what getItemViewType later maps to the "no
				// comments" layout.
				list.add(new BlankModel());
			}
		}

		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// initConvertView stores the holder as the view tag, which is why the else branch can
			// read it back.
			convertView = initConvertView(type, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so every field a type uses must be reset
		// each time.
		bindDataToView(type, position, holder);
		return convertView;
	}

	private View initConvertView(int type, ViewHolder holder) {
		View convertView = null;
		switch (type) {
		case FIRST_TYPE:
			convertView = mInflater.inflate(R.layout.comment_first_item, null);
			holder.comment_news_content = (AutoSplitTextView) convertView
					.findViewById(R.id.comment_news_content);
			holder.comment_tag_container = (LinearLayout) convertView
					.findViewById(R.id.comment_tag_container);
			holder.comment_img = (ImageView) convertView
					.findViewById(R.id.comment_img);
			break;
		case SECOND_TYPE:
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			holder.comment_head = (ImageView) convertView
					.findViewById(R.id.comment_head);
			holder.comment_name = (TextView) convertView
					.findViewById(R.id.comment_name);

			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.small_icon = (ImageView) convertView
					.findViewById(R.id.small_icon);
			break;
		case THIRD_TYPE:
			convertView = mInflater.inflate(R.layout.view_no_ccomment, null);
			break;
		default:
			break;
		}
		// type always comes from getItemViewType, so it is one of the three cases above.
		convertView.setTag(holder);
		return convertView;
	}

	private void bindDataToView(int type, int position, ViewHolder holder) {
		Model model = null;
		CommentModel commentModel = null;
		EXianModel eXianModel = null;
		switch (type) {
		case FIRST_TYPE:
			eXianModel = (EXianModel) mList.get(position);
			int is_original = eXianModel.getIs_original();
			// The text is built as readable audit time, then the title in 【】, then a fixed source
			// prefix only when is_original is 0, then the body.
			String content = DateUtil.stampToHumanDate(eXianModel
					.getAudit_time())
					+ "【"
					+ eXianModel.getTitle()
					+ "】"
					+ (is_original == 0 ? "e公司讯，" : "")
					+ eXianModel.getContent();
			holder.comment_news_content.setText(content);
			// Replaces the plain text just set with a spannable copy that carries the stock-code
			// links.
			filterStockName(content, holder.comment_news_content);
			// 加载图片
			List<Model> imgs = eXianModel.getAttach();
			if (imgs != null && !imgs.isEmpty()) {

				final List<String> urls = new ArrayList<String>();
				for (Model model2 : imgs) {
					ImageModel m = (ImageModel) model2;
					urls.add(m.getUrl());
				}

				// Only the first attachment is shown and sized, but the click passes every URL to
				// the viewer, opening at index 0.
				final ImageModel im = (ImageModel) imgs.get(0);

				int width = im.getWidth();
				int height = im.getHeight();

				int ww = UIUtil.getWindowWidth(activity);
				// The image is fitted within the window width and a 180 dp height; a null result
				// from the size calculation hides the image.
				int hh = UIUtil.dip2px(activity, 180);

				Point point = BitmapUtils.calculateImgBestSize(ww, hh, width,
						height);
				if (point == null) {
					holder.comment_img.setVisibility(View.GONE);
				} else {
					holder.comment_img.setVisibility(View.VISIBLE);
					Glide.with(activity).load(im.getUrl())
							.override(point.x, point.y)
							.error(R.mipmap.pic_loading)
							.into(holder.comment_img);
					holder.comment_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									ImageWatcher.class);
							// The cast works because urls is an ArrayList, which is Serializable.
							intent.putExtra("image_urls", (Serializable) urls);
							intent.putExtra("image_index", 0);
							activity.startActivity(intent);
						}
					});
				}
			} else {
				holder.comment_img.setVisibility(View.GONE);
			}
			// 加载标签
			List<Model> container_tag = new ArrayList<Model>();
			List<Model> news_tag = eXianModel.getNews_tag();
			List<Model> news_theme_tag = eXianModel.getNews_theme_tag();
			List<Model> news_attr_tag = eXianModel.getNews_attr_tag();
			List<Model> news_company_tag = eXianModel.getNews_company_tag();
			// Tags are merged in the order theme, company, news, then attribute; because loadTag
			// shows only the first two, this order decides which tags appear.
			if (news_theme_tag != null)
				container_tag.addAll(news_theme_tag);
			if (news_company_tag != null)
				container_tag.addAll(news_company_tag);
			if (news_tag != null)
				container_tag.addAll(news_tag);
			if (news_attr_tag != null)
				container_tag.addAll(news_attr_tag);
			// The merged list travels through the container's tag, and loadTag reads it from
			// there.
			holder.comment_tag_container.setTag(container_tag);
			loadTag(holder.comment_tag_container);
			break;
		case SECOND_TYPE:
			model = mList.get(position);
			if (model instanceof CommentModel) {
				commentModel = (CommentModel) model;
				mApp.displayCircleImage(commentModel.getUser_face(),
						holder.comment_head);
				holder.comment_name.setText(commentModel.getUname());
				holder.comment_time.setText(DateUtil
						.stamp2humanDate(commentModel.getAudit_time()));
				holder.comment_content.setText(commentModel.getContent());
				// A verified value of 6 shows the blue badge and 5 shows the orange one; any other
				// value clears the icon, so a recycled row cannot keep an earlier badge.
				if (6 == commentModel.getVerified()) {
					holder.small_icon.setImageResource(R.mipmap.icon_vip_blue);
				} else if (5 == commentModel.getVerified()) {
					holder.small_icon
							.setImageResource(R.mipmap.icon_vip_orange);
				} else {
					holder.small_icon.setImageResource(0);
				}
			}
			break;
		case THIRD_TYPE:
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the widgets of whichever layout the row inflated; the fields for the other layouts
	 * stay null.
	 */
	static class ViewHolder {
		// 快讯
		AutoSplitTextView comment_news_content;
		LinearLayout comment_tag_container;

		ImageView comment_img;

		ImageView comment_head;
		TextView comment_name;
		TextView comment_time;
		TextView comment_content;

		ImageView small_icon;
	}

	private void loadTag(LinearLayout ll_container) {
		List<Model> tags = (List<Model>) ll_container.getTag();
		// Clears tag views left on a recycled row before it adds new ones.
		ll_container.removeAllViews();
		if (tags != null && !tags.isEmpty()) {
			ll_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < tags.size(); i++) {
				// At most two tags are added, each with a 20 px right margin; later entries are
				// iterated but skipped.
				if (i < 2) {
					TagModel tag = (TagModel) tags.get(i);
					TextView iv_tag = (TextView) mInflater.inflate(
							R.layout.tag_layout, null);
					LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					paramas.setMargins(0, 0, 20, 0);
					iv_tag.setLayoutParams(paramas);
					iv_tag.setText(tag.getTitle());
					ll_container.addView(iv_tag);
				}
			}
		} else {
			ll_container.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the news layout; later rows use the placeholder layout for a
		// BlankModel and the comment layout for anything else.
		return position == 0 ? FIRST_TYPE : (getItem(position) instanceof BlankModel) ? THIRD_TYPE
				: SECOND_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * 过滤股票名称以设置点击跳转
	 */
	private void filterStockName(String content, TextView newsContent) {
		if (!TextUtils.isEmpty(content)) {
			// Matches full-width parentheses; pattern1 below matches ASCII ones, so codes written
			// either way are linked.
			Pattern pattern = Pattern.compile("\\（[0-9]{6}\\）");
			Pattern pattern1 = Pattern.compile("\\([0-9]{6}\\)");
			Matcher macher = pattern.matcher(content);
			Matcher macher1 = pattern1.matcher(content);

			SpannableString sp = new SpannableString(content);
			while (macher.find()) {
				// 6位股票代码 去除中文括号 获取 代码
				String stockCode = macher.group().substring(1, 7);
				System.out.println(macher.group() + macher.start() + "---"
						+ macher.end());
				MyClickSpan clickableSpan = new MyClickSpan(stockCode, "",
						activity);
				// Spans are laid on a single SpannableString, so links found by both loops end up
				// on the same text.
				sp.setSpan(clickableSpan, macher.start() + 1, macher.end() - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			while (macher1.find()) {
				// 6位股票代码 去除 () 获取 代码
				String stockCode = macher1.group().substring(1, 7);
				MyClickSpan clickableSpan = new MyClickSpan(stockCode, "",
						activity);
				sp.setSpan(clickableSpan, macher1.start() + 1,
						macher1.end() - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			setClickableSpanForTextView(newsContent, sp);
		}
	}

	/**
	 * 给textView添加spannablestring
	 */
	private void setClickableSpanForTextView(TextView tv, SpannableString sp) {
		tv.setText(sp);
		tv.setTag(tv.getTag());
		tv.setLinkTextColor(activity.getResources().getColor(
				R.color.stock_color));
		// ClickableSpan.onClick is only delivered when the TextView uses LinkMovementMethod.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setFocusable(true);
		tv.setClickable(true);
		tv.setLongClickable(true);
	}

	/**
	 * Carries the code parsed from the text; the name starts empty and is filled from the database
	 * on click.
	 */
	private class MyClickSpan extends ClickableSpan {

		private String stockCode;
		private String stockName;

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		private Context context;

		public MyClickSpan(String stockCode, String stockName, Context context) {
			this.stockCode = stockCode;
			this.stockName = stockName;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Removes the link underline while keeping the link color that super.updateDrawState
			// applies.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// 通过股票代码 从数据库查询该股票信息。如果数据库没有该股票代码说明不存在该股票。就不跳转了。
			BaseStockInfo model = getStockInfo(stockCode);
			// A code that is not in the local table shows a toast and opens nothing; otherwise the
			// stored code and name replace the span's fields.
			if (model == null) {
				ToastUtils.showToast("没有该股票代码");
				return;
			} else {
				stockCode = model.getStockCode();
				stockName = model.getStockName();
			}

			StockModel stock = new StockModel();
			stock.setStockCode(stockCode);
			stock.setStockName(stockName);

			Intent intent = new Intent(context, StockDetailActivity.class);
			Bundle bundle = new Bundle();
			// StockDetailActivity reads the stock from the "send_activity" key.
			bundle.putSerializable("send_activity", stock);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private BaseStockInfo getStockInfo(String stockCode) {
		BaseStockInfo model = operateMyStockTable
				.getStockNameByCode(stockCode);
		return model;
	}
}
