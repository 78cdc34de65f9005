/*
 * Builds an article from a JSON object and then serves as a plain holder with a getter and setter
 * per field. Every key is optional: a missing key leaves its field at null, 0 or 0L. Tag arrays
 * are cut to their first parsed TagModel, while comments, intelligence items and the two arrays
 * under extend keep every parsed element. All reads share one try block, so a JSONException at any
 * key is printed and every key after it in the listed order stays unset.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleModel extends Model {

    public ArticleModel() {
    }

    /**
     * json must not be null, since has is called on it directly and a NullPointerException is not
     * caught. For example, if news_type holds the text abc, getInt throws, so QRcode, read first,
     * is set while author, title, content and every later field keep their defaults.
     */
    public ArticleModel(JSONObject json) {
        try {
            if (json.has("QRcode"))
                setQRcode(json.getString("QRcode"));
            if (json.has("news_type"))
                setNews_type(json.getInt("news_type"));
            if (json.has("author"))
                setAuthor(json.getString("author"));
            if (json.has("is_payIntegral"))
                setIs_payIntegral(json.getInt("is_payIntegral"));
            if (json.has("integral"))
                setIntegral(json.getInt("integral"));
            if (json.has("new_flash"))
                setNew_flash(json.getString("new_flash"));
            if (json.has("news_id"))
                setNews_id(json.getInt("news_id"));
            if (json.has("title"))
                setTitle(json.getString("title"));
            // A present but empty attach array leaves attach null rather than an empty list; a
            // JSON null value here makes getJSONArray throw and ends the parse.
            if (json.has("attach")){
                JSONArray array = json.getJSONArray("attach");
                if (null != array && array.length() > 0)
                    setAttach(JsonUtils.parseJsonString(array));
            }
            if (json.has("content"))
                setContent(json.getString("content"));
            if (json.has("audit_time"))
                setAudit_time(json.getLong("audit_time"));
            if (json.has("source"))
                setSource(json.getString("source"));
            // Only this key also checks isNull, so an explicit null is skipped quietly; for the
            // other array keys a null value throws and stops the parse.
            if (json.has("intelligence") && !json.isNull("intelligence")) {
                JSONArray array = json.getJSONArray("intelligence");
                if (null != array && array.length() > 0)
                    setIntelligence(JsonUtils.parseJsonArray(array, new InformationModel()));
            }
            // The stored list holds exactly one element when the array is non-empty and stays null
            // otherwise.
            if (json.has("news_tag")) {
                JSONArray array = json.getJSONArray("news_tag");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_tag(models);
                }
            }
            // The top-level news_theme fills news_theme_tag with a TagModel, while news_theme
            // under extend fills news_theme with ArticleDetailModel items; news_attr splits the
            // same way.
            if (json.has("news_theme")) {
                JSONArray array = json.getJSONArray("news_theme");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_theme_tag(models);
                }
            }
            if (json.has("news_company")) {
                JSONArray array = json.getJSONArray("news_company");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_company_tag(models);
                }
            }
            if (json.has("news_attr")) {
                JSONArray array = json.getJSONArray("news_attr");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_attr_tag(models);
                }
            }
            // Every parsed comment is kept, not just the first.
            if (json.has("news_comments")) {
                JSONArray array = json.getJSONArray("news_comments");
                if (null != array && array.length() > 0)
                    setNews_comments(JsonUtils.parseJsonArray(array, new CommentModel()));
            }
            // extend must be a JSON object; any other value throws and leaves is_collection unset.
            if (json.has("extend")) {
                JSONObject object = json.getJSONObject("extend");
                if (object.has("news_attr")) {
                    JSONArray array = object.getJSONArray("news_attr");
                    if (null != array && array.length() > 0)
                        setNews_attr(JsonUtils.parseJsonArray(array, new ArticleDetailModel()));
                }
                if (object.has("news_theme")) {
                    JSONArray array = object.getJSONArray("news_theme");
                    if (null != array && array.length() > 0)
                        setNews_theme(JsonUtils.parseJsonArray(array, new ArticleDetailModel()));
                }
            }
            // Read last, so any earlier failure leaves it 0.
            if (json.has("is_collection"))
                setIs_collection(json.getInt("is_collection"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not filled from JSON; starts true and changes only through setCheckState.
     */
    private boolean checkState = true;
    private String source;
    /**
     * news_theme and news_attr come from the extend object, the three tag lists from top-level
     * keys.
     */
    private List<Model> news_theme,news_theme_tag,news_company_tag,news_attr_tag,news_attr;
    private List<Model> intelligence;
    private List<Model> news_tag;
    private List<Model> news_comments;
    private String author;
    private int is_payIntegral;
    private String new_flash;
    private int integral;
    private int is_collection;
    private int news_id;
    private String title;
    /**
     * Plain strings from parseJsonString, unlike the model lists around it.
     */
    private List<String> attach;
    private String content;
    private long audit_time;
    private int news_type;

    private String QRcode;//二维码

    /**
     * Not filled from JSON; starts 0 and is set only through its setter.
     */
    private int privateReadState;

    public String getQRcode() {
        return QRcode;
    }

    public void setQRcode(String QRcode) {
        this.QRcode = QRcode;
    }

    /**
     * Null, or a one-element list when built from JSON.
     */
    public List<Model> getNews_theme_tag() {
        return news_theme_tag;
    }

    public void setNews_theme_tag(List<Model> news_theme_tag) {
        this.news_theme_tag = news_theme_tag;
    }

    public List<Model> getNews_company_tag() {
        return news_company_tag;
    }

    public void setNews_company_tag(List<Model> news_company_tag) {
        this.news_company_tag = news_company_tag;
    }

    public List<Model> getNews_attr_tag() {
        return news_attr_tag;
    }

    public void setNews_attr_tag(List<Model> news_attr_tag) {
        this.news_attr_tag = news_attr_tag;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    /**
     * Holds ArticleDetailModel items from extend, not from the top-level news_theme key.
     */
    public List<Model> getNews_theme() {
        return news_theme;
    }

    public void setNews_theme(List<Model> news_theme) {
        this.news_theme = news_theme;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getIs_payIntegral() {
        return is_payIntegral;
    }

    public void setIs_payIntegral(int is_payIntegral) {
        this.is_payIntegral = is_payIntegral;
    }

    public String getNew_flash() {
        return new_flash;
    }

    public void setNew_flash(String new_flash) {
        this.new_flash = new_flash;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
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

    /**
     * Null when the key is absent or the array is empty.
     */
    public List<String> getAttach() {
        return attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 0 when the key is absent or parsing stopped before it.
     */
    public long getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(long audit_time) {
        this.audit_time = audit_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<Model> getIntelligence() {
        return intelligence;
    }

    public void setIntelligence(List<Model> intelligence) {
        this.intelligence = intelligence;
    }

    public List<Model> getNews_tag() {
        return news_tag;
    }

    public void setNews_tag(List<Model> news_tag) {
        this.news_tag = news_tag;
    }

    public List<Model> getNews_comments() {
        return news_comments;
    }

    public void setNews_comments(List<Model> news_comments) {
        this.news_comments = news_comments;
    }

    /**
     * Holds ArticleDetailModel items from extend.news_attr; the top-level news_attr goes to
     * getNews_attr_tag instead.
     */
    public List<Model> getNews_attr() {
        return news_attr;
    }

    public void setNews_attr(List<Model> news_attr) {
        this.news_attr = news_attr;
    }


    public int getPrivateReadState() {
        return privateReadState;
    }

    public void setPrivateReadState(int privateReadState) {
        this.privateReadState = privateReadState;
    }
}
