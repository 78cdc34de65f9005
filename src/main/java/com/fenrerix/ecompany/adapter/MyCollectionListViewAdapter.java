/*
 * Shows the user's collected articles or notices, chosen by the type passed to the constructor,
 * and lets the heart button on each row toggle the collection. Rows come from getCollectionData
 * through refreshNew and refreshHeader, while refreshFooter adds nothing. A click runs the collect
 * call on mApp's executor and posts the result as a Message to handler. There the row is found by
 * id, updated and removed from mList, the list is redrawn, and a toast shows the server's message.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.NoticeModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.ToastWithAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏---文章、公告的收藏
 */
public class MyCollectionListViewAdapter extends MyBaseAdapter {
	/**
	 * Used only to give the collection API calls the page name.
	 */
	private BaseFragment fragment;
	private Context context;
	/** 数据类型 */
	private int type;
	// 布局类型
	private final int TYPE_COUNT = 2;
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_NOTICE = 1;
	/** 文章收藏状态更新 */
	private static final int MESSAGE_1 = 1;
	/** 公告收藏状态更新 */
	private static final int MESSAGE_2 = 2;
	/** 当前点击文章的下标 */
	private int mPosition;
	/**
	 * Reassigned on every getView call; each row keeps its own holder in its view tag, so this
	 * field only points at the last bound row.
	 */
	private ViewHolder holder;
	/**
	 * No Looper is passed, so messages are handled on the thread that constructed the adapter,
	 * which lets handleMessage change mList and views after the worker thread posts its result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Null when the API call gave no result; both cases then show the fixed failure text.
			final Model model = (Model) msg.obj;

			switch (msg.what) {
			case MESSAGE_1:
				View view = LayoutInflater.from(context).inflate(
						R.layout.article_collect_layout, null);
				TextView toast_title = (TextView) view
						.findViewById(R.id.toast_title);
				if (model != null) {
					int status = model.getStatus();
					String message = model.getMsg();
					// 1 means the server accepted the collect or cancel request.
					if (status == 1) {
						// arg1 is the news id the request was for. Its row is found again, since
						// another result may have removed a row above it.
						for (int i = 0; i < mList.size(); i++) {
							if (((ArticleModel) mList.get(i)).getNews_id() == msg.arg1) {
								mPosition = i;
							}
						}
						// If no row matched the id, mPosition still holds the position stored by
						// the click. The message text, not the status, sets the check state: the
						// collected string gives true, the dis_collect string gives false, and any
						// other text leaves it unchanged.
						ArticleModel art = (ArticleModel) mList
								.get(mPosition);

						// 如果成功,则更改该条数据的状态
						if (context.getResources().getString(R.string.collected)
								.equals(message)) {
							art.setCheckState(true);
						} else if (context.getResources().getString(
								R.string.dis_collect).equals(message)) {
							art.setCheckState(false);
						}
						// 从列表中移除该条数据
						mList.remove(mPosition);
						// Redraws the list so the removed row disappears.
						notifyDataSetChanged();
					}
					toast_title.setText(message);
				} else {
					toast_title.setText("收藏或取消收藏失败!");
				}
				// A new toast layout is inflated for each result, so toast_title is set on that
				// fresh view before it is shown.
				ToastWithAnimation.makeText(context, view, 2, null);
				break;
			case MESSAGE_2:
				View views = LayoutInflater.from(context).inflate(
						R.layout.article_collect_layout, null);
				TextView toast_titles = (TextView) views
						.findViewById(R.id.toast_title);
				if (model != null) {
					int status = model.getStatus();
					toast_titles.setText(model.getMsg());
					// 如果收藏成功,或取消收藏成功 status ＝ 1
					if (status == 1) {
						// arg1 is the notice id, whose row is found again since an earlier
						// removal or a reload may have moved it. arg2 is the notice type from
						// before the toggle: 1 becomes 0, and any other value becomes 1.
						int pos = 0;
						for (int i = 0; i < mList.size(); i++) {
							// If no id matches, pos stays 0 and the first row is updated and
							// removed.
							if (((NoticeModel) getItem(i)).getId() == msg.arg1) {
								pos = i;
							}
						}
						int collectStatus = msg.arg2;
						if (1 == collectStatus) {
							((NoticeModel) getItem(pos)).setType(0);
						} else {
							((NoticeModel) getItem(pos)).setType(1);
						}
						// 从列表中移除该条数据
						mList.remove(pos);
						notifyDataSetChanged();
					}
				} else {
					toast_titles.setText("收藏或取消收藏失败!");
				}
				ToastWithAnimation.makeText(context, views, 2, null);
				break;
			}
		}
	};

	public MyCollectionListViewAdapter(Context context, BaseFragment fragment,
			int type, List<Model> list) {
		super(fragment, list);
		this.fragment = fragment;
		this.context = context;
		this.type = type;
	}

	@Override
	public List<Model> refreshNew() {
		// Both refresh paths fetch the whole collection again for the adapter's type.
		return getCollectionData();
	}

	@Override
	public List<Model> refreshHeader(Model item, int size) {
		return getCollectionData();
	}

	@Override
	public List<Model> refreshFooter(Model item, int size) {
		// Returns no rows, so loading more never adds items; the collection comes from a single
		// fetch.
		return new ArrayList<Model>();
	}

	/**
	 * 获取收藏信息
	 */
	private List<Model> getCollectionData() {
		List<Model> list = new ArrayList<Model>();
		// Any type other than the two constants returns the empty list created above.
		switch (type) {
		case TYPE_NEWS:
			list = Api.getUserCollectedNews(context, fragment.getPageName());
			break;
		case TYPE_NOTICE:
			list = Api.getUserCollectedNotice(context, fragment.getPageName());
			break;

		default:
			break;
		}
		return list;
	}

	@Override
	public void addHeadList(List<Model> list) {
		super.addHeadListWay2(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so one is inflated and its holder
		// filled; otherwise the holder saved in the tag is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = initConvertView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindDataToView(position, holder);
		return convertView;
	}

	/**
	 * 设置数据
	 */
	private void bindDataToView(final int position, ViewHolder holder) {
		switch (type) {
		case TYPE_NEWS:
			final ArticleModel model = (ArticleModel) mList.get(position);
			List<String> imgs = model.getAttach();
			// An article with no attachments passes null to displayImage; otherwise only the first
			// attachment is shown.
			if (null == imgs || imgs.isEmpty()) {
				mApp.displayImage(null, holder.collect_img);
			} else {
				mApp.displayImage(imgs.get(0), holder.collect_img);
			}
			holder.collect_title.setText(model.getTitle());
			holder.collect_time.setText(DateUtil.stamp2humanDate(model
					.getAudit_time()));
			if (model.isCheckState()) {
				// 已经被添加到我的收藏
				holder.collect_state
						.setImageResource(R.mipmap.collection_like_on);
			} else {
				// 没有被添加到我的收藏
				holder.collect_state
						.setImageResource(R.mipmap.collection_like_off);
			}
			// Set again on every bind because rows are recycled; the listener captures this
			// binding's model and position.
			holder.collect_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int newsId = model.getNews_id();
					// Stored so handleMessage can fall back to it when the id lookup finds no row.
					mPosition = position;
					newsCollectOrCancel(newsId);
				}
			});

			break;
		case TYPE_NOTICE:
			final NoticeModel notice = (NoticeModel) getItem(position);
			holder.notice_title.setText(notice.getNotice_title());
			String time = notice.getTime();
			// Keeps only the first 10 characters, so a 19-character value is cut to 10; empty or
			// shorter strings are shown unchanged.
			if (!TextUtils.isEmpty(time) && time.length() >= 10) {
				time = time.substring(0, 10);
			}
			holder.notice_time.setText(time);
			// A notice type of 1 is shown as collected, and any other value as not collected.
			if (1 == notice.getType()) {
				holder.notice_collect
						.setImageResource(R.mipmap.collection_like_on);
			} else {
				holder.notice_collect
						.setImageResource(R.mipmap.collection_like_off);
			}
			holder.notice_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeCollectOrCancel(notice, position);
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Inflates the layout for the adapter's type and caches its child views in holder; only
	 * TYPE_NEWS and TYPE_NOTICE inflate a layout.
	 */
	private View initConvertView(View convertView, ViewHolder holder) {
		switch (type) {
		case TYPE_NEWS:
			convertView = mInflater
					.inflate(R.layout.my_collection_list_item, null);
			holder.collect_img = (ImageView) convertView
					.findViewById(R.id.collect_img);
			holder.collect_title = (TextView) convertView
					.findViewById(R.id.collect_title);
			holder.collect_time = (TextView) convertView
					.findViewById(R.id.collect_time);
			holder.collect_state = (ImageButton) convertView
					.findViewById(R.id.collect_state);
			break;
		case TYPE_NOTICE:

			convertView = mInflater.inflate(R.layout.list_item_mycollect_notice,
					null);

			holder.notice_time = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.notice_title = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.notice_collect = (ImageButton) convertView
					.findViewById(R.id.collect_img);
			break;

		default:
			break;
		}

		// The tag lets getView reuse this holder when the view is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 公告收藏或取消收藏
	 */
	private void noticeCollectOrCancel(final NoticeModel notice, final int pos) {
		// The API call runs on mApp's executor; its result reaches the views only through handler.
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Model model = Api.collectAdvice(String.valueOf(notice.getId()),
						notice.getNotice_title(), notice.getType(),
						notice.getTime(), notice.getNotice_link(), context);
				Message msg = Message.obtain();
				msg.what = MESSAGE_2;
				msg.obj = model;
				// The id lets handleMessage find the row again, even if rows have moved since the
				// click.
				msg.arg1 = notice.getId();
				msg.arg2 = notice.getType();
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 文章收藏或取消收藏
	 * 
	 * @param newsID
	 */
	private void newsCollectOrCancel(final int newsID) {
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Model model = Api.collectOrDiscollect(newsID,
						2, context);
				Message msg = Message.obtain();
				msg.what = MESSAGE_1;
				msg.obj = model;
				msg.arg1 = newsID;
				// The id is carried so handleMessage can find the row again rather than trust the
				// clicked position.
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Every row has the adapter's single type, so a recycled view always has the layout that
		// initConvertView built for it.
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Holds views for both layouts; only the group for the adapter's type is filled, and the other
	 * stays null.
	 */
	static class ViewHolder {
		// 文章
		ImageView collect_img;
		TextView collect_title;
		TextView collect_time;
		ImageButton collect_state;
		// 公告
		TextView notice_title;
		TextView notice_time;
		ImageButton notice_collect;
	}
}
