/*
 * Runs a combined article-and-stock search screen that toggles between a list of past searches and
 * a results list. initView builds both lists and loads saved terms from the
 * "search_article_history" preferences file. initListener then wires the keyboard search action
 * and history taps to the results adapter, and wires result taps to a detail screen chosen by
 * result type. Search terms persist as preference keys through saveHistory, getHistory and
 * clearHistory.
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
import com.fenrerix.ecompany.adapter.SearchArticleListViewAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.InformationModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchArticleAndStocks extends BaseActivity {

	private ImageButton sear_left_button, delete_eidttext;
	private ListView sear_result_listview, search_history;
	private EditText sear_search_text;
	/**
	 * Results adapter; the keyboard search and history taps give it the query text and then call
	 * doRefreshNew on it.
	 */
	private SearchArticleListViewAdapter adapter;
	private ArrayAdapter<String> historyAdapter;
	/** 搜索输入框监听 */
	private MyTextWatcher textWatcher;
	private int length;
	private View header, footer;
	/**
	 * Saved terms, read once in initView; historyAdapter wraps this same list, so the footer
	 * handler clears it before notifying.
	 */
	private List<String> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("搜索文章/股票");
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_search_article_and_stocks;
	}

	@Override
	protected void initView() {
		sear_left_button = (ImageButton) findViewById(R.id.sa_left_button);
		delete_eidttext = (ImageButton) findViewById(R.id.delete_eidttext);
		sear_result_listview = (ListView) findViewById(R.id.sa_result_listview);
		search_history=(ListView)findViewById(R.id.search_history);
		sear_search_text = (EditText) findViewById(R.id.sa_search_text);
		List<Model> list = new ArrayList<Model>();
		adapter = new SearchArticleListViewAdapter(this, list, this);
		textWatcher = new MyTextWatcher(delete_eidttext, adapter);
		sear_search_text.addTextChangedListener(textWatcher);
		sear_result_listview.setAdapter(adapter);
		// Must run before the footer check and before historyAdapter is built, since both read
		// historyList.
		this.addHistoryData();
		search_history=(ListView)findViewById(R.id.search_history);
		header = LayoutInflater.from(this).inflate(R.layout.search_history_tag, null);
		footer = LayoutInflater.from(this).inflate(R.layout.search_history_delete, null);
		// The header is added before setAdapter because older ListView versions reject headers
		// added afterwards; it takes position 0, so history taps subtract one.
		search_history.addHeaderView(header);
		// The clear-all footer is shown only if history existed at start; with no saved searches
		// the list shows just the header.
		if(historyList!=null&&!historyList.isEmpty()){
			search_history.addFooterView(footer);
		}
		// Empties the in-memory list and the preference file, refreshes the adapter over the same
		// list and drops the footer; historyAdapter is assigned below, before any click can
		// arrive.
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				historyList.clear();
				clearHistory();
				historyAdapter.notifyDataSetChanged();
				search_history.removeFooterView(footer);
			}
		});
		historyAdapter = new ArrayAdapter<String>(SearchArticleAndStocks.this, R.layout.search_history_item, historyList);
		search_history.setAdapter(historyAdapter);
		// Starts with history visible and results hidden.
		controlShow(false, true);

	}

	@Override
	protected void initListener() {
		sear_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the keyboard search action or a hardware Enter; returns true in both
				// cases, so an empty query is consumed without searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null)&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String content = sear_search_text.getText().toString();
					if (adapter != null && !TextUtils.isEmpty(content)) {
						// Switches to results, passes the text to the adapter, stores it, then
						// refreshes; the new term is not added to historyList, so the shown
						// history gains it only when the screen is created again.
						controlShow(true, false);
						adapter.setContent(content);
						saveHistory(content);
						adapter.doRefreshNew();
						UIUtil.hideSoftKeyboard(SearchArticleAndStocks.this, sear_search_text);
					}
					return true;
				}
				return false;
			}
		});
		sear_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result row's concrete type decides the destination.
				Model model = (Model) parent.getItemAtPosition(position);
				if (model instanceof BaseStockInfo) {
					BaseStockInfo stock = (BaseStockInfo) model;
					StockModel stockSend = new StockModel();
					stockSend.setStockName(stock.getStockName());
					stockSend.setStockCode(stock.getStockCode());
					Bundle bundle = new Bundle();
					// Every destination in this listener reads its payload under the key
					// "send_activity".
					bundle.putSerializable("send_activity", stockSend);
					Intent intent = new Intent();
					intent.setClass(SearchArticleAndStocks.this, StockDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (model instanceof ArticleModel) {
					ArticleModel article_model = (ArticleModel) model;
					Bundle bundle = new Bundle();
					int news_type = article_model.getNews_type();
					// news_type 1 opens Comment with only the news id, 2 opens ReadArticle for the
					// first intelligence entry, 3 opens ReadArticle titled 解读; any other value
					// does nothing.
					if (news_type == 1) {
						// 短评
						EXianModel eModel = new EXianModel();
						eModel.setNews_id(article_model.getNews_id());
						bundle.putSerializable("send_activity", eModel);
						MyApplication.startActivity(SearchArticleAndStocks.this, Comment.class, bundle);
					} else if (news_type == 2) {
						// 情报
						List<Model> list = article_model.getIntelligence();
						// With no intelligence entries the tap is ignored; the cast expects the
						// first entry to be an InformationModel.
						if (list != null && !list.isEmpty()) {
							InformationModel information = (InformationModel) list.get(0);
							SendData sendData = new SendData();
							sendData.setWhatPage(0);
							sendData.setNewsID(article_model.getNews_id());
							sendData.setIntelligenceID(information.getNews_intelligence_id());
							sendData.setCenterTitle(information.getTitle());
							bundle.putSerializable("send_activity", sendData);
							MyApplication.startActivity(SearchArticleAndStocks.this, ReadArticle.class, bundle);
						}
					} else if (news_type == 3) {
						// 解读
						SendData sendData = new SendData();
						sendData.setNewsID(article_model.getNews_id());
						sendData.setNewsType(0);
						sendData.setWhatPage(0);
						sendData.setCenterTitle("解读");
						bundle.putSerializable("send_activity", sendData);
						MyApplication.startActivity(SearchArticleAndStocks.this, ReadArticle.class, bundle);
					}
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
				// Row 1 maps to historyList.get(0); the search reruns without storing the term
				// again.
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
	 * Shows at most one list per call pattern used here; GONE also releases the hidden list's
	 * layout space.
	 */
	private void controlShow(boolean searchResult, boolean history) {
		sear_result_listview.setVisibility(searchResult ? View.VISIBLE : View.GONE);
		search_history.setVisibility(history ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Shared by the back and clear buttons, dispatched on view id; clearing the text returns to
	 * the history list.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sa_left_button:
				finish();
				break;
			case R.id.delete_eidttext:
				sear_search_text.setText("");
				SearchArticleAndStocks.this.controlShow(false, true);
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
		// The term becomes a key with an empty value, so repeating a search overwrites its entry
		// rather than duplicating it; commit writes synchronously and its result is ignored.
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "search_article_history");
		editor.putString(searchText, "");
		editor.commit();
	}	

	/**
	 * 清除所有历史记录
	 */
	private void clearHistory(){
		// Wipes every key in the article history file only; stock history lives in a separate
		// file.
		SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "search_article_history");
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
		SharedPreferences sp = SharePreferUtil.getMySharedPreference(this, "search_article_history");
		// Only the keys matter; their order follows the returned map's key set, not the order the
		// searches were made.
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
