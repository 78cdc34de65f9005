/*
 * Fills a three-section list for a market index detail screen. Row 0 shows the index figures with
 * an intraday line chart or a K-line chart, row 1 holds the rise/fall toggle buttons, and rows
 * from 2 on list the rising or falling stocks. getAllData fetches every section at once for a full
 * refresh. Later toggles re-fetch one part on the executor and hand the result to the Handler,
 * which patches mList and calls notifyDataSetChanged. The chart type (klineTypeString) and the
 * static toggle index (position) decide what both the loads and the bindings show, and onDestory
 * puts both back to their defaults.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.CompositeIndexDetail;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockIndexModel;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.StockPriceModel;
import com.fenrerix.ecompany.model.TimePointBean;
import com.fenrerix.ecompany.model.TimeShareBean;
import com.fenrerix.ecompany.netapi.StockApi;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.KLineView;
import com.fenrerix.ecompany.widget.LineView;

import java.util.ArrayList;
import java.util.List;

/**
 *大盘指数ListView的适配 
 *
 */
public class CompositeIndexListViewAdapter extends MyBaseAdapter {
	/**
	 * Row view types: index 0 is FIRST_TYPE, index 1 is SECOND_TYPE, and every later index is
	 * THIRD_TYPE (see getItemViewType).
	 */
	private static final int FIRST_TYPE = 0;
	private static final int SECOND_TYPE = 1;
	private static final int THIRD_TYPE = 2;
	private static final int TYPE_COUNT = 3;
	private CompositeIndexDetail activity;
	private StockPriceModel stockPriceModel; 
	/**
	 * Set again on every getView call, so initTextLineWidth and setBottomLinePos act on the holder
	 * of the row being bound at that moment.
	 */
	public ViewHolder holder;
	//当前K线类型
	private String klineTypeString = "01";
	//蓝色线的位置
	public static int position = 0;
	
	/**
	 * The what codes for background results: intraday line data, K-line data, and the rise/fall
	 * stock list.
	 */
	private final int MESSAGE_KLINE = 1;
	private final int MESSAGE_KLINE_K = 2;
	private final int MESSAGE_ZD = 3;
	
	/**
	 * The activity must be a CompositeIndexDetail; any other BaseActivity fails the cast with
	 * ClassCastException.
	 */
	public CompositeIndexListViewAdapter(BaseActivity activity,List<Model> list,StockPriceModel stockPriceModel) {
		super(activity,list);
		this.activity = (CompositeIndexDetail) activity;
		this.stockPriceModel = stockPriceModel;
	}

	@Override
	public List<Model> refreshNew() {
		return getAllData();
	}

	@Override
	public List<Model> refreshHeader(Model model, int orientation) {
		
		return getAllData();
	}

	/**
	 * Every load returns all three sections, so a refresh replaces the rows instead of putting
	 * the new sections in front of the old ones.
	 */
	@Override
	public void addHeadList(List<Model> list) {
		super.addHeadListWay2(list);
	}

	/**
	 * No paging, so a footer load adds no rows.
	 */
	@Override
	public List<Model> refreshFooter(Model model, int orientation) {
		
		
		return new ArrayList<Model>();
	}
	
	/**
	 * 获取所有数据 第一部分(1)折线 表 第二部分(2)(3) 第三部分股票涨跌板
	 * @return
	 */
	private List<Model> getAllData(){
		// The list always has at least three entries: index model, placeholder toggle row, then
		// the stock rows or one empty StockIndexModel.
		List<Model> dataList = new ArrayList<Model>();
		
		//第一部分数据(分时数据,K线数据)
		final StockIndexModel indexModel = StockApi.getIndexFirstPart(activity, activity.getPageName(), stockPriceModel.getMarketcode(), stockPriceModel.getIndexCode());
		TimeShareBean bean = new TimeShareBean();
		// Only one chart is fetched per load: the intraday series for "01", otherwise the K-line
		// series for the current period code.
		if(klineTypeString.equals("01")){
			bean = StockApi.getIndexShiKline(stockPriceModel.getIndexCode(), stockPriceModel.getMarketcode());
			indexModel.setKlineData(bean);
		}else{
			bean = StockApi.getIndexKLine(klineTypeString , stockPriceModel.getMarketcode(), stockPriceModel.getIndexCode());
			indexModel.setKlineData_k(bean);
		}
		
		//第三部分数据（股票涨跌板）
		List<Model> stockLists = new ArrayList<Model>();
		// The stock section follows the static position; any value other than 0 or 1 leaves
		// stockLists empty, so the fallback row is used.
		if(position == 0){
			stockLists = StockApi.getZhangStockList(activity, stockPriceModel.getMarketcode(), activity.getPageName());
		}else if(position == 1){
			stockLists = StockApi.getDieStockList(activity, stockPriceModel.getMarketcode(),activity.getPageName());
		}
		
		dataList.add(indexModel);
		Model model = new Model();
		//第二部分默认涨
		dataList.add(model);
		// An empty StockIndexModel stands in when no stocks come back, so row 2 exists and still
		// binds as THIRD_TYPE.
		if(stockLists == null || stockLists.size() == 0){
			StockIndexModel model2 = new StockIndexModel();
			dataList.add(model2);
		}else{
			dataList.addAll(stockLists);
		}
		
		return dataList;
	}

	/**
	 * A recycled convertView already carries the holder of its own type, because getViewTypeCount
	 * lets the ListView recycle views by type.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initConvertView(type, holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bindDataToView(convertView,holder,type,position);
		return convertView;
	}

	/**
	 * 将数据绑定到视图
	 * @param convertView
	 * @param holder
	 * @param type
	 * @param position
	 */
	private void bindDataToView(View convertView, ViewHolder holder, int type, int position) {
		
		// The header always binds from getItem(0) whatever position is passed, because only row 0
		// has FIRST_TYPE.
		if(type == FIRST_TYPE){
			//第一部分
			StockIndexModel model = (StockIndexModel) getItem(0);			
			holder.stock_detail_tv1.setText(model.getValue1());
			holder.stock_detail_tv2.setText(model.getValue2());
			holder.stock_detail_tv3.setText(model.getValue3());
			holder.stock_detail_tv4.setText(model.getValue4());
			holder.stock_detail_tv5.setText(model.getValue5());
			holder.stock_detail_tv6.setText(model.getValue6());
			holder.stock_detail_tv7.setText(model.getValue7());
			holder.stock_detail_tv8.setText(model.getValue8());
			holder.stock_detail_tv9.setText(model.getValue9());
			holder.stock_detail_tv99.setText(model.getValue99());
			holder.stock_detail_tv99.setSelected(true);
			//将涨跌值变色
			if(!TextUtils.isEmpty(model.getValueColor()) && Float.valueOf(model.getValueColor()) < 0){
				holder.stock_detail_tv1.setTextColor(activity.getResources().getColor(R.color.bg_down_color));
				holder.stock_detail_tv2.setTextColor(activity.getResources().getColor(R.color.bg_down_color));
				holder.stock_detail_tv3.setTextColor(activity.getResources().getColor(R.color.bg_down_color));
			}else{
				holder.stock_detail_tv1.setTextColor(activity.getResources().getColor(R.color.bg_up_color));
				holder.stock_detail_tv2.setTextColor(activity.getResources().getColor(R.color.bg_up_color));
				holder.stock_detail_tv3.setTextColor(activity.getResources().getColor(R.color.bg_up_color));
			}
			
			holder.stock_detail_tv10.setText(model.getValue10());
			holder.stock_detail_tv11.setText(model.getValue11());
			holder.stock_detail_tv12.setText(model.getValue12());
			
			//k线和折线图
			if(klineTypeString.equals("01")){
				//分时 
				holder.kLineView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
				if(model.getKlineData() != null && model.getKlineData().getList() != null && model.getKlineData().getList().size()>0){
					holder.lineView.setData(model.getKlineData());
				}
				
			}else{
				//K线
				holder.kLineView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
				if(model.getKlineData_k() != null && model.getKlineData_k().getList() != null && model.getKlineData_k().getList().size()>0){
					holder.kLineView.setData(model.getKlineData_k());
					
					holder.kLineView.setOnTimeChangedListener(timeChangedListener);
				}
			}
			
			// Set on each bind. Changing the radio selection calls getKlineData, which rebinds row
			// 0 once the data comes back.
			holder.sto_k_radioGroup.setOnCheckedChangeListener(checkedChangeListener);
			
		}else if(type == SECOND_TYPE){
			//第二部分
			
			setBottomLinePos(CompositeIndexListViewAdapter.position);
			if(CompositeIndexListViewAdapter.position == 0){
				updateSelectBtnColor(holder.comp_up_btn, holder.comp_down_btn);
			}else if(CompositeIndexListViewAdapter.position == 1){
				updateSelectBtnColor(holder.comp_down_btn, holder.comp_up_btn);
			}
			
			holder.comp_up_btn.setOnClickListener(onClickListener);
			holder.comp_down_btn.setOnClickListener(onClickListener);
			
		}else if(type == THIRD_TYPE){
			//第三部分
			Model models = (Model) getItem(position);
			
			// Only StockIndexModel rows are bound; any other Model keeps whatever the recycled
			// view last showed.
			if(models instanceof StockIndexModel){
				final StockIndexModel model = (StockIndexModel) models;
				holder.tv_name.setText(model.getStockName());
				holder.tv_code.setText(model.getStockcode());
				
				final StockModel stockModel = new StockModel();
				stockModel.setStockName(model.getStockName());
				stockModel.setStockCode(model.getStockcode());
				
				boolean isJiaoYiTime = false;
				// Needs more than six values and a value6 longer than 15 characters; the hour is
				// read from characters 11–12 and the minute from 14–15. A value6 of any other form
				// leaves isJiaoYiTime false.
				if(model.getLength() > 6){
					if(model.getValue6().length() > 15){
						int hour = Integer.valueOf(model.getValue6().substring(11, 13));
						int minute = Integer.valueOf(model.getValue6().substring(14, 16));
						// Counts as trading time from 9:30 to 15:00. For example 9:45 and 10:10
						// pass, while 15:30 does not.
						if(hour * 60 + minute >= 9 * 60 + 30 && hour * 60 + minute <= 15 * 60){
							isJiaoYiTime = true;
						}else{
							isJiaoYiTime = false;
						}
					}
				}
				
				// During trading time, a v5 of exactly 0 or of 99999 and above marks the stock as
				// suspended. For example, v5 = 0 at 10:10 shows 停牌, while v5 = 0 at 15:30 shows
				// the normal rate.
				float shou = (float) model.getV5();
				if(isJiaoYiTime && (shou == 0 || shou >= 99999)){
					//停牌
					holder.tv_price.setText(model.getValue2());
					holder.tv_rate.setText("停牌");
					holder.tv_rate.setTextColor(activity.getResources().getColorStateList(R.color.tingpai_color));
					
				}else{
					holder.tv_price.setText(model.getValue2());
					holder.tv_rate.setText(model.getValue3());
					// The rate color comes from v4: below zero takes the down color, and zero or
					// above takes the up color.
					if(model.getV4() < 0){
						holder.tv_rate.setTextColor(activity.getResources().getColorStateList(R.color.bg_down_color));
					}else{
						holder.tv_rate.setTextColor(activity.getResources().getColorStateList(R.color.bg_up_color));
					}
				}
				
				
				// A new listener is set on each bind, so a recycled row always opens the stock it
				// shows now.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//股票列表点击监听
						Bundle bundle = new Bundle();
						bundle.putSerializable("send_activity", stockModel);
						Intent it = new Intent();
						it.setClass(activity, StockDetailActivity.class);
						it.putExtras(bundle);
						activity.startActivity(it);
					}
				});
				
			}
			
		}
		
	}

	/**
	 * 根据类型将视图缓存入convertView的tag中
	 * @param type
	 * @param holder
	 * @return
	 */
	private View initConvertView(int type, ViewHolder holder){
		
		// Every branch inflates with a null parent. For an unknown type view stays null and setTag
		// would throw, though getItemViewType only returns the three known types.
		View view = null;
		switch (type) {
			case FIRST_TYPE:
				//第一部分
				view = mInflater.inflate(R.layout.composite_detail_layout, null);
				holder.stock_detail_tv1 = (TextView) view.findViewById(R.id.stock_detail_tv1);
				holder.stock_detail_tv2 = (TextView) view.findViewById(R.id.stock_detail_tv2);
				holder.stock_detail_tv3 = (TextView) view.findViewById(R.id.stock_detail_tv3);
				holder.stock_detail_tv4 = (TextView) view.findViewById(R.id.stock_detail_tv4);
				holder.stock_detail_tv5 = (TextView) view.findViewById(R.id.stock_detail_tv5);
				holder.stock_detail_tv6 = (TextView) view.findViewById(R.id.stock_detail_tv6);
				holder.stock_detail_tv7 = (TextView) view.findViewById(R.id.stock_detail_tv7);
				holder.stock_detail_tv8 = (TextView) view.findViewById(R.id.stock_detail_tv8);
				holder.stock_detail_tv9 = (TextView) view.findViewById(R.id.stock_detail_tv9);
				holder.stock_detail_tv10 = (TextView) view.findViewById(R.id.stock_detail_tv10);
				holder.stock_detail_tv99 = (TextView) view.findViewById(R.id.stock_detail_tv99);
				
				holder.stock_detail_tv11 = (TextView) view.findViewById(R.id.stock_detail_tv11);
				holder.stock_detail_tv12 = (TextView) view.findViewById(R.id.stock_detail_tv12);
				
				//图表
				holder.lineView = (LineView) view.findViewById(R.id.LineView);
				holder.kLineView = (KLineView) view.findViewById(R.id.kLineView);
				
				holder.sto_k_radioGroup  = (RadioGroup) view.findViewById(R.id.index_k_radioGroup);
				break;
			case SECOND_TYPE:
				//第二部分
				view = mInflater.inflate(R.layout.composite_list_item_second_layout, null);
				holder.comp_up_btn = (Button) view.findViewById(R.id.btn_comp_detail_up);
				holder.comp_down_btn = (Button) view.findViewById(R.id.btn_comp_detail_down);
				holder.bottom_line = view.findViewById(R.id.bottom_line);
				
				//动态设置下划线宽度
				initTextLineWidth();
				break;
			case THIRD_TYPE:
				//第三部分
				view = mInflater.inflate(R.layout.market_listview_second_layout, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_stock_name);
				holder.tv_code = (TextView) view.findViewById(R.id.tv_stock_code);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_stock_price);
				holder.tv_rate = (TextView) view.findViewById(R.id.tv_stock_rate);
				break;
			default:
				break;
		}
		
		view.setTag(holder);
		return view;
	}
	
	
	/**
	 * 底部股票上涨探底
	 */
	public void getZDStockList(final boolean isUp){
		// The dialog is shown here and dismissed in the MESSAGE_ZD branch of the Handler.
		dialog.show();
		mApp.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				
				// isUp picks the rising list and !isUp the falling one; the result, which may be
				// null, goes to the Handler either way.
				List<Model> stockLists = null;
				if(isUp){
					stockLists = StockApi.getZhangStockList(activity, stockPriceModel.getMarketcode(), activity.getPageName());
				}else{
					if(!isUp){
						stockLists = StockApi.getDieStockList(activity, stockPriceModel.getMarketcode(),activity.getPageName());
					}
				}
				
				Message msg = Message.obtain();
				msg.what = MESSAGE_ZD;
				msg.obj = stockLists;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * K线数据
	 */
	private void getKlineData(){
		// klineTypeString is read when the runnable runs, not when this method is called, so a
		// quick second change fetches the newer type.
		dialog.show();
		mApp.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				TimeShareBean bean;
				if(klineTypeString.equals("01")){
					bean = StockApi.getIndexShiKline(stockPriceModel.getIndexCode(),stockPriceModel.getMarketcode());
					Message msg = Message.obtain();
					msg.what = MESSAGE_KLINE;
					msg.obj = bean;
					handler.sendMessage(msg);
				}else{
					bean = StockApi.getIndexKLine(klineTypeString , stockPriceModel.getMarketcode(), stockPriceModel.getIndexCode());
					Message msg = Message.obtain();
					msg.what = MESSAGE_KLINE_K;
					msg.obj = bean;
					handler.sendMessage(msg);
				}
			}
		});
	
	}
	
	
	
	/**
	 * handleMessage runs on the Looper of the thread that built the adapter, so mList and the
	 * views change there, not on the executor thread.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MESSAGE_KLINE:
					dialog.dismiss();
					TimeShareBean bean = (TimeShareBean) msg.obj;
					// A null bean or list only closes the dialog, and the old chart data stays.
					if(bean == null || bean.getList() == null) break;
					
					((StockIndexModel)getItem(0)).setKlineData(bean);
					notifyDataSetChanged();
					break;
				case MESSAGE_KLINE_K:
					dialog.dismiss();
					TimeShareBean beank = (TimeShareBean) msg.obj;
					if(beank == null || beank.getList() == null) break;
					
					((StockIndexModel)getItem(0)).setKlineData_k(beank);
					notifyDataSetChanged();
					break;
				case MESSAGE_ZD:
					dialog.dismiss();
					List<Model> stockLists = (List<Model>) msg.obj;
					// An empty or null list leaves the old stock rows in place, and only a redraw
					// follows.
					if(stockLists != null && stockLists.size() != 0){
						// 原有涨跌表数据
						int oldSize = mList.size();
						// 新的涨跌表数据
						int newSize = stockLists.size();
						// 去除原有数据
						for (int i = oldSize - 1; i > 1; i--) {
							mList.remove(i);
						}

						for (int index = 0; index < newSize; index++) {
							mList.add(stockLists.get(index));
						}
					}
					
					notifyDataSetChanged();
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * For example, position 0 maps to FIRST_TYPE, position 1 to SECOND_TYPE, and positions 2 and
	 * on to THIRD_TYPE.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? FIRST_TYPE : (position == 1 ? SECOND_TYPE : THIRD_TYPE);
	}

	/**
	 * This must match the three types getItemViewType can return, or recycling by type breaks.
	 */
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * ViewHolder，用以为convertView设置tag
	 *
	 */
	static class ViewHolder {
		/**
		 * One holder class serves all three layouts; only the fields of the inflated type are
		 * filled, and the rest stay null.
		 */
		private TextView stock_detail_tv1;
		private TextView stock_detail_tv2;
		private TextView stock_detail_tv3;
		private TextView stock_detail_tv4;
		private TextView stock_detail_tv5;
		private TextView stock_detail_tv6;
		private TextView stock_detail_tv7;
		private TextView stock_detail_tv8;
		private TextView stock_detail_tv9;
		
		//两段最右侧文字,和时间
		private TextView stock_detail_tv99;
		private TextView stock_detail_tv10;
		
		private TextView stock_detail_tv11;
		private TextView stock_detail_tv12;
		
		//k线
		private KLineView kLineView;
		//折线
		private LineView lineView;
		//k线切换按钮
		private RadioGroup sto_k_radioGroup;

		
		private Button comp_up_btn,comp_down_btn;
		private View bottom_line;

		
		private TextView tv_name;
		private TextView tv_code;
		private TextView tv_price;
		private TextView tv_rate;
		private LinearLayout sto_footer_container;
		
	}
	
	/**
	 * KLineView时间变化监听
	 */
	private KLineView.OnTimeChangedListener timeChangedListener = new KLineView.OnTimeChangedListener() {
		
		// Leaves the chart's time-point changes unhandled.
		public void onTimeChanged(TimePointBean pointBean) {
			
			
			
		}
	};
	
	/**
	 * 底部导航监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// Fetches only when the selection changes. position is updated first, so the toggle row
		// that binds after the refresh shows the new choice.
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.btn_comp_detail_up:
					//涨
					if(position != 0){
						position = 0;
						getZDStockList(true);
					}
					break;
				case R.id.btn_comp_detail_down:
					//跌
					if(position != 1){
						position = 1;
						getZDStockList(false);
					}
					break;

				default:
					break;
			}
		}
	};
	
	
	/**
	 * 底部股票涨探底部RadioButton监听
	 */
	public static int[] foot_radiobtns ={R.id.btn_comp_detail_up, R.id.btn_comp_detail_down};
	
	
	
	
	
	/**
	 *分时,日K,月K等 切换按钮监听
	 */
	private static int[] k_radiobtns ={R.id.btn_index_detail_fs, R.id.btn_index_detail_rk, R.id.btn_index_detail_zk, R.id.btn_index_detail_yk};
	/**
	 * Maps the checked button to a period code: fs to "01", rk to "02", zk to "03", yk to "04".
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
				case R.id.index_k_radioGroup:
					// The intraday button goes on its own path because "01" makes getKlineData
					// fetch the line chart, not the K-line.
					if(checkedId == k_radiobtns[0]){
						//分时
						klineTypeString = "01";
						getKlineData();
						
					}else{
						// An id that matches none of the buttons keeps the previous period code
						// but still fetches again.
						if(checkedId == k_radiobtns[1]){
							//日K 
							klineTypeString = "02";
						}else if(checkedId == k_radiobtns[2]){
							//周K
							klineTypeString = "03";
						}else if(checkedId == k_radiobtns[3]){
							//月K
							klineTypeString = "04";
						}
						getKlineData();
					}
					
					break;
		
				default:
					break;
			}
			
		}
	};
	
	
	
	
	
	//-------------底部导航------------------------
	/**
	 * 动态更改下划线宽度
	 */
	private void initTextLineWidth(){
		// Width is activity.moveWidth, which holds one toggle slot, and height is 2dp converted to
		// pixels, with the line pinned to the bottom.
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)activity.moveWidth, UIUtil.dip2px(activity, 2));
		l.setMargins(0, 0, 0, 0);
		l.gravity = Gravity.BOTTOM;
		if(holder.bottom_line != null){
			holder.bottom_line.setLayoutParams(l);
		}
	}
	
	/**
	 * 更改下划线位置
	 * @param tag
	 */
	private void setBottomLinePos(int tag){
		// Animates from the stored offset activity.mCurrentDes to tag times moveWidth and stores
		// that end point for the next move. With moveWidth 200, going from tag 0 to tag 1 moves
		// the line from 0 to 200.
		TranslateAnimation animation = new TranslateAnimation(activity.mCurrentDes,activity.moveWidth * tag, 0f, 0);
		activity.mCurrentDes = tag * activity.moveWidth;
		// fillAfter keeps the line at its end point after the 300 ms animation.
		animation.setFillAfter(true);
		animation.setDuration(300);
		if(holder.bottom_line != null){
			holder.bottom_line.startAnimation(animation);
		}
	}
	
	/**
	 * 销毁
	 */
	public void onDestory(){
		// Both values are reset because position is static and would otherwise carry over to the
		// next adapter, which reads it in getAllData.
		klineTypeString = "01";
		position = 0;
	}
	
	/**
	 * 设置底部导航按钮的选中与未选中字体颜色
	 */
	private void updateSelectBtnColor(Button checedBtn, Button btn){
		//点中字体颜色
		checedBtn.setTextColor(activity.getResources().getColor(R.color.radio_text_color_yes));
		//未点中字体颜色
		btn.setTextColor(activity.getResources().getColor(R.color.radio_text_color_no));
	}
	
}
