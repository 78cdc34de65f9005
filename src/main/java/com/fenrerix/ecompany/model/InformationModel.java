/*
 * Channel entry for the think-tank list built from JSON. The JSONObject constructor copies
 * news_intelligence_id, title, icon and news_audit_time only when each key exists, and the
 * no-argument constructor leaves them at 0 or null.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智库频道
 */
public class InformationModel extends Model {
	/** 智库频道ID */
	private int news_intelligence_id;
	private String title;
	private String icon;
	/** 频道最新一篇的时间 */
	private long news_audit_time;

	public InformationModel() {
	}

	public InformationModel(JSONObject o) {
		// The checks run in this order inside one try. A wrong-typed news_intelligence_id such as
		// "x" throws at getInt and leaves title, icon and the time unset.
		try {
			if (o.has("news_intelligence_id")) {
				setNews_intelligence_id(o.getInt("news_intelligence_id"));
			}
			if (o.has("title")) {
				setTitle(o.getString("title"));
			}
			if (o.has("icon")) {
				setIcon(o.getString("icon"));
			}
			if (o.has("news_audit_time")) {
				// Read with getLong, so time values beyond the int range still fit.
				setNews_audit_time(o.getLong("news_audit_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getNews_intelligence_id() {
		return news_intelligence_id;
	}

	public void setNews_intelligence_id(int news_intelligence_id) {
		this.news_intelligence_id = news_intelligence_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getNews_audit_time() {
		return news_audit_time;
	}

	public void setNews_audit_time(long news_audit_time) {
		this.news_audit_time = news_audit_time;
	}
}
