/*
 * Plain data holder for a bulletin's detail. The id, title, date, source, content, description and
 * share URL are Strings and page is an Integer, all null until set through their setters.
 */
package com.fenrerix.ecompany.model;

/**
 * 公告详情
 */
public class BulletinDetailBean extends Model {
	private String id;
	private String title;
	private String date;
	private String source;
	private String content;
	private String description;
	private String shareUrl;
	/**
	 * A boxed Integer, so getPage returns null when no page was set, and unboxing that null into
	 * an int throws NullPointerException.
	 */
	private Integer page;

	public BulletinDetailBean() {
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}
}
