/*
 * Holds the quote for one stock or index: code, name, a run of numbered string values, a color
 * string, two doubles and two TimeShareBean series for the intraday and K-line charts. Every
 * member is a plain field with a getter and setter. Nothing here parses, converts or checks
 * consistency between fields, so the meaning of each numbered value is fixed by whoever fills the
 * object.
 */
package com.fenrerix.ecompany.model;

/**
 * 个股或指数的行情
 */
public class StockIndexModel extends Model {
	private String stockcode;
	private String stockName;
	/**
	 * Stored independently of any series; setting it does not resize or check klineData or
	 * klineData_k.
	 */
	private int length;
	/**
	 * value1 to value12 are independent strings with no shared formatting; each getter returns
	 * exactly what its setter stored, or null if it was never set.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value5;
	private String value6;
	private String value7;
	private String value8;
	private String value9;
	private String value10;
	private String value11;
	private String value12;
	/**
	 * Handled the same way as value1 to value12: a plain string with no relation to them in code.
	 */
	private String value99;
	/**
	 * A string, so the color format is whatever the caller supplies.
	 */
	private String valueColor;
	/**
	 * v4 and v5 are doubles with no link in code to the value4 and value5 strings; setting one
	 * never updates the other.
	 */
	private double v4;
	private double v5;
	/** 分时 */
	private TimeShareBean klineData;
	/** K 线 */
	private TimeShareBean klineData_k;

	public StockIndexModel() {
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public String getValue5() {
		return value5;
	}

	public void setValue5(String value5) {
		this.value5 = value5;
	}

	public String getValue6() {
		return value6;
	}

	public void setValue6(String value6) {
		this.value6 = value6;
	}

	public String getValue7() {
		return value7;
	}

	public void setValue7(String value7) {
		this.value7 = value7;
	}

	public String getValue8() {
		return value8;
	}

	public void setValue8(String value8) {
		this.value8 = value8;
	}

	public String getValue9() {
		return value9;
	}

	public void setValue9(String value9) {
		this.value9 = value9;
	}

	public String getValue10() {
		return value10;
	}

	public void setValue10(String value10) {
		this.value10 = value10;
	}

	public String getValue11() {
		return value11;
	}

	public void setValue11(String value11) {
		this.value11 = value11;
	}

	public String getValue12() {
		return value12;
	}

	public void setValue12(String value12) {
		this.value12 = value12;
	}

	public String getValue99() {
		return value99;
	}

	public void setValue99(String value99) {
		this.value99 = value99;
	}

	public String getValueColor() {
		return valueColor;
	}

	public void setValueColor(String valueColor) {
		this.valueColor = valueColor;
	}

	public double getV4() {
		return v4;
	}

	public void setV4(double v4) {
		this.v4 = v4;
	}

	public double getV5() {
		return v5;
	}

	public void setV5(double v5) {
		this.v5 = v5;
	}

	public TimeShareBean getKlineData() {
		return klineData;
	}

	/**
	 * Stores the reference as given, so the caller and this model share the same TimeShareBean
	 * object.
	 */
	public void setKlineData(TimeShareBean klineData) {
		this.klineData = klineData;
	}

	public TimeShareBean getKlineData_k() {
		return klineData_k;
	}

	public void setKlineData_k(TimeShareBean klineData_k) {
		this.klineData_k = klineData_k;
	}
}
