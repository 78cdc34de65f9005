/*
 * Holder that pairs a Model with two TimeShareBean references for one stock; callers set and read
 * each one independently.
 */
package com.fenrerix.ecompany.model;

public class StockBaseModel extends Model{
	/**
	 * A separate Model instance, distinct from the Model state this class inherits.
	 */
	private Model base;
	private TimeShareBean timeShareBean;
	private TimeShareBean timeShareBean_k;
	public Model getBase() {
		return base;
	}
	public void setBase(Model base) {
		this.base = base;
	}
	public TimeShareBean getTimeShareBean() {
		return timeShareBean;
	}
	public void setTimeShareBean(TimeShareBean timeShareBean) {
		this.timeShareBean = timeShareBean;
	}
	public TimeShareBean getTimeShareBean_k() {
		return timeShareBean_k;
	}
	public void setTimeShareBean_k(TimeShareBean timeShareBean_k) {
		this.timeShareBean_k = timeShareBean_k;
	}
}
