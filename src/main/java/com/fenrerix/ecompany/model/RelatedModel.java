/*
 * Holds one related-content link, made of an attachment, target row id, title, status and news
 * type code, parsed from a JSON object without reading the base Model fields.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedModel extends Model {

	private String related_attach;

	private int related_row_id;
	/**
	 * Separate from Model's private status. The getStatus and setStatus overrides below read and
	 * write this field, so Model's own status stays unset for this class.
	 */
	private int status;
	private String title;
	/** 0县级联动0图集1文章2篇文章（面对面类新闻）3视频(展示类新闻)4政策5调研 */
	private int related_news_type;

	public RelatedModel() {
	}

	/**
	 * Keys are read in the order shown within one try block, so a wrong-typed key skips every
	 * later one; "status" is read last.
	 */
	public RelatedModel(JSONObject jsonObject) {
		try {
			if (jsonObject.has("related_attach")) {
				setRelated_attach(jsonObject.getString("related_attach"));
			}
			if (jsonObject.has("related_news_type")) {
				setRelated_news_type(jsonObject.getInt("related_news_type"));
			}
			if (jsonObject.has("related_row_id")) {
				setRelated_row_id(jsonObject.getInt("related_row_id"));
			}
			if (jsonObject.has("title")) {
				setTitle(jsonObject.getString("title"));
			}
			// "status" is an object whose inner "status" carries the code; a plain value here
			// throws and is caught below.
			if (jsonObject.has("status")) {
				JSONObject obj = jsonObject.getJSONObject("status");
				if (obj.has("status")) {
					setStatus(obj.getInt("status"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public String getRelated_attach() {
		return related_attach;
	}

	public void setRelated_attach(String related_attach) {
		this.related_attach = related_attach;
	}

	public int getRelated_row_id() {
		return related_row_id;
	}

	public void setRelated_row_id(int related_row_id) {
		this.related_row_id = related_row_id;
	}

	public int getRelated_news_type() {
		return related_news_type;
	}

	public void setRelated_news_type(int related_news_type) {
		this.related_news_type = related_news_type;
	}

}
