/*
 * Builds the rows of a stock details list: a header with quote fields and a chart, a tab indicator
 * row, then announcement, news or F10 rows depending on the selected tab. getAllData fetches
 * everything in sequence and lays the list out in fixed positions, with row 0 the StockBaseModel,
 * row 1 a placeholder and row 2 the F10Model. getItemViewType reads the static selectPos to decide
 * which rows draw, and every row outside the current tab collapses to a minimal blank view. Chart
 * switches fetch on the app executor and return through handler, which updates row 0 and redraws.
 * Announcement clicks download a PDF on a new thread, and pdfHandler then opens it in LookPDF.
 */
package com.fenrerix.ecompany.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.model.AdviceModel;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.BulletinBean;
import com.fenrerix.ecompany.model.F10Model;
import com.fenrerix.ecompany.model.InformationModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.StockBaseModel;
import com.fenrerix.ecompany.model.StockIndexModel;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.TimePointBean;
import com.fenrerix.ecompany.model.TimeShareBean;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.netapi.StockApi;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.FileUtils;
import com.fenrerix.ecompany.util.HttpDownLoader;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.widget.KLineView;
import com.fenrerix.ecompany.widget.LineIndicator;
import com.fenrerix.ecompany.widget.LineView;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 股票详情界面的adapter控制器
 * 
 */
public class StockDetailsAdapter extends MyBaseAdapter {
	/**
	 * Holder of the row most recently built or bound by getView, overwritten on each call.
	 */
	private ViewHolder holder;
	private StockModel stockModel;
	/**
	 * Static, so the selected tab is shared by every instance and survives a new adapter until
	 * destory resets it; 0 is announcements, 1 news, 2 F10, matching the indicator titles' order.
	 */
	public static int selectPos = 0;
	private BaseActivity activity;
	/**
	 * Announcement page number, reset to 1 by each full rebuild and pre-incremented by each footer
	 * load.
	 */
	private int page = 1;

	/**
	 * activity supplies resources, dialogs and intent starts; stockModel supplies the stock code
	 * used by every request.
	 */
	public StockDetailsAdapter(BaseActivity activity, StockModel stockModel,
			List<Model> data) {
		super(activity, data);
		this.activity = activity;
		this.stockModel = stockModel;
	}

	@Override
	public List<Model> refreshNew() {
		return getAllData();
	}

	@Override
	public List<Model> refreshHeader(Model obj, int itemCount) {
		return getAllData();
	}

	@Override
	public void addHeadList(List<Model> copyList) {
		super.addHeadListWay2(copyList);
	}
	/**
	 * The layout is positional: bindData and handler read getItem(0) and getItem(2) directly, so
	 * the base model must stay first and the F10 model third. With 3 notices and no news the
	 * result is [base, placeholder, F10, n1, n2, n3, BlankModel(false)], 7 rows.
	 */
	private List<Model> getAllData() {
		page = 1;
		String stock_code = stockModel.getStockCode();
		List<Model> list = new ArrayList<Model>();
		StockBaseModel baseModel = new StockBaseModel();
		StockIndexModel baseInfo = StockApi.getFirstBaseData(activity,
				activity.getPageName(), stock_code);
		// An empty StockIndexModel keeps the header bindable when the quote fetch returns nothing.
		if (baseInfo == null) {
			baseInfo = new StockIndexModel();
		}
		baseModel.setBase(baseInfo);

		F10Model f10Model = StockApi.getF10Data(activity, stock_code);

		List<Model> noticeList = StockApi.getStockNoticeData(stock_code, page);

		TimeShareBean timeShareBean_k = new TimeShareBean();
		// The chart kind chosen before the refresh decides what is fetched: "01" loads time-share
		// data into setTimeShareBean, while any other code loads that K-line kind into
		// setTimeShareBean_k. The empty bean created above is replaced either way.
		if (klineTypeString.equals("01")) {
			timeShareBean_k = StockApi.getStockHourLineData(stock_code);
			baseModel.setTimeShareBean(timeShareBean_k);
		} else {
			timeShareBean_k = StockApi.getStockKLine(klineTypeString,
					stockModel.getStockCode());
			baseModel.setTimeShareBean_k(timeShareBean_k);
		}

		List<Model> newsList = Api.stockNewsList(stock_code, activity);

		list.add(baseModel);
		list.add(new Model());// placeholder for the indicator row
		list.add(f10Model);
		// A null or empty result becomes one BlankModel whose flag marks the tab it belongs to:
		// true for announcements, false for news, as getItemViewType checks.
		if (noticeList != null && noticeList.size() > 0) {
			list.addAll(noticeList);
		} else {
			list.add(new BlankModel(true));
		}
		if (newsList != null && newsList.size() > 0) {
			list.addAll(newsList);
		} else {
			list.add(new BlankModel(false));
		}

		return list;
	}

	@Override
	public List<Model> refreshFooter(Model obj, int itemCount) {
		List<Model> list = null;
		switch (selectPos) {
		case 0:
			list = StockApi.getStockNoticeData(stockModel.getStockCode(),
					++page);
			break;

		default:
			break;
		}
		return list;
	}

	/**
	 * Row view types 0 to 5, counted by TYPE_COUNT; getItemViewType also returns -1 for rows
	 * hidden by the current tab.
	 */
	private final int TYPE_STOCK = 4;
	private final int TYPE_INDICATOR = 5;
	private final int TYPE_NOTICE = 1;
	private final int TYPE_NEWS = 2;
	private final int TYPE_F10 = 3;
	private final int TYPE_EMPTY = 0;
	private final int TYPE_COUNT = 6;

	/**
	 * Inflates the layout for one row type, caches its child views in holder and stores holder as
	 * the view's tag so getView can reuse it.
	 */
	private View initConvertView(int type, ViewHolder holder, View convertView) {
		switch (type) {
		case TYPE_STOCK:// 股票详情
			convertView = mInflater.inflate(
					R.layout.list_header_stock_detail, null);
			holder.stock_detail_tv1 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv1);
			holder.stock_detail_tv2 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv2);
			holder.stock_detail_tv3 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv3);
			holder.stock_detail_tv4 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv4);
			holder.stock_detail_tv5 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv5);
			holder.stock_detail_tv6 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv6);
			holder.stock_detail_tv7 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv7);
			holder.stock_detail_tv8 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv8);
			holder.stock_detail_tv9 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv9);
			holder.stock_detail_tv10 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv10);
			holder.stock_detail_tv11 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv11);
			holder.stock_detail_tv12 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv12);
			holder.stock_detail_tv99 = (TextView) convertView
					.findViewById(R.id.stock_detail_tv99);
			holder.sto_k_radioGroup = (RadioGroup) convertView
					.findViewById(R.id.sto_k_radioGroup);
			holder.lineView = (LineView) convertView
					.findViewById(R.id.LineView);
			holder.kLineView = (KLineView) convertView
					.findViewById(R.id.kLineView);
			break;

		case TYPE_INDICATOR:// 个股公告，新闻，F10指示器
			convertView = mInflater.inflate(R.layout.list_stock_indicator,
					null);
			holder.indicator = (LineIndicator) convertView
					.findViewById(R.id.line_indicator);
			// Title order must match selectPos values 0, 1 and 2, which getItemViewType and the
			// select listener rely on.
			holder.indicator.setType(1);
			holder.indicator.setTitles(Arrays.asList("公告", "新闻", "F10"));
			break;

		case TYPE_NOTICE:// 个股公告
			convertView = mInflater
					.inflate(R.layout.list_stock_news, null);
			holder.notice_parent = (RelativeLayout) convertView
					.findViewById(R.id.parentlayout_news);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.textView2);
			break;

		case TYPE_NEWS:// 个股新闻
			convertView = mInflater.inflate(
					R.layout.stock_list_item_third_layout, null);
			holder.news_parent = (RelativeLayout) convertView
					.findViewById(R.id.parent);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.sto_news_title);
			holder.news_time = (TextView) convertView
					.findViewById(R.id.sto_news_time);
			break;

		case TYPE_F10:// F10
			convertView = mInflater.inflate(
					R.layout.stock_list_item_forth_layout, null);
			holder.tv0 = (TextView) convertView.findViewById(R.id.tv_item_0);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_item_1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_item_2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_item_3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_item_4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv_item_5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv_item_6);
			holder.tv7 = (TextView) convertView.findViewById(R.id.tv_item_7);
			holder.tv8 = (TextView) convertView.findViewById(R.id.tv_item_8);
			holder.tv9 = (TextView) convertView.findViewById(R.id.tv_item_9);
			holder.tv10 = (TextView) convertView.findViewById(R.id.tv_item_10);
			holder.tv11 = (TextView) convertView.findViewById(R.id.tv_item_11);
			holder.tv12 = (TextView) convertView.findViewById(R.id.tv_item_12);
			holder.tv13 = (TextView) convertView.findViewById(R.id.tv_item_13);
			holder.tv14 = (TextView) convertView.findViewById(R.id.tv_item_14);
			holder.tv15 = (TextView) convertView.findViewById(R.id.tv_item_15);
			holder.tv16 = (TextView) convertView.findViewById(R.id.tv_item_16);
			holder.tv17 = (TextView) convertView.findViewById(R.id.tv_item_17);
			holder.tv18 = (TextView) convertView.findViewById(R.id.tv_item_18);
			holder.tv19 = (TextView) convertView.findViewById(R.id.tv_item_19);
			holder.tv20 = (TextView) convertView.findViewById(R.id.tv_item_20);
			holder.tv21 = (TextView) convertView.findViewById(R.id.tv_item_21);
			holder.tv22 = (TextView) convertView.findViewById(R.id.tv_item_22);
			holder.tv23 = (TextView) convertView.findViewById(R.id.tv_item_23);
			holder.tv24 = (TextView) convertView.findViewById(R.id.tv_item_24);
			holder.tv25 = (TextView) convertView.findViewById(R.id.tv_item_25);
			holder.tv26 = (TextView) convertView.findViewById(R.id.tv_item_26);
			holder.tv27 = (TextView) convertView.findViewById(R.id.tv_item_27);
			holder.tv28 = (TextView) convertView.findViewById(R.id.tv_item_28);
			holder.tv29 = (TextView) convertView.findViewById(R.id.tv_item_29);
			holder.tv30 = (TextView) convertView.findViewById(R.id.tv_item_30);
			holder.tv31 = (TextView) convertView.findViewById(R.id.tv_item_31);
			holder.tv32 = (TextView) convertView.findViewById(R.id.tv_item_32);
			break;

		case TYPE_EMPTY://空界面
			convertView = mInflater.inflate(R.layout.view_no_content,
					null);
			convertView.setPadding(0, 200, 0, 300);
			// Building an empty view also stops pull-to-load, so no further page is asked for an
			// empty tab.
			mListView.setPullLoadEnable(false);
			break;

		case -1:// 空白界面，最小高度
			// Rows of inactive tabs use this minimal view, so switching tabs only changes view
			// types and never removes data.
			convertView = mInflater.inflate(R.layout.item_empty_view, null);
			break;
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Fills a row's cached views for its type. The header and F10 rows always read rows 0 and 2
	 * rather than pos.
	 */
	private void bindData(View convertView, int type, int pos,
			ViewHolder holder) {
		switch (type) {
		case TYPE_STOCK:
			StockBaseModel base = (StockBaseModel) getItem(0);
			StockIndexModel model = (StockIndexModel) base.getBase();
			holder.stock_detail_tv1.setText(model.getValue1());
			holder.stock_detail_tv2.setText(model.getValue2());
			// StockApi formats the change value with a "%" suffix, or "--" when there is nothing
			// to show.
			holder.stock_detail_tv3
					.setText(getFormatString(model.getValue3(), "%", "--"));
			holder.stock_detail_tv4.setText(model.getValue4());
			holder.stock_detail_tv5.setText(model.getValue5());
			holder.stock_detail_tv6.setText(model.getValue6());
			holder.stock_detail_tv7.setText(model.getValue7());
			holder.stock_detail_tv8.setText(model.getValue8());
			holder.stock_detail_tv9.setText(model.getValue9());
			holder.stock_detail_tv10.setText(model.getValue10());
			holder.stock_detail_tv11.setText(model.getValue11());
			holder.stock_detail_tv12.setText(model.getValue12());

			// value3 must parse as a float when it is non-empty. A negative value such as "-1.25"
			// paints the first three fields with the down colour; zero, a positive value or an
			// empty value uses the up colour.
			if (!TextUtils.isEmpty(model.getValue3())
					&& (Float.valueOf(model.getValue3()) < 0)) {// 涨跌幅为负时用下跌颜色
				holder.stock_detail_tv1.setTextColor(activity.getResources()
						.getColor(R.color.bg_down_color));
				holder.stock_detail_tv2.setTextColor(activity.getResources()
						.getColor(R.color.bg_down_color));
				holder.stock_detail_tv3.setTextColor(activity.getResources()
						.getColor(R.color.bg_down_color));
			} else {
				holder.stock_detail_tv1.setTextColor(activity.getResources()
						.getColor(R.color.bg_up_color));
				holder.stock_detail_tv2.setTextColor(activity.getResources()
						.getColor(R.color.bg_up_color));
				holder.stock_detail_tv3.setTextColor(activity.getResources()
						.getColor(R.color.bg_up_color));
			}

			// f10 数据用于取money的值
			F10Model f10 = (F10Model) getItem(2);
			// Example: "1200元" shows as "1200". When value8 is empty the field keeps its previous
			// text.
			if (!TextUtils.isEmpty(f10.getValue8())) {
				holder.stock_detail_tv99.setText(f10.getValue8().replaceAll("元",
						""));
			}

			// Which chart is visible follows klineTypeString. Data is only pushed when the list is
			// non-empty, so otherwise the chart keeps what it drew before.
			if (klineTypeString.equals("01")) {
				holder.kLineView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
				if (base.getTimeShareBean() != null
						&& base.getTimeShareBean().getList() != null
						&& base.getTimeShareBean().getList().size() > 0) {
					holder.lineView.setData(base.getTimeShareBean());
				}
			} else {
				holder.lineView.setVisibility(View.GONE);
				holder.kLineView.setVisibility(View.VISIBLE);
				if (base.getTimeShareBean_k() != null
						&& base.getTimeShareBean_k().getList() != null
						&& base.getTimeShareBean_k().getList().size() > 0) {
					holder.kLineView.setData(base.getTimeShareBean_k());
				}
				holder.kLineView.setOnTimeChangedListener(klineChangeListener);
			}
			// The same listener instance is reattached on every bind of the header.
			holder.sto_k_radioGroup.setOnCheckedChangeListener(klineListener);
			break;

		case TYPE_INDICATOR:
			// Restores the highlight from the static selection before wiring the listener, so a
			// rebuilt indicator shows the current tab.
			holder.indicator.setSelect(selectPos);
			holder.indicator
					.setOnItemSelectListener(new LineIndicator.OnItemSelectListener() {
						@Override
						public void onselect(int pos) {
							// F10 is a single row, so load-more and the footer are switched off
							// there and switched back on for the two paged tabs.
							switch (pos) {
							case 2:
								if (mListView != null) {
									mListView.setPullLoadEnable(false);
									mListView.setFooterGone();
								}
								break;

							default:
								if (mListView != null) {
									mListView.setPullLoadEnable(true);
									mListView.setFooterVisable();
								}
								break;
							}
							// Updating selectPos and calling notifyDataSetChanged makes
							// getItemViewType run again, turning the new tab's rows visible and
							// the others into blank views.
							selectPos = pos;
							notifyDataSetChanged();
						}
					});
			break;

		case TYPE_NOTICE:
			BulletinBean bean = (BulletinBean) getItem(pos);
			// Each bound announcement row re-enables load-more, undoing the F10 and empty-tab
			// settings while announcements are shown.
			mListView.setFooterVisable();
			mListView.setPullLoadEnable(true);
			holder.tv_title.setText(bean.getTitle());
			holder.tv_time.setText(StringUtils.getTimeForSubString(bean
					.getPubtime()));
			// A new listener per bind captures this row's bean, so a recycled view opens the
			// announcement it currently shows.
			convertView.setOnClickListener(new PDFBulletinOnClickListener(bean));
			convertView.setEnabled(true);
			break;

		case TYPE_NEWS:
			final ArticleModel articleModel = (ArticleModel) getItem(pos);
			holder.news_title.setText(articleModel.getTitle());
			holder.news_time.setText(DateUtil.stamp2humanDate(articleModel.getAudit_time()));
			final List<Model> intelli = articleModel.getIntelligence();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ReadArticle.class);
					Bundle bundle = new Bundle();
					SendData data = new SendData();
					// With no intelligence entries ReadArticle gets page mode 0 and the news id.
					// Otherwise the first InformationModel supplies icon, id and title in mode 1,
					// and newsType is 1 only when its id equals 1; an id of 7 gives 2.
					if (null == intelli || intelli.isEmpty()) {
						data.setWhatPage(0);
						data.setNewsID(articleModel.getNews_id());
					} else {
						InformationModel info = (InformationModel) intelli
								.get(0);
						data.setImgUrl(info.getIcon());
						data.setWhatPage(1);
						data.setIntelligenceID(info.getNews_intelligence_id());
						data.setCenterTitle(info.getTitle());
						if (1 == info.getNews_intelligence_id()) {
							data.setNewsType(1);
						} else {
							data.setNewsType(2);
						}
					}

					// Passed under "send_activity", the same key showPDF uses for LookPDF.
					bundle.putSerializable("send_activity", data);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			break;

		case TYPE_F10:
			// F10 content is one row, so load-more is turned off whenever it is bound.
			mListView.setPullLoadEnable(false);
			F10Model text = (F10Model) getItem(2);
			holder.tv0.setText(text.getValue0());
			holder.tv1.setText(text.getValue1());
			holder.tv2.setText(text.getValue2());
			holder.tv3.setText(text.getValue3());
			holder.tv4.setText(text.getValue4());
			holder.tv5.setText(text.getValue5());
			holder.tv6.setText(text.getValue6());
			holder.tv7.setText(text.getValue7());
			holder.tv8.setText(text.getValue8());
			holder.tv9.setText(text.getValue9());
			holder.tv10.setText(text.getValue10());
			holder.tv11.setText(text.getValue11());
			holder.tv12.setText(text.getValue12());
			holder.tv13.setText(text.getValue13());
			holder.tv14.setText(text.getValue14());
			holder.tv15.setText(text.getValue15());
			holder.tv16.setText(text.getValue16());
			holder.tv17.setText(text.getValue17());
			holder.tv18.setText(text.getValue18());
			holder.tv19.setText(text.getValue19());
			holder.tv20.setText(text.getValue20());
			holder.tv21.setText(text.getValue21());
			holder.tv22.setText(text.getValue22());
			holder.tv23.setText(text.getValue23());
			holder.tv24.setText(text.getValue24());
			holder.tv25.setText(text.getValue25());
			holder.tv26.setText(text.getValue26());
			holder.tv27.setText(text.getValue27());
			holder.tv28.setText(text.getValue28());
			holder.tv29.setText(text.getValue29());
			holder.tv30.setText(text.getValue30());
			holder.tv31.setText(text.getValue31());
			holder.tv32.setText(text.getValue32());
			convertView.setEnabled(false);
			break;

		case TYPE_EMPTY:
			// An empty tab has nothing to page, so load-more and the footer are turned off.
			mListView.setPullLoadEnable(false);
			mListView.setFooterGone();
			break;

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initConvertView(type, holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(convertView, type, position, holder);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_STOCK;
		}
		else if (position == 1) {
			return TYPE_INDICATOR;
		} else if (position > 1) {
			// 根据指示器当前选中的页签决定显示的条目
			Model obj = (Model) getItem(position);
			if (2 == selectPos) {
				if (obj instanceof F10Model) {
					return TYPE_F10;
				}
			} else if (selectPos == 0) {
				if (obj instanceof BlankModel && ((BlankModel) obj).isLeft()) {
					return TYPE_EMPTY;
				}
				if (obj instanceof BulletinBean) {
					return TYPE_NOTICE;
				}
			} else if (1 == selectPos) {
				if (obj instanceof BlankModel && !((BlankModel) obj).isLeft()) {
					return TYPE_EMPTY;
				}
				if (obj instanceof ArticleModel) {
					return TYPE_NEWS;
				}
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/*********************************
	 * K线
	 ************************************/

	private String klineTypeString = "01";// 01分时2日线3周线4月线

	/**
	 * Each button stores its code in klineTypeString before the fetch returns, so a redraw in
	 * between shows the newly chosen chart kind with whatever data row 0 already holds. Time-share
	 * fetches inline and posts MESSAGE_HOUR_LINE; the K-line buttons go through getKlineData.
	 */
	private RadioGroup.OnCheckedChangeListener klineListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.btn_stock_detail_fs:// 分时线
				dialog.show();

				klineTypeString = "01";

				mApp.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						final TimeShareBean bean = StockApi
								.getStockHourLineData(stockModel.getStockCode());
						Message msg = Message.obtain();
						msg.obj = bean;
						msg.what = MESSAGE_HOUR_LINE;
						handler.sendMessage(msg);
					}
				});
				break;
			case R.id.btn_stock_detail_rk:// 日K
				klineTypeString = "02";
				getKlineData(klineTypeString);
				break;
			case R.id.btn_stock_detail_zk:// 周K
				klineTypeString = "03";
				getKlineData(klineTypeString);
				break;
			case R.id.btn_stock_detail_yk:// 月K
				klineTypeString = "04";
				getKlineData(klineTypeString);
				break;
			default:
				break;
			}

		}
	};
	private final int MESSAGE_HOUR_LINE = 1;
	private final int MESSAGE_KLINE = 2;
	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the adapter. The
	 * loading dialog is dismissed for every message, even when the data turns out to be missing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case MESSAGE_HOUR_LINE:
				final TimeShareBean HourLineBean = (TimeShareBean) msg.obj;
				// Time-share data is accepted with an empty list, but K-line data below needs at
				// least one point. Either way only row 0 is changed, then the list redraws.
				if (HourLineBean != null && HourLineBean.getList() != null) {
					StockBaseModel stockBaseModel = (StockBaseModel) getItem(0);
					stockBaseModel.setTimeShareBean(HourLineBean);
					notifyDataSetChanged();
				}
				break;
			case MESSAGE_KLINE:
				final TimeShareBean timeShareBean_k = (TimeShareBean) msg.obj;
				if (timeShareBean_k != null && timeShareBean_k.getList() != null && timeShareBean_k.getList().size() > 0) {
					StockBaseModel stockBaseModel = (StockBaseModel) getItem(0);
					stockBaseModel.setTimeShareBean_k(timeShareBean_k);
					notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The kind is passed as a final parameter, so each request keeps the kind chosen at its click.
	 * When two requests overlap, whichever message arrives last stays in row 0.
	 */
	private void getKlineData(final String type) {
		dialog.show();
		mApp.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final TimeShareBean timeShareBean_k = StockApi.getStockKLine(
						type, stockModel.getStockCode());
				Message msg = Message.obtain();
				msg.what = MESSAGE_KLINE;
				msg.obj = timeShareBean_k;
				handler.sendMessage(msg);
			}
		});
	}

	/******************************************************************************************
	 * 字符串处理（text=值，suffix=后缀，s_default=默认显示）
	 */
	private String getFormatString(String text, String suffix, String s_default) {
		// Always passes 1 as the fourth argument to StockApi's formatter.
		return StockApi.getFormatString(text, suffix, s_default, 1);
	}

	KLineView.OnTimeChangedListener klineChangeListener = new KLineView.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePointBean timePoint) {

		}
	};

	/*************************************************************************
	 * 选中PDF公告 逻辑判及点击 Description
	 * **********************************************************************
	 */

	private class PDFBulletinOnClickListener implements View.OnClickListener {
		BulletinBean bean = null;

		public PDFBulletinOnClickListener(BulletinBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View arg0) {
			// The bean's fields are copied into adapter fields before the dialog opens. pdfTasks,
			// pdfHandler and showPDF read those fields later, so a second click before a download
			// ends replaces what they see.
			try {
				pdf_mouth = bean.getMonth();
				pdf_day = bean.getDay();
				pdf_bulletinid = bean.getId();
				pdf_title = bean.getTitle();
				pdf_time = bean.getPubtime();
				// The download URL is built from the bean's month, day and id and ends in ".PDF".
				pdf_url = "http://xinpi.stcn.com/finalpage/" + bean.getMonth()
						+ "/" + bean.getDay() + "/" + bean.getId() + ".PDF";
			} catch (Exception e) {
				// If reading the bean fails, the error is printed and the dialog still opens, with
				// the pdf_* fields possibly still holding an earlier announcement.
				e.printStackTrace();
			}

			// The negative button carries the download confirmation label and starts the download;
			// the positive button carries the cancel label and only closes the dialog.
			new AlertDialog.Builder(activity)
					.setTitle(R.string.check_download)
					.setNegativeButton(R.string.alert_download_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The loading dialog is built once and reused. It can be
									// cancelled, but the download thread keeps running and
									// pdfHandler still opens the file when it ends.
									if (n_dialog == null) {
										n_dialog = new LoadingDialog(activity,
												"加载中...");
										n_dialog.setCancelable(true);
										n_dialog.setCanceledOnTouchOutside(true);
									}
									n_dialog.show();
									new Thread(pdfTasks).start();
								}
							})
					.setPositiveButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

		}
	}

	/**
	 * State of the most recently clicked announcement, shared by the click listener, pdfTasks,
	 * pdfHandler and showPDF.
	 */
	private LoadingDialog n_dialog;
	private String pdf_url;
	private String pdf_title;
	private String pdf_time;
	private String pdf_bulletinid;
	private String pdf_day;
	private String pdf_mouth;

	/*************************************************************************
	 * PDF文件下载线程、显示 Description
	 * **********************************************************************
	 */

	private Runnable pdfTasks = new Runnable() {
		// Runs on its own Thread, and Looper.prepare gives that thread a Looper. The result goes
		// to pdfHandler on the adapter's thread: arg1 carries MESSAGE_KLINE as a tag, and what
		// carries the downFile result, which starts at -1.
		@Override
		public void run() {
			Looper.prepare();
			int result = -1;
			HttpDownLoader downloader = new HttpDownLoader(activity);
			// The file name must stay id + ".PDF" to match the path that pdfHandler and showPDF
			// build.
			result = downloader.downFile(pdf_url, "", pdf_bulletinid + ".PDF");
			Message msg = pdfHandler.obtainMessage();
			msg.arg1 = MESSAGE_KLINE;
			msg.what = result;
			pdfHandler.sendMessage(msg);
			// Nothing is posted to this thread's looper, so it is quit first and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	/**
	 * Bound to the thread that constructs the adapter. Only messages tagged with MESSAGE_KLINE in
	 * arg1 are handled; what holds the downFile result.
	 */
	final Handler pdfHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (n_dialog != null) {
				n_dialog.dismiss();
			}
			File file = null;
			switch (msg.arg1) {
			case MESSAGE_KLINE:
				file = new File(FileUtils.getPDFPath(activity) + "/"
						+ pdf_bulletinid + ".PDF");
				switch (msg.what) {
				// Results 1 and 0 both open the downloaded file. Any value other than 1, 0 or -1
				// only dismisses the loading dialog.
				case 1:
					showPDF(file);
					break;
				case 0:
					showPDF(file);
					break;
				case -1:// 无法存储
					Toast.makeText(activity, "无法存储，可能容量不够", Toast.LENGTH_SHORT)
							.show();
					if (file.exists()) {
						// A partly written file is removed so a later attempt does not find it.
						file.delete();
					}
					break;
				}
				removeCallbacks(pdfTasks);
				break;
			}
		}
	};

	/**
	 * Packs the clicked announcement's fields and its local path, built the same way as the
	 * download name, into an AdviceModel and starts LookPDF with it.
	 */
	private void showPDF(File file) {
		AdviceModel model = new AdviceModel();
		model.setId(pdf_bulletinid);
		model.setNotice_title(pdf_title);
		model.setNotice_link(pdf_url);
		model.setTime(pdf_time);
		model.setFilePath(FileUtils.getPDFPath(activity) + "/" + pdf_bulletinid
				+ ".PDF");
		Bundle bundle = new Bundle();
		bundle.putSerializable("send_activity", model);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, LookPDF.class);
		activity.startActivity(intent);
	}

	/****************************************************************************************/

	public void destory() {
		selectPos = 0;
	}

	/**
	 * One holder class serves every row type; only the fields of the type that built the view are
	 * set, the rest stay null.
	 */
	class ViewHolder {
		// stock detail
		TextView stock_detail_tv1;
		TextView stock_detail_tv2;
		TextView stock_detail_tv3;
		TextView stock_detail_tv4;
		TextView stock_detail_tv5;
		TextView stock_detail_tv6;
		TextView stock_detail_tv7;
		TextView stock_detail_tv8;
		TextView stock_detail_tv9;
		TextView stock_detail_tv10;
		TextView stock_detail_tv11;
		TextView stock_detail_tv12;
		TextView stock_detail_tv99;

		LineView lineView;// 分时线图view
		KLineView kLineView;// k线图view
		RadioGroup sto_k_radioGroup;// 选择K线类型RG

		// notice
		TextView tv_title;
		TextView tv_time;
		RelativeLayout notice_parent;

		// news
		TextView news_title;
		TextView news_time;
		RelativeLayout news_parent;

		// f10 item
		TextView tv0;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
		TextView tv8;
		TextView tv9;
		TextView tv10;
		TextView tv11;
		TextView tv12;
		TextView tv13;
		TextView tv14;
		TextView tv15;
		TextView tv16;
		TextView tv17;
		TextView tv18;
		TextView tv19;
		TextView tv20;
		TextView tv21;
		TextView tv22;
		TextView tv23;
		TextView tv24;
		TextView tv25;
		TextView tv26;
		TextView tv27;
		TextView tv28;
		TextView tv29;
		TextView tv30;
		TextView tv31;
		TextView tv32;

		View subscript_float_list;

		LineIndicator indicator;
	}

}
