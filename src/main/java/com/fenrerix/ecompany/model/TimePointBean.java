/*
 * Describes one point of an intraday or K-line chart as plain fields filled through setters; per
 * the field notes, timePoint serves the intraday chart and tradingDay the K-line. Prices, averages
 * and change are doubles, while volume is a double but volume5, volume10 and volume30 are ints.
 */
package com.fenrerix.ecompany.model;

/**
 * 分时或 K 线的一点
 */
public class TimePointBean extends Model {
	/** 分时的时间 */
	private String timePoint;
	/** K 线的日期 */
	private String tradingDay;
	/**
	 * Open, high and low are stored as given; nothing here checks that low is at most high.
	 */
	private double openPrice;
	private double highPrice;
	private double lowPrice;
	/** 现价或收盘价 */
	private double newPrice;
	/** 分时均价 */
	private double avgPrice;
	/**
	 * avgPrice5, avgPrice10 and avgPrice30 are independent doubles; nothing here computes them
	 * from newPrice.
	 */
	private double avgPrice5;
	private double avgPrice10;
	private double avgPrice30;
	/**
	 * As a double it can hold values beyond the int limit of 2147483647 that caps volume5,
	 * volume10 and volume30.
	 */
	private double volume;
	private int volume5;
	private int volume10;
	private int volume30;
	/**
	 * change and changePCT are stored as given; no percentage is derived from the prices here.
	 */
	private double change;
	private double changePCT;

	/**
	 * All numbers start at 0 and both strings at null until set.
	 */
	public TimePointBean() {
	}

	public String getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(String timePoint) {
		this.timePoint = timePoint;
	}

	public String getTradingDay() {
		return tradingDay;
	}

	public void setTradingDay(String tradingDay) {
		this.tradingDay = tradingDay;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public double getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(double avgPrice) {
		this.avgPrice = avgPrice;
	}

	public double getAvgPrice5() {
		return avgPrice5;
	}

	public void setAvgPrice5(double avgPrice5) {
		this.avgPrice5 = avgPrice5;
	}

	public double getAvgPrice10() {
		return avgPrice10;
	}

	public void setAvgPrice10(double avgPrice10) {
		this.avgPrice10 = avgPrice10;
	}

	public double getAvgPrice30() {
		return avgPrice30;
	}

	public void setAvgPrice30(double avgPrice30) {
		this.avgPrice30 = avgPrice30;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setVolume5(int volume5) {
		this.volume5 = volume5;
	}

	public void setVolume10(int volume10) {
		this.volume10 = volume10;
	}

	public void setVolume30(int volume30) {
		this.volume30 = volume30;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public void setChangePCT(double changePCT) {
		this.changePCT = changePCT;
	}
}
