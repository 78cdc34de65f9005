/*
 * Plain data holder for one notice. The id, title, PDF link, time and local PDF path are each a
 * String with a getter and setter, and each is null until set.
 */
package com.fenrerix.ecompany.model;

/**
 * 要打开的公告 PDF
 */
public class AdviceModel extends Model {
	/** 公告ID */
	private String id;
	private String notice_title;
	/** PDF 地址 */
	private String notice_link;
	/**
	 * Kept as the text it is given; no parsing or format check is done.
	 */
	private String time;
	/** 本地 PDF 路径 */
	private String filePath;

	public AdviceModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_link() {
		return notice_link;
	}

	public void setNotice_link(String notice_link) {
		this.notice_link = notice_link;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
