/*
 * Runs a stock-only search page that toggles between saved past searches and a results list.
 * initView loads terms from the "search_stock_history" preferences file into a header-and-footer
 * history list. initListener sends typed or tapped terms to the results adapter, and sends tapped
 * stock results to StockDetailActivity. Terms are stored as preference keys, so each term appears
 * once.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.SearchStocksListViewAdapter;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索股票页面
 *
 */
public class SearchStocks extends BaseActivity {

	private ImageButton sear_left_button, delete_eidttext;
	private ListView sear_result_listview, search_history;
	private SearchStocksListViewAdapter adapter;
	private ArrayAdapter<String> historyAdapter;
	private EditText sear_search_text;
	private MyTextWatcher textWatcher;
	private View header, footer;
	/**
	 * Saved terms, read once in initView; the footer handler clears this list, which
	 * historyAdapter also displays.
	 */
	private List<String> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_search_stocks;
	}

	@Override
	protected void initView() {
		sear_left_button = (ImageButton) findViewById(R.id.sear_left_button);
		delete_eidttext = (ImageButton) findViewById(R.id.delete_eidttext);
		sear_result_listview = (ListView) findViewById(R.id.sear_result_listview);
		sear_search_text = (EditText) findViewById(R.id.sear_search_text);
		List<Model> list = new ArrayList<Model>();
		// This adapter also receives the EditText, unlike the article search adapter.
		adapter = new SearchStocksListViewAdapter(this, list, this, sear_search_text);
		sear_result_listview.setAdapter(adapter);
		textWatcher = new MyTextWatcher(delete_eidttext, adapter);
		sear_search_text.addTextChangedListener(textWatcher);
		// Must run before the footer check and before historyAdapter is built, since both read
		// historyList.
		this.addHistoryData();
		search_history=(ListView)findViewById(R.id.search_history);
		header = LayoutInflater.from(this).inflate(R.layout.search_history_tag, null);
		footer = LayoutInflater.from(this).inflate(R.layout.search_history_delete, null);
		// The header is added before setAdapter because older ListView versions reject headers
		// added afterwards; it occupies position 0.
		search_history.addHeaderView(header);
		// The clear-all footer appears only if stored history existed when the page opened.
		if(historyList!=null&&!historyList.isEmpty()){
			search_history.addFooterView(footer);
		}
		// Clears the list and the preference file, refreshes the adapter sharing that list and
		// removes the footer; historyAdapter is set just below, before any tap can occur.
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				historyList.clear();
				clearHistory();
				historyAdapter.notifyDataSetChanged();
				search_history.removeFooterView(footer);
			}
		});
		historyAdapter = new ArrayAdapter<String>(SearchStocks.this, R.layout.search_history_item, historyList);
		search_history.setAdapter(historyAdapter);
		controlShow(false, true);
	}
	
	/**
	 * Shows the results list, the history list, or neither, using GONE so the hidden list takes no
	 * space.
	 */
	private void controlShow(boolean searchResult, boolean history) {
		sear_result_listview.setVisibility(searchResult ? View.VISIBLE : View.GONE);
		search_history.setVisibility(history ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initListener() {
		sear_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Triggers on the keyboard search action or a hardware Enter, returning true even
				// when the text is empty so nothing else handles the key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null)&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String content = sear_search_text.getText().toString();
					if (adapter != null && !TextUtils.isEmpty(content)) {
						// Shows results, passes the query, stores it, then refreshes; historyList
						// is not updated, so the new term shows in history only after the page is
						// recreated.
						controlShow(true, false);
						adapter.setContent(content);
						saveHistory(content);
						adapter.doRefreshNew();
						UIUtil.hideSoftKeyboard(SearchStocks.this, sear_search_text);
					}
					return true;
				}
				return false;
			}
		});
		sear_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Model model = (Model) parent.getItemAtPosition(position);
				// Only stock rows react; each opens StockDetailActivity with a StockModel holding
				// name and code under "send_activity".
				if (model instanceof BaseStockInfo) {
					BaseStockInfo stock = (BaseStockInfo) model;
					StockModel stockSend = new StockModel();
					stockSend.setStockName(stock.getStockName());
					stockSend.setStockCode(stock.getStockCode());
					Bundle bundle = new Bundle();
					bundle.putSerializable("send_activity", stockSend);
					Intent intent = new Intent();
					intent.setClass(SearchStocks.this, StockDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是列表头部，跳过
				if (position == 0) {
					return;
				}
				
				// 重新搜索
				controlShow(true, false);
				// Subtracts one for the header, so row 1 reads historyList.get(0); the rerun
				// search is not saved again.
				sear_search_text.setText(historyList.get(position-1));
				if (adapter != null) {
					adapter.setContent(sear_search_text.getText().toString());
					adapter.doRefreshNew();
				}
			}
		});
		delete_eidttext.setOnClickListener(clickListener);
		sear_left_button.setOnClickListener(clickListener);
	}

	@Override
	protected void initIntent() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Dispatches on view id: clearing the text returns to history, the back button closes the
	 * page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_eidttext:
				sear_search_text.setText("");
				SearchStocks.this.controlShow(false, true);
				break;
			case R.id.sear_left_button:
				finish();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 保存搜索历史
	 */
	private void saveHistory(String searchText){
		// The term is a key with an empty value in the stock history file, so duplicates collapse
		// into one entry; commit is synchronous.
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "search_stock_history");
		editor.putString(searchText, "");
		editor.commit();
	}	

	/**
	 * 清除所有历史记录
	 */
	private void clearHistory(){
		// Wipes every key in the stock history file only.
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "search_stock_history");
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 添加历史记录
	 */
	private void addHistoryData(){
		historyList = getHistory();
	}
	
	/**
	 * 获取所有历史记录
	 */
	private List<String> getHistory() {
		List<String> list = new ArrayList<String>();
		SharedPreferences sp = SharePreferUtil.getMySharedPreference(this, "search_stock_history");
		// Only keys are kept; their order follows the map's key set rather than search order.
		Map<String, String> map = (Map<String, String>) sp.getAll();
		Set<String> set = map.keySet();

		if (set != null && !set.isEmpty()) {
			for (String str : set) {
				list.add(str);
			}
		}
		return list;
	}
}
