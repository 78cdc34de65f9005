/*
 * Carries one carousel item (article id, title and image address), filled either through setters
 * or from a JSONObject whose keys match the field names.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页顶部的轮播图
 */
public class ModelBanner extends Model {
	/** 点击打开的文章 */
	private int news_id;
	private String title;
	/** 图片地址 */
	private String image;

	public ModelBanner() {
	}

	public ModelBanner(JSONObject o) {
		// Each key is read only when present, so missing keys leave the defaults of 0 or null; a
		// JSONException, such as a value that cannot be read as the expected type, is printed and
		// the fields read before it are kept.
		try {
			if (o.has("news_id")) {
				setNews_id(o.getInt("news_id"));
			}
			if (o.has("title")) {
				setTitle(o.getString("title"));
			}
			if (o.has("image")) {
				setImage(o.getString("image"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
