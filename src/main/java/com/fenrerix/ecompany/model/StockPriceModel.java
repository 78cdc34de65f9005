/*
 * Holds a quote row for an index or watched stock (code, market, name, current price, change and
 * change rate), all as strings with plain getters and setters.
 */
package com.fenrerix.ecompany.model;

/**
 * 指数或自选股的行情
 */
public class StockPriceModel extends Model {
	/** 代码 */
	private String indexCode;
	/** 市场 */
	private String marketcode;
	/**
	 * Display name; no link to indexCode or marketcode is enforced.
	 */
	private String stockName;
	/** 现价 */
	private String nowprice;
	/** 涨跌 */
	private String change;
	/** 涨跌幅 */
	private String rate;

	/**
	 * Every field starts as null until its setter is called, so readers see null for anything not
	 * filled.
	 */
	public StockPriceModel() {
	}

	public String getIndexCode() {
		return indexCode;
	}

	public void setIndexCode(String indexCode) {
		this.indexCode = indexCode;
	}

	public String getMarketcode() {
		return marketcode;
	}

	public void setMarketcode(String marketcode) {
		this.marketcode = marketcode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getNowprice() {
		return nowprice;
	}

	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
