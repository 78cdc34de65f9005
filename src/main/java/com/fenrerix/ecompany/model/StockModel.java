/*
 * Stock entry model that can be built from a JSON object whose nested "news_tag_id" object
 * supplies the code and name. The price, rate, letter, push and order fields are left for callers
 * to set. Parsing errors are printed and swallowed, so a bad object yields a model with null
 * strings rather than an exception. toString prints every field.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StockModel extends Model {
	// 关联股票
	private String stockName;
	private String stockCode;
	private String stockLetter;
	private String stockFullLetter;
	private String nowPrice;
	private String rate;
	private int pushState;
	private boolean isAdd;
	/**
	 * Starts at 1, unlike the other int fields, which start at 0.
	 */
	private int orderStatus = 1;

	public StockModel() {

	}

	/**
	 * Only the code and name are read, and the tag's "title" becomes stockName. A missing key
	 * leaves that field null. If news_tag_id is not an object, getJSONObject throws and the catch
	 * leaves both fields null.
	 */
	public StockModel(JSONObject so) {
		try {
			if (so.has("news_tag_id")) {
				JSONObject tag = so.getJSONObject("news_tag_id");
				if (tag.has("code")) {
					setStockCode(tag.getString("code"));
				}
				if (tag.has("title")) {
					setStockName(tag.getString("title"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockLetter() {
		return stockLetter;
	}

	public void setStockLetter(String stockLetter) {
		this.stockLetter = stockLetter;
	}

	public String getStockFullLetter() {
		return stockFullLetter;
	}

	public void setStockFullLetter(String stockFullLetter) {
		this.stockFullLetter = stockFullLetter;
	}

	public int getPushState() {
		return pushState;
	}

	public void setPushState(int pushState) {
		this.pushState = pushState;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean add) {
		isAdd = add;
	}

	@Override
	public String toString() {
		return "StockModel{" + "stockName='" + stockName + '\''
				+ ", stockCode='" + stockCode + '\'' + ", stockLetter='"
				+ stockLetter + '\'' + ", stockFullLetter='" + stockFullLetter
				+ '\'' + ", nowPrice='" + nowPrice + '\'' + ", rate='" + rate
				+ '\'' + ", pushState=" + pushState + ", isAdd=" + isAdd
				+ ", orderStatus=" + orderStatus + '}';
	}
}
