/*
 * Backs the stock-only search list. A refresh reads the search field, looks up matching stocks in
 * the local table for the current login state, and returns a header marker followed by the
 * matches. getView draws the header and the stock rows, each with a follow button. Logged out, the
 * button edits the local table directly. Logged in, it sends a follow request on the app executor,
 * and a MyHandler applies a successful reply on the UI thread.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStocksListViewAdapter extends MyBaseAdapter {

	private static final int MESSAGE_1 = 1;
	private static int TYPE_COUNT = 2;
	private static int TITLE_TYPE = 0;
	private static int BODY_TYPE = 1;
	private OperateMyStockTable operateMyStockTable;
	/**
	 * Reused by every getView call only to carry the holder from lookup to binding.
	 */
	private ViewHolder holder;
	/**
	 * Replaced on each logged-in click; collectStock copies it at call time so each reply reaches
	 * the handler of its own click.
	 */
	private MyHandler handler;
	private boolean isAdd;
	private Context context;
	/**
	 * The key is read from this field on each refresh, so no query is stored in the adapter.
	 */
	private EditText sear_search_text;

	public SearchStocksListViewAdapter(BaseActivity activity, List<Model> list,
                                       Context context, EditText sear_search_text) {
		super(activity, list);
		operateMyStockTable = new OperateMyStockTable(context);
		this.context = context;
		this.sear_search_text = sear_search_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Title rows inflate the header layout and set no holder fields; their text comes from
			// the layout as is.
			if (type == TITLE_TYPE) {
				convertView = mInflater.inflate(R.layout.search_item_title,
						null);
			} else {
				convertView = mInflater.inflate(
						R.layout.search_stock_item_layout, null);
				holder.stock_name = (TextView) convertView
						.findViewById(R.id.stock_name);
				holder.stock_code = (TextView) convertView
						.findViewById(R.id.stock_code);
				holder.add_or_delete = (ImageButton) convertView
						.findViewById(R.id.add_or_delete);
			}
			// The holder is kept as the view's tag so a recycled view of the same type skips the
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == BODY_TYPE) {
			final BaseStockInfo model = (BaseStockInfo) mList.get(position);
			holder.stock_name.setText(model.getStockName());
			holder.stock_code.setText("(" + model.getStockCode() + ")");
			if (model.isAdd()) {
				holder.add_or_delete
						.setImageResource(R.mipmap.icon_delete_gegu);
			} else {
				holder.add_or_delete.setImageResource(R.mipmap.icon_like_red);
			}
			
			// The copy handed to the local table has push state 0 and the add flag as it was at
			// bind time.
			final StockModel stockModel = new StockModel();
			stockModel.setStockName(model.getStockName());
			stockModel.setStockCode(model.getStockCode());
			stockModel.setStockFullLetter(model.getStockFullLetter());
			stockModel.setStockLetter(model.getStockLetter());
			stockModel.setPushState(0);
			stockModel.setAdd(model.isAdd());

			// The listener is attached once per button and reads these tags at click time, so a
			// recycled button acts on the row it is currently bound to.
			holder.add_or_delete.setTag(R.id.stock_code, stockModel);
			holder.add_or_delete.setTag(R.id.BaseStockInfo, model);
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
						// on a successful reply.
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
		}

		return convertView;
	}

	static class ViewHolder {
		TextView stock_code;
		TextView stock_name;
		ImageButton add_or_delete;
	}

	@Override
	public List<Model> refreshNew() {

		List<Model> searchStockByName = searchStockByKey();

		return searchStockByName;
	}

	@Override
	public List<Model> refreshHeader(Model item, int index) {
		return null;
	}

	@Override
	public List<Model> refreshFooter(Model item, int index) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Type depends only on position: row 0 is the header built by searchStockByKey, and every
		// later row is a stock.
		return position == 0 ? TITLE_TYPE : BODY_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public void addHeadList(List<Model> datas) {
		super.addHeadListWay2(datas);
	}

	/**
	 * Returns null for an empty field; otherwise a header followed by the matches. For example, a
	 * key with no matches gives a single header row, and one with two matches gives three rows.
	 */
	private List<Model> searchStockByKey() {

		List<Model> datas = null;
		String key = sear_search_text.getText().toString();
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		datas = new ArrayList<Model>();
		datas.add(new BlankModel());

		List<Model> searchStock = new OperateMyStockTable(context).searchStock(key,
				mApp.IsLogin() ? "my_stock_table"
						: "no_log_stock_table", 10);
		if (!searchStock.isEmpty()) {
			datas.addAll(searchStock);
		}
		return datas;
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
		// Runs off the UI thread. The result, or null on failure, goes to the handler made by the
		// click that sent it.
		final MyHandler resultHandler = handler;
		// This passes the adapter's context to the request, where the article adapter passes its
		// activity.
		mApp.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				Model model = Api.collectStock(code, type, is_cancel, context);
				Message msg = Message.obtain();
				msg.what = MESSAGE_1;
				msg.obj = model;
				resultHandler.sendMessage(msg);

			}

		});
	}

	/**
	 * Created inside the click listener on the UI thread, so the no-argument Handler constructor
	 * binds it to the main looper and handleMessage may touch views.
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
					int status = model.getStatus();
					// Only status 1 changes state; any other status just shows the server's
					// message.
					if (status == 1) {
						StockModel modelStock = (StockModel) operateMyStockTable.getStockByAllStock(stockModel.getStockCode(),"my_stock_table");
						// The flip follows the row's current flag rather than the sent is_cancel
						// value. It mirrors the change into my_stock_table using the full record
						// fetched from that table by code.
						if (this.model.isAdd()) {
							this.model.setIsAdd(false);
							operateMyStockTable.deleteMyStock(modelStock,"my_stock_table");
						} else {
							this.model.setIsAdd(true);
							operateMyStockTable.addMyStock(modelStock,"my_stock_table");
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
