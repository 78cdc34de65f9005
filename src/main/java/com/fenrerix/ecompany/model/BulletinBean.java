/*
 * Plain data holder for a stock bulletin. It has String fields for the id, title, publish time,
 * the month and day used in the PDF path, the type, the URL and source details. It also holds a
 * long timestamp and a loaded flag. There is no JSON constructor, so every field is filled through
 * setters and starts as null, 0 or false.
 */
package com.fenrerix.ecompany.model;

/**
 * 个股公告
 */
public class BulletinBean extends Model {
	private String id;
	private String title;
	/** 发布时间 */
	private String pubtime;
	/** PDF 路径中的月份 */
	private String month;
	/** PDF 路径中的日 */
	private String day;
	private String type;
	private String url;
	private String from;
	private String fromsource;
	private String page;
	private String reply;
	private String stockAbbr;
	private String validate;
	private String abstractText;
	/**
	 * Kept alongside the pubtime string; the class does not derive one from the other.
	 */
	private long timestamp;
	/** PDF 已下载 */
	private boolean loaded;

	public BulletinBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromsource(String fromsource) {
		this.fromsource = fromsource;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setStockAbbr(String stockAbbr) {
		this.stockAbbr = stockAbbr;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	/**
	 * Named setAbstract and stored in abstractText because abstract is a reserved word in Java and
	 * cannot name a field.
	 */
	public void setAbstract(String abstractText) {
		this.abstractText = abstractText;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
