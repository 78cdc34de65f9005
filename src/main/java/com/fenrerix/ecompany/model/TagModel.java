/*
 * Tag with an integer id and a title, optionally filled from a JSON object. Absent keys keep the
 * defaults 0 and null. A type mismatch on news_tag_id is printed and also stops the title from
 * being read.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TagModel extends Model {
	private int news_tag_id;
	private String title;

	public TagModel() {
	}

	public TagModel(JSONObject o) {
		try {
			if (o.has("news_tag_id")) {
				setNews_tag_id(o.getInt("news_tag_id"));
			}
			if (o.has("title")) {
				setTitle(o.getString("title"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getNews_tag_id() {
		return news_tag_id;
	}

	public void setNews_tag_id(int news_tag_id) {
		this.news_tag_id = news_tag_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
