/*
 * Holds one stock's code, name, price and rate as plain strings, set and read through getters and
 * setters with no parsing or checks.
 */
package com.fenrerix.ecompany.model;

public class MarketModel extends Model {
	private String stockCode;
	private String stockName;
	/**
	 * Kept as a string, so any number formatting comes from whoever sets it.
	 */
	private String stockPrice;
	private String stockRate;

	public MarketModel() {
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockPrice() {
		return stockPrice;
	}

	public void setStockPrice(String stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String getStockRate() {
		return stockRate;
	}

	public void setStockRate(String stockRate) {
		this.stockRate = stockRate;
	}
}
