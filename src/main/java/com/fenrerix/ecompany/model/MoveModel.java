/*
 * Groups an activities response: an optional "newest" activity plus "trailers" and "review"
 * arrays, with each element parsed into a MoveBaseModel through JsonUtils. Two separate try blocks
 * mean a bad "newest" value does not stop the arrays from being read. The base Model fields are
 * not read.
 */
package com.fenrerix.ecompany.model;

import android.text.TextUtils;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveModel extends Model {

    /** 最新活动 */
    private Model newest;
    /** 实地调研和直播地址 */
    private List<Model> trailers;
    /** 活动回顾 */
    private List<Model> review;

    public MoveModel(JSONObject jsonObj) {
	try {
	    // Skips "newest" when the key is missing, is JSON null, or has an empty string form,
	    // leaving newest null in those cases.
	    if (jsonObj.has("newest")
		    && !jsonObj.isNull("newest")
		    && !TextUtils.isEmpty(String.valueOf(jsonObj.get("newest")))) {
		setNewest(JsonUtils.parseJsonObject(
			jsonObj.getJSONObject("newest"), new MoveBaseModel()));
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	try {
	    if (jsonObj.has("trailers")) {
		JSONArray preArr = jsonObj.getJSONArray("trailers");
		setTrailers(JsonUtils.parseJsonArray(preArr, new MoveBaseModel()));
	    }
		// Shares the try block with "trailers", so a non-array "trailers" value also leaves review
		// null.
		if (jsonObj.has("review")) {
			JSONArray review = jsonObj.getJSONArray("review");
			setReview(JsonUtils.parseJsonArray(review, new MoveBaseModel()));
		}
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    public MoveModel() {
    }

    public List<Model> getTrailers() {
	return trailers;
    }

    public void setTrailers(List<Model> trailers) {
	this.trailers = trailers;
    }

    public Model getNewest() {
	return newest;
    }

    public void setNewest(Model newest) {
	this.newest = newest;
    }

    public List<Model> getReview() {
	return review;
    }

    public void setReview(List<Model> review) {
	this.review = review;
    }

    @Override
    public String toString() {
	return "MoveModel{" +
			"newest=" + newest +
			", trailers=" + trailers +
			", review=" + review +
			'}';
    }
}
