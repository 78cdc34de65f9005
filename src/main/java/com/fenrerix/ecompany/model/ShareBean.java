/*
 * Bundles the content for one share action (type, title, text, image address and target link) as
 * plain strings with matching getters and setters and no validation.
 */
package com.fenrerix.ecompany.model;

/**
 * 分享内容
 */
public class ShareBean extends Model {
	/**
	 * A free-form string; nothing here restricts which values it may hold.
	 */
	private String type;
	private String title;
	private String content;
	/** 图片地址 */
	private String icon;
	/** 分享链接 */
	private String targetUrl;

	public ShareBean() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
