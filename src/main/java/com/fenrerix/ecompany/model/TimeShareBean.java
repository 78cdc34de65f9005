/*
 * Intraday chart data for one security: opening and reference prices, daily extremes, a list of
 * TimePointBean points and string labels for the time axis. getHighAvgPrice and getLowAvgPrice
 * widen the stored daily high and low to cover the 5-, 10- and 30-period averages of every point,
 * giving the value range a chart needs. Strings start empty and lists start as empty ArrayLists,
 * so getters return non-null values unless a setter was given null. getList and getTimePoints hand
 * out the live lists, so changes made by callers show up here.
 */
package com.fenrerix.ecompany.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图数据
 */
public class TimeShareBean {
	private String secuCode = "";
	private String secuName = "";
	private double prevClosePrice; // 昨日收盘价
	private double openPrice;// 开盘价
	private double highPrice;// 全天最高价
	private double lowPrice;// 全天最低价
	private int lastTimePoint;// 时间点
	private double highVolume;// 全天最大交易量
	private List<TimePointBean> list = new ArrayList<TimePointBean>();
	private List<String> timePoints = new ArrayList<String>();

	public String getSecuCode() {
		return secuCode;
	}

	public void setSecuCode(String secuCode) {
		this.secuCode = secuCode;
	}

	public String getSecuName() {
		return secuName;
	}

	public void setSecuName(String secuName) {
		this.secuName = secuName;
	}

	public double getPrevClosePrice() {
		return prevClosePrice;
	}

	public void setPrevClosePrice(double prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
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

	public int getLastTimePoint() {
		return lastTimePoint;
	}

	public void setLastTimePoint(int lastTimePoint) {
		this.lastTimePoint = lastTimePoint;
	}

	public List<TimePointBean> getList() {
		return list;
	}

	public void setList(List<TimePointBean> list) {
		this.list = list;
	}

	/**
	 * Indexes the list directly; an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public TimePointBean getTimePoint(int timePoint) {
		return list.get(timePoint);
	}

	public double getHighVolume() {
		return highVolume;
	}

	public void setHighVolume(double highVolume) {
		this.highVolume = highVolume;
	}

	public List<String> getTimePoints() {
		return timePoints;
	}

	public void setTimePoints(List<String> timePoints) {
		this.timePoints = timePoints;
	}

	/**
	 * Starts from highPrice and keeps the largest of the three averages across all points. For
	 * example, highPrice 10.2 with one avg10 of 10.5 returns 10.5. With an empty list it returns
	 * highPrice.
	 */
	public double getHighAvgPrice() {
		double high = highPrice;
		for (TimePointBean tp : list) {
			double avg5 = tp.getAvgPrice5();
			if (avg5 > high)
				high = avg5;
			double avg10 = tp.getAvgPrice10();
			if (avg10 > high)
				high = avg10;
			double avg30 = tp.getAvgPrice30();
			if (avg30 > high)
				high = avg30;
		}
		return high;
	}

	/**
	 * Mirrors getHighAvgPrice, but any negative average is skipped and never lowers the bound. For
	 * example, lowPrice 9.8, avg5 -1 and avg30 9.6 give 9.6. If lowPrice is 0, no non-negative
	 * average is lower, so 0 is returned.
	 */
	public double getLowAvgPrice() {
		double low = lowPrice;
		for (TimePointBean tp : list) {
			double avg5 = tp.getAvgPrice5();
			double avg10 = tp.getAvgPrice10();
			double avg30 = tp.getAvgPrice30();
			if (avg5 < low && avg5 >= 0)
				low = avg5;
			if (avg10 < low && avg10 >= 0)
				low = avg10;
			if (avg30 < low && avg30 >= 0)
				low = avg30;
		}
		return low;
	}
}
