/*
 * Reads the reading-page response. super(jsonObject) takes the common fields, then
 * "application_slide" is parsed into ModelBanner items and "news_list" into ArticleModel items
 * through JsonUtils.parseJsonArray.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadModel extends Model {

	/** 幻灯片 */
	private List<Model> application_slide;
	/** 最新动态 */
	private List<Model> news_list;

	public ReadModel(JSONObject jsonObject) {
		super(jsonObject);
		// Both arrays share one try block, so a non-array "application_slide" also leaves
		// news_list null; a missing key just leaves its list null.
		try {
			if (jsonObject.has("application_slide")) {
				JSONArray array = jsonObject.getJSONArray("application_slide");
				setApplication_slide(JsonUtils.parseJsonArray(array,
						new ModelBanner()));
			}
			if (jsonObject.has("news_list")) {
				JSONArray array = jsonObject.getJSONArray("news_list");
				setNews_list(JsonUtils.parseJsonArray(array, new ArticleModel()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ReadModel() {
	}

	public List<Model> getApplication_slide() {
		return application_slide;
	}

	public void setApplication_slide(List<Model> application_slide) {
		this.application_slide = application_slide;
	}

	public List<Model> getNews_list() {
		return news_list;
	}

	public void setNews_list(List<Model> news_list) {
		this.news_list = news_list;
	}

}
