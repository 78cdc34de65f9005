/*
 * Represents a bookmarked notice with its id, title, PDF link, time and a type flag, built from
 * setters or from a JSONObject keyed by the field names.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的公告
 */
public class NoticeModel extends Model {
	/** 公告ID */
	private int id;
	private String notice_title;
	/** PDF 地址 */
	private String notice_link;
	/**
	 * Kept as the raw string from the JSON; no date parsing happens here.
	 */
	private String time;
	/** 1 已收藏 */
	private int type;

	public NoticeModel() {
	}

	public NoticeModel(JSONObject o) {
		// Keys are read one by one in this order, each only if present; if one throws a
		// JSONException, the remaining keys are skipped, the trace is printed, and the object
		// keeps whatever was set before it.
		try {
			if (o.has("id")) {
				setId(o.getInt("id"));
			}
			if (o.has("notice_title")) {
				setNotice_title(o.getString("notice_title"));
			}
			if (o.has("notice_link")) {
				setNotice_link(o.getString("notice_link"));
			}
			if (o.has("time")) {
				setTime(o.getString("time"));
			}
			if (o.has("type")) {
				setType(o.getInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
