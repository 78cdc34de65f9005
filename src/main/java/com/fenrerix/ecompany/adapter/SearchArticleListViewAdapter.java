/*
 * Backs the combined search screen's list. A refresh builds rows from the local stock table and a
 * server article search, and getView draws each row as a section header, a stock with a follow
 * button, or an article. Rows come as a header marker followed by matching stocks, then another
 * header followed by articles. Each section appears only when it has items. Tapping a stock's
 * button edits the local table directly when logged out. When logged in, it sends a follow request
 * on the app executor, and a MyHandler on the UI thread applies the reply to the row flag and the
 * local table.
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
import com.fenrerix.ecompany.activity.SearchArticleAndStocks;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.MyDBHelper;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleListViewAdapter extends MyBaseAdapter {

	private SearchArticleAndStocks activity;
	private static final int TYPE_COUNT = 3;
	private static final int FIRST_TYPE = 0;
	private static final int SECOND_TYPE = 1;
	private static final int THIRD_TYPE = 2;
	private Context context;
	private OperateMyStockTable operateMyStockTable;
	/**
	 * Replaced on each logged-in click; collectStock copies it at call time, so a later click
	 * cannot redirect an earlier reply.
	 */
	private MyHandler handler;
	private static final int MESSAGE_1 = 1;
	/**
	 * Reused by every getView call; it only carries the holder from lookup to binding and holds
	 * nothing between calls.
	 */
	private ViewHolder holder;
	private int length;

	public SearchArticleListViewAdapter(BaseActivity activity,
			List<Model> list, Context context) {
		super(activity, list);
		this.context = context;
		// The cast requires the hosting screen to be a SearchArticleAndStocks, which supplies the
		// page name sent with the article search.
		this.activity = (SearchArticleAndStocks) activity;
		new MyDBHelper(context);
		operateMyStockTable = new OperateMyStockTable(context);
	}

	@Override
	public void doRefreshNew() {
		super.doRefreshNew();
	}

	@Override
	public List<Model> refreshNew() {
		return getSearchResult();
	}

	@Override
	public List<Model> refreshHeader(Model item, int index) {
		return null;
	}

	@Override
	public List<Model> refreshFooter(Model item, int index) {
		return null;
	}

	/**
	 * Row order matters to bindDataToVIew: with matches for both, e.g. [header, stock, stock,
	 * header, article, article], the first header gets the stock title because the row after it is
	 * a stock. Each header is added only together with at least one item, so the row after a
	 * header always exists.
	 */
	private List<Model> getSearchResult() {
		List<Model> list = new ArrayList<Model>();
		// 需要搜索的股票名字
		String stockQuery = getContent();
		// The table name depends on login state and is the same table that addStock and
		// deleteStock write to.
		List<Model> stockList = new OperateMyStockTable(context).searchStock(stockQuery,
				mApp.IsLogin() ? "my_stock_table"
						: "no_log_stock_table", 3);
		if (!stockList.isEmpty()) {
			list.add(new BlankModel());
			list.addAll(stockList);
		}

		// Articles are only requested for a non-empty query, and a null or empty result leaves the
		// article section out, header included.
		String query = getContent();
		// 需要自己的服务器搜索文章
		if (!TextUtils.isEmpty(query)) {
			List<Model> searchNewsList = Api.searchNews(query, 2,
					activity.getPageName(), context);
			if (searchNewsList != null && !searchNewsList.isEmpty()) {
				list.add(new BlankModel());
				list.addAll(searchNewsList);
			}
		}
		return list;
	}

	private void addStock(StockModel stock) {

		operateMyStockTable.addMyStock(stock,
				mApp.IsLogin() ? "my_stock_table"
						: "no_log_stock_table");

	}

	private void deleteStock(StockModel stockModel) {

		operateMyStockTable
				.deleteMyStock(stockModel,
						mApp.IsLogin() ? "my_stock_table"
								: "no_log_stock_table");

	}

	@Override
	public void addHeadList(List<Model> datas) {
		super.addHeadListWay2(datas);
	}

	/**
	 * Maps rows by class: header markers, stock rows and articles get types 0 to 2, which must
	 * stay below TYPE_COUNT; any other model falls back to the base adapter's type.
	 */
	public int getItemViewType(int position) {

		Model model = (Model) getItem(position);
		if (model instanceof BlankModel) {
			return FIRST_TYPE;
		} else if (model instanceof BaseStockInfo) {
			return SECOND_TYPE;
		} else if (model instanceof ArticleModel) {
			return THIRD_TYPE;
		}
		return super.getItemViewType(position);
	}

	public int getViewTypeCount() {

		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		// ListView only hands back a recycled view of the same type, so the tagged holder already
		// has the fields that type needs.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initConvertView(type, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindDataToVIew(holder, position, type);
		return convertView;
	}

	private void bindDataToVIew(ViewHolder holder, final int position,
			final int type) {

		Model model = mList.get(position);
		switch (type) {

		case FIRST_TYPE:
			// A header at position 0 followed by a stock row titles the stock section; any other
			// header, including position 0 when there are no stocks, titles the article section.
			if (position == 0 && mList.get(1) instanceof BaseStockInfo) {
				holder.item_title.setText("股票");
			} else {
				holder.item_title.setText("快讯/文章");
			}
			break;
		case SECOND_TYPE:

			final BaseStockInfo baseStockInfo = (BaseStockInfo) model;
			holder.stock_name.setText(baseStockInfo.getStockName());
			holder.stock_code.setText("(" + baseStockInfo.getStockCode() + ")");
			if (baseStockInfo.isAdd()) {
				holder.add_or_delete
						.setImageResource(R.mipmap.icon_delete_gegu);
			} else {
				holder.add_or_delete.setImageResource(R.mipmap.icon_like_red);
			}

			// The copy handed to the local table has push state 0 and the add flag as it was at
			// bind time.
			final StockModel stockModel = new StockModel();
			stockModel.setStockName(baseStockInfo.getStockName());
			stockModel.setStockCode(baseStockInfo.getStockCode());
			stockModel.setStockFullLetter(baseStockInfo.getStockFullLetter());
			stockModel.setStockLetter(baseStockInfo.getStockLetter());
			stockModel.setPushState(0);
			stockModel.setAdd(baseStockInfo.isAdd());

			// The listener is attached once per button and reads these tags at click time, so a
			// recycled button acts on the row it is currently bound to, not the row it was first
			// made for.
			holder.add_or_delete.setTag(R.id.stock_code, stockModel);
			holder.add_or_delete.setTag(R.id.BaseStockInfo, baseStockInfo);
			if (!holder.add_or_delete.hasOnClickListeners()) {

				holder.add_or_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final StockModel stockModel = (StockModel) v
								.getTag(R.id.stock_code);
						final BaseStockInfo model = (BaseStockInfo) v
								.getTag(R.id.BaseStockInfo);

						// Logged in, the click only sends a request: is_cancel 2 follows a stock
						// not yet added and 1 cancels one already added, and the row changes only
						// when a successful reply arrives.
						if (mApp.IsLogin()) {
							handler = new MyHandler(stockModel, model);
							if (!stockModel.isAdd()) {
								//网络请求
								collectStock(stockModel.getStockCode(),
										1, 2);
							} else {
								collectStock(stockModel.getStockCode(),
										1, 1);
							}
						} else {
							// Logged out, the change is applied locally at once and the list
							// redrawn so the icon flips.
							if (!model.isAdd()) {
								addStock(stockModel);
								model.setIsAdd(true);
								ToastUtils.showToast(R.string.stock_collect);
							} else {
								deleteStock(stockModel);
								model.setIsAdd(false);
								ToastUtils.showToast(R.string.stock_discollect);
							}
							notifyDataSetChanged();
						}

					}

				});
			}
			break;

		case THIRD_TYPE:

			ArticleModel articleModel = (ArticleModel) model;

			List<String> photos = articleModel.getAttach();
			String photoUrl = "";
			// Only the first attachment is shown; without attachments an empty string is passed as
			// the image address.
			if (photos != null && !photos.isEmpty()) {
				photoUrl = photos.get(0);
			}

			MyApplication.mApp.displayImage(photoUrl, holder.article_pic);
			holder.article_title.setText(articleModel.getTitle());
			break;

		}
	}

	/**
	 * Inflates the layout for the type and fills only that type's holder fields; the holder is
	 * stored as the view's tag for getView to fetch on reuse.
	 */
	private View initConvertView(int type, ViewHolder holder) {

		View convertView = null;

		switch (type) {

		case FIRST_TYPE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_item_title, null);
			holder.item_title = (TextView) convertView
					.findViewById(R.id.sear_item_title);
			break;

		case SECOND_TYPE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_stock_item_layout, null);
			holder.stock_name = (TextView) convertView
					.findViewById(R.id.stock_name);
			holder.stock_code = (TextView) convertView
					.findViewById(R.id.stock_code);
			holder.add_or_delete = (ImageButton) convertView
					.findViewById(R.id.add_or_delete);
			break;

		case THIRD_TYPE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_article_article_item_layout, null);
			holder.article_pic = (ImageView) convertView
					.findViewById(R.id.article_pic);
			holder.article_title = (TextView) convertView
					.findViewById(R.id.article_title);
			break;

		default:
			break;
		}
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Shared by all three row types; in any holder only the fields of the type it was inflated for
	 * are set.
	 */
	static class ViewHolder {

		TextView item_title;
		TextView stock_code;
		TextView stock_name;
		ImageButton add_or_delete;

		ImageView article_pic;
		TextView article_title;

	}

	/**
	 * 自选股添加或删除接口
	 *
	 * @param code为股票代码
	 * @param type为板块类型
	 * @param is_cancel为1取消关注
	 *            2添加关注
	 */
	private void collectStock(final String code, final int type,
			final int is_cancel) {
		// The request runs on the app executor, off the UI thread. The result, or null on failure,
		// is posted to the handler of the click that sent it.
		final MyHandler resultHandler = handler;
		mApp.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				Model model = Api.collectStock(code, type, is_cancel, activity);
				Message msg = Message.obtain();
				msg.what = MESSAGE_1;
				msg.obj = model;
				resultHandler.sendMessage(msg);

			}

		});
	}

	/**
	 * Created inside the click listener on the UI thread, so the no-argument Handler constructor
	 * binds it to the main looper and handleMessage may touch views. It keeps the two models of
	 * the clicked row.
	 */
	private class MyHandler extends Handler {

		private StockModel stockModel;
		private BaseStockInfo model;

		public MyHandler(StockModel stockModel, BaseStockInfo model) {
			this.stockModel = stockModel;
			this.model = model;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				Model model = (Model) msg.obj;
				if (model != null) {
					// Only status 1 changes state; any other status just shows the server's
					// message.
					int status = model.getStatus();
					if (status == 1) {
						StockModel modelStock = (StockModel) operateMyStockTable
								.getStockByAllStock(stockModel.getStockCode(),
										"my_stock_table");
						// The flip follows the row's current flag rather than the sent is_cancel
						// value. It mirrors the change into my_stock_table using the full record
						// fetched from that table by code.
						if (this.model.isAdd()) {
							this.model.setIsAdd(false);
							operateMyStockTable.deleteMyStock(modelStock,
									"my_stock_table");
						} else {
							this.model.setIsAdd(true);
							operateMyStockTable.addMyStock(modelStock,
									"my_stock_table");
						}
						notifyDataSetChanged();
					}

					ToastUtils.showToast(model.getMsg());
				} else {
					ToastUtils.showToast("收藏或者取消失败");
				}

				break;
			}
		}

	}
}
