/*
 * Holds one comment or question on a live activity, filled field by field from a JSON object whose
 * keys mostly match the field names. LiveModel builds a list of these from the "data" array of its
 * "activity_comment" section. toString prints every field.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingActiveModel extends Model {
    
    /** 评论ID */
    private int comment_id;
    /** 所属的活动ID */
    private int row_id;
    /** 评论者UID */
    private int uid;
    /** 评论内容 */
    private String content;
    /** activity news_type */
    private int news_type;
    /** 上传的图片id */
    private List<String> attach_id;
    /** 审核时间 */
    private long audit_time;
    /** 发言人,网友昵称 */
    private String uname;
    /** 发言人,网友头像 */
    private String head_image;
    /** 是否是认证用户 */
    private int verified;

    /**
     * Each key is read only when present, in the order shown. One try block covers them all, so a
     * value of the wrong type raises a JSONException that skips every later key, leaving those
     * fields null or 0. The base Model fields are not read.
     */
    public LivingActiveModel(JSONObject jsonObj) {
	try {
	    if (jsonObj.has("comment_id")) {
		setComment_id(jsonObj.getInt("comment_id"));
	    }

	    if (jsonObj.has("row_id")) {
		setRow_id(jsonObj.getInt("row_id"));
	    }
	    
	    if (jsonObj.has("uid")) {
		setUid(jsonObj.getInt("uid"));
	    }
	    
	    if (jsonObj.has("news_type")) {
		setNews_type(jsonObj.getInt("news_type"));
	    }
	    
	    if (jsonObj.has("audit_time")) {
		setAudit_time(jsonObj.getLong("audit_time"));
	    }
	  
	    if (jsonObj.has("verified")) {
		setVerified(jsonObj.getInt("verified"));
	    }
	    
	    if (jsonObj.has("content")) {
		setContent(jsonObj.getString("content"));
	    }
	    
	    if (jsonObj.has("uname")) {
		setUname(jsonObj.getString("uname"));
	    }
	    
	    // Both "user_face" and "head_image" fill head_image; when both are present, "head_image"
	    // is read second and wins.
	    if (jsonObj.has("user_face")) {
		setHead_image(jsonObj.getString("user_face"));
	    }
	    
	    if (jsonObj.has("head_image")) {
		setHead_image(jsonObj.getString("head_image"));
	    }
	    
	    // The "attach_id" array is turned into a list of strings by JsonUtils.parseJsonString. It
	    // is read last, so an error in any earlier key leaves it null.
	    if (jsonObj.has("attach_id")) {
		setAttach_id(JsonUtils.parseJsonString(jsonObj
			.getJSONArray("attach_id")));
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    public LivingActiveModel() {
    }

    public int getComment_id() {
	return comment_id;
    }

    public void setComment_id(int comment_id) {
	this.comment_id = comment_id;
    }

    public int getRow_id() {
	return row_id;
    }

    public void setRow_id(int row_id) {
	this.row_id = row_id;
    }


    public int getUid() {
	return uid;
    }

    public void setUid(int uid) {
	this.uid = uid;
    }

    public String getContent() {
	return content;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public int getNews_type() {
	return news_type;
    }

    public void setNews_type(int news_type) {
	this.news_type = news_type;
    }

    public List<String> getAttach_id() {
	return attach_id;
    }

    public void setAttach_id(List<String> attach_id) {
	this.attach_id = attach_id;
    }


    public long getAudit_time() {
	return audit_time;
    }

    public void setAudit_time(long audit_time) {
	this.audit_time = audit_time;
    }

    public String getUname() {
	return uname;
    }

    public void setUname(String uname) {
	this.uname = uname;
    }

    public String getHead_image() {
	return head_image;
    }

    public void setHead_image(String head_image) {
	this.head_image = head_image;
    }

    public int getVerified() {
	return verified;
    }

    public void setVerified(int verified) {
	this.verified = verified;
    }

    /**
     * Wraps content, uname and head_image in single quotes; a null value prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
	return "LivingActiveModel{comment_id=" + comment_id + ", row_id="
		+ row_id + ", uid=" + uid + ", content='" + content
		+ "', news_type=" + news_type + ", attach_id=" + attach_id
		+ ", audit_time=" + audit_time + ", uname='" + uname
		+ "', head_image='" + head_image + "', verified=" + verified + "}";
    }

}
