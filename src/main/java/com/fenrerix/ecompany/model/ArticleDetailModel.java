/*
 * Article list item built from JSON. The JSONObject constructor copies news_id, title, audit_time
 * and attach only when each key is present, and turns the attach array into a list of strings with
 * JsonUtils.parseJsonString. The no-argument constructor leaves every field at its default.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表的一项
 */
public class ArticleDetailModel extends Model {
	/** 新闻ID */
	private int news_id;
	/** 标题 */
	private String title;
	/** 审核时间 */
	private long audit_time;
	/** 图片地址 */
	private List<String> attach;

	public ArticleDetailModel() {
	}

	public ArticleDetailModel(JSONObject o) {
		// One try covers all fields, so a value of the wrong type stops parsing there. If news_id
		// holds "abc", getInt throws, and title, audit_time and attach keep their defaults of
		// null, 0 and null.
		try {
			if (o.has("news_id")) {
				setNews_id(o.getInt("news_id"));
			}
			if (o.has("title")) {
				setTitle(o.getString("title"));
			}
			if (o.has("audit_time")) {
				setAudit_time(o.getLong("audit_time"));
			}
			if (o.has("attach")) {
				setAttach(JsonUtils.parseJsonString(o.getJSONArray("attach")));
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

	public long getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(long audit_time) {
		this.audit_time = audit_time;
	}

	public List<String> getAttach() {
		return attach;
	}

	public void setAttach(List<String> attach) {
		this.attach = attach;
	}
}
