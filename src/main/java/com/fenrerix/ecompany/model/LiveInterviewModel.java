/*
 * One message in an activity's live stream, built from JSON. The JSONObject constructor copies the
 * content id, the type, the speaker's name, the avatar attach_id, the text content, the attach
 * image list and audit_time when each key is present. attach goes through
 * JsonUtils.parseJsonString into a list of strings. The no-argument constructor leaves every field
 * at its default.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动的直播内容
 */
public class LiveInterviewModel extends Model {
	/** 直播内容ID */
	private int activity_content_id;
	/** 发言类型 */
	private int type;
	/** 发言人 */
	private String name;
	/** 发言人头像 */
	private String attach_id;
	private String content;
	/** 图片地址 */
	private List<String> attach;
	private long audit_time;

	public LiveInterviewModel() {
	}

	public LiveInterviewModel(JSONObject o) {
		// All seven reads share one try, so the first value of the wrong type stops the rest. A
		// non-numeric type leaves name, attach_id, content, attach and audit_time unset, while
		// activity_content_id keeps the value already read.
		try {
			if (o.has("activity_content_id")) {
				setActivity_content_id(o.getInt("activity_content_id"));
			}
			if (o.has("type")) {
				setType(o.getInt("type"));
			}
			if (o.has("name")) {
				setName(o.getString("name"));
			}
			if (o.has("attach_id")) {
				// Read with getString even though the name ends in id, so a numeric JSON value
				// arrives as its text.
				setAttach_id(o.getString("attach_id"));
			}
			if (o.has("content")) {
				setContent(o.getString("content"));
			}
			if (o.has("attach")) {
				setAttach(JsonUtils.parseJsonString(o.getJSONArray("attach")));
			}
			if (o.has("audit_time")) {
				setAudit_time(o.getLong("audit_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getActivity_content_id() {
		return activity_content_id;
	}

	public void setActivity_content_id(int activity_content_id) {
		this.activity_content_id = activity_content_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttach_id() {
		return attach_id;
	}

	public void setAttach_id(String attach_id) {
		this.attach_id = attach_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getAttach() {
		return attach;
	}

	public void setAttach(List<String> attach) {
		this.attach = attach;
	}

	public long getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(long audit_time) {
		this.audit_time = audit_time;
	}
}
