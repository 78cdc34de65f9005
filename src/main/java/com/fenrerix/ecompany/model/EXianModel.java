/*
 * Builds a headline item from a JSON object and then serves as a getter and setter holder. Each
 * key is optional and absent ones keep their defaults. The four tag keys keep only the first
 * parsed TagModel each, while attach keeps a list of ImageModel and related a list of
 * RelatedModel. Every read shares one try block, so a JSONException at any key is printed and all
 * later keys stay unset.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @e线头条实体类
 */

public class EXianModel extends Model {
    public EXianModel() {
    }

    /**
     * Does not pass json to Model's JSON constructor. json must not be null: has is called on it
     * directly and a NullPointerException is not caught. For example, with is_original set to the
     * text yes, getInt throws first and the whole item keeps its defaults.
     */
    public EXianModel(JSONObject json) {
        try {
            if (json.has("is_original"))
                setIs_original(json.getInt("is_original"));
            if (json.has("news_id"))
                setNews_id(json.getInt("news_id"));
            if (json.has("new_flash"))
                setNew_flash(json.getString("new_flash"));
            if (json.has("is_red"))
                setIs_red(json.getInt("is_red"));
            // When the array has items the field becomes a one-element list; when it is empty the
            // field stays null.
            if (json.has("news_tag")) {
                JSONArray array = json.getJSONArray("news_tag");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个新闻标签模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_tag(models);
                }
            }

            // The top-level news_theme key fills news_theme_tag; this class has no separate
            // news_theme field.
            if (json.has("news_theme")) {
                JSONArray array = json.getJSONArray("news_theme");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个新闻主题模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_theme_tag(models);
                }
            }
            if (json.has("news_company")) {
                JSONArray array = json.getJSONArray("news_company");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个公司属性模型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_company_tag(models);
                }
            }

            if (json.has("news_attr")) {
                JSONArray array = json.getJSONArray("news_attr");
                if (null != array && array.length() > 0) {
                    List<Model> models = new ArrayList<>();
                    //解析出一个新闻属性型，赋予一个数组 ,且只取出一个模型，过来2个三个四个等着砍
                    models.add(JsonUtils.parseJsonArray(array, new TagModel()).get(0));
                    setNews_attr_tag(models);
                }
            }
            // Unlike the tag keys, the array goes to the parser even when empty, so attach is
            // whatever parseJsonArray returns for it rather than staying null; a JSON null value
            // throws and stops the parse before audit_time, content, title and related.
            if (json.has("attach")) {
                JSONArray array = json.getJSONArray("attach");
                setAttach(JsonUtils.parseJsonArray(array, new ImageModel()));
            }
            if (json.has("audit_time"))
                setAudit_time(json.getLong("audit_time"));
            if (json.has("content"))
                setContent(json.getString("content"));
            if (json.has("title"))
                setTitle(json.getString("title"));
            // Read last, so any earlier failure leaves related null; an empty array is handed to
            // the parser as with attach.
            if (json.has("related")) {
                JSONArray array = json.getJSONArray("related");
                setRelated(JsonUtils.parseJsonArray(array, new RelatedModel()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int is_original;
    private String content;
    private String title;
    //标签
    private List<Model> news_tag, news_theme_tag, news_company_tag, news_attr_tag;
    /**
     * Holds ImageModel items, whereas ArticleModel keeps attach as plain strings.
     */
    private List<Model> attach;
    private long audit_time;
    private int news_id;
    private String new_flash;
    private int is_red;


    /**
     * Holds RelatedModel items from the related key.
     */
    private List<Model> related;

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    /**
     * Filled from the top-level news_theme key.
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

    public List<Model> getRelated() {
        return related;
    }

    public void setRelated(List<Model> related) {
        this.related = related;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Model> getNews_tag() {
        return news_tag;
    }

    public void setNews_tag(List<Model> news_tag) {
        this.news_tag = news_tag;
    }

    /**
     * Elements are ImageModel instances when built from JSON.
     */
    public List<Model> getAttach() {
        return attach;
    }

    public void setAttach(List<Model> attach) {
        this.attach = attach;
    }

    public long getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(long audit_time) {
        this.audit_time = audit_time;
    }

    public int getNews_id() {
        return news_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public String getNew_flash() {
        return new_flash;
    }

    public void setNew_flash(String new_flash) {
        this.new_flash = new_flash;
    }

    /**
     * An int copied from is_red; the code gives no meaning to its values.
     */
    public int getIs_red() {
        return is_red;
    }

    public void setIs_red(int is_red) {
        this.is_red = is_red;
    }


}
