/*
 * Builds one comment from a JSON object, copying each present key into a field and leaving absent
 * ones at null or 0. All keys share one try block, so a JSONException at any key is printed and
 * the keys after it stay unset.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends Model {
    public CommentModel() {
    }

    /**
     * Unlike BaseStockInfo this does not pass json to Model's JSON constructor. For example, a
     * comment_id of abc makes getInt throw before anything is stored, and the whole comment keeps
     * its defaults.
     */
    public CommentModel(JSONObject json) {
        try {
            if (json.has("comment_id"))
                setComment_id(json.getInt("comment_id"));
            if (json.has("news_id"))
                setNews_id(json.getInt("news_id"));
            if (json.has("row_id"))
                setRow_id(json.getInt("row_id"));
            if (json.has("content"))
                setContent(json.getString("content"));
            if (json.has("audit_time"))
                setAudit_time(json.getLong("audit_time"));
            if (json.has("uname"))
                setUname(json.getString("uname"));
            if (json.has("news_type"))
                setNews_type(json.getInt("news_type"));
            // The JSON key head_image is stored under user_face, so both names matter when tracing
            // this value.
            if (json.has("head_image"))
                setUser_face(json.getString("head_image"));
            if (json.has("verified"))
                setVerified(json.getInt("verified"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * row_id, comment_id and news_id are separate integers, each read from its own key.
     */
    private int row_id;
    private String user_face;
    private int news_type;
    private String uname;
    private int comment_id;
    private int news_id;
    private String content;
    /**
     * Read with getLong, so values beyond the int range are kept whole.
     */
    private long audit_time;
    /**
     * An int copied as-is; the code gives no meaning to its values.
     */
    private int verified;

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public String getUser_face() {
        return user_face;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getNews_id() {
        return news_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(long audit_time) {
        this.audit_time = audit_time;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }
}
