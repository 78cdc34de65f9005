/*
 * Image entry for a news flash built from JSON. The JSONObject constructor copies url, width and
 * height when present, and the no-argument constructor leaves them null, 0 and 0.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快讯的图片
 */
public class ImageModel extends Model {
	private String url;
	private int width;
	private int height;

	public ImageModel() {
	}

	public ImageModel(JSONObject o) {
		// A width given as a non-numeric string makes getInt throw, which also skips height and
		// leaves both at 0.
		try {
			if (o.has("url")) {
				setUrl(o.getString("url"));
			}
			if (o.has("width")) {
				setWidth(o.getInt("width"));
			}
			if (o.has("height")) {
				setHeight(o.getInt("height"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
