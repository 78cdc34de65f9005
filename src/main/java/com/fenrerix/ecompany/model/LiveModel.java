/*
 * Builds a live-activity page model from a JSON object. The optional "activity_info" object
 * becomes a MoveBaseModel through JsonUtils. The "activity_content" and "activity_comment"
 * sections each supply a max_id and a "data" array, parsed into LiveInterviewModel and
 * LivingActiveModel items. Every part is optional, and absent parts leave their fields null or 0.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveModel extends Model {

    private Model activity_info; // 活动基本信息
    /** 发言内容，引用LiveInterviewModel类 */
    private List<Model> activity_content;
    /** 网友提问，引用LivingActiveModel类 */
    private List<Model> activity_comment;
    /** 左侧最大id */
    private int left_maxId;
    /** 右侧最大id */
    private int rigth_maxId;	

    /**
     * Implicitly calls the no-argument Model constructor, so the top-level status, msg and max_id
     * are not read. One try block wraps all steps, so a JSONException stops parsing at that point
     * and keeps only the fields set before it; for example, an "activity_content" that is not an
     * object also leaves the comments unread.
     */
    public LiveModel(JSONObject jsonObj) {

	try {
	    if (jsonObj.has("activity_info")) {
		setActivity_info(JsonUtils.parseJsonObject(
			jsonObj.getJSONObject("activity_info"), new MoveBaseModel()));
	    }
	    if (jsonObj.has("activity_content")) {
		JSONObject jObject = jsonObj.getJSONObject("activity_content");

		// The content section's max_id goes to left_maxId and the comment section's max_id goes to
		// rigth_maxId.
		if (jObject.has("max_id")) {
		    setLeft_maxId(jObject.getInt("max_id"));
		}
		if (jObject.has("data")) {
		    JSONArray jsonArray = jObject.getJSONArray("data");
		    // An empty "data" array leaves the list null rather than empty, so callers must check
		    // for null.
		    if (jsonArray != null && jsonArray.length() > 0) {
			setActivity_content(JsonUtils.parseJsonArray(jsonArray,
				new LiveInterviewModel()));
		    }
		}
	    }
	    if (jsonObj.has("activity_comment")) {
		JSONObject jObject = jsonObj.getJSONObject("activity_comment");

		if (jObject.has("max_id")) {
		    setRigth_maxId(jObject.getInt("max_id"));
		}
		if (jObject.has("data")) {
		    JSONArray jsonArray = jObject.getJSONArray("data");
		    if (jsonArray != null && jsonArray.length() > 0) {
			setActivity_comment(JsonUtils.parseJsonArray(jsonArray,
				new LivingActiveModel()));
		    }
		}
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    public LiveModel() {
    }

    public Model getActivity_info() {
	return activity_info;
    }

    public void setActivity_info(Model activity_info) {
	this.activity_info = activity_info;
    }

    public List<Model> getActivity_content() {
	return activity_content;
    }

    public void setActivity_content(List<Model> activity_content) {
	this.activity_content = activity_content;
    }

    public List<Model> getActivity_comment() {
	return activity_comment;
    }

    public void setActivity_comment(List<Model> activity_comment) {
	this.activity_comment = activity_comment;
    }

    public int getLeft_maxId() {
	return left_maxId;
    }

    public void setLeft_maxId(int left_maxId) {
	this.left_maxId = left_maxId;
    }

    public int getRigth_maxId() {
	return rigth_maxId;
    }

    public void setRigth_maxId(int rigth_maxId) {
	this.rigth_maxId = rigth_maxId;
    }

}
