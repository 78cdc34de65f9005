/*
 * Describes one activity, covering its title, intro, schedule, enrolment window and counts, media
 * and per-user flags, parsed from a JSON object. LiveModel uses it for "activity_info", and
 * MoveModel uses it for "newest", "trailers" and "review". Both pass a blank instance to JsonUtils
 * as the type to build. The JSON constructor copies each key when present; the no-argument
 * constructor leaves every field at its default.
 */
package com.fenrerix.ecompany.model;

import com.fenrerix.ecompany.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveBaseModel extends Model {

    /** 活动ID */
    private int activity_id;
    /** 标题 */
    private String title;
    /** 活动描述 */
    private String intro;
    /** 开始时间 */
    private long start_time;
    /** 结束时间 */
    private long end_time;
    /** 报名开始时间 */
    private long enrol_start_time;
    /** 报名结束时间 */
    private long enrol_end_time;
    /** 剩余报名人数 */
    private int surplus_enrol_number;
    /** 活动图片 */
    private List<String> attach;
    /** 活动视频地址 */
    private String video;
    /** 是否已经报名 */
    private int is_enroll;
    /** 是否已经收藏 */
    private int is_collection;
    /** 是否可以报名 */
    private int is_canenrol;
    /** 是否可以评论 */
    private int is_can_comment;
    /**
     * activity_actor为空时为true，不为空时为false
     */
    private boolean isLiving;

    /** 是否被删除 */
    private int is_del;
    private int is_valid;
    private int is_push;
    /** 是否被审核 */
    private int is_audit;
    private int is_publish;
    /** 取消报名时间 */
    private int apply_time;

    /** 申请状态 */
    private int status;
    /**
     * Read with getInt, unlike the start, end and enrolment times, which are read as long.
     */
    private int ctime;

    private String company;
    private int type;
    private String city_name;
    private int read_count;

    // 1为面对面2为视频3为直播
    private int show_type;

    /**
     * There is no super call, so msg and max_id stay unset; status is handled below. One try block
     * wraps every key, so the first JSONException skips all later keys and leaves them null, 0 or
     * false. For example, if "status" is a plain number rather than an object, intro, the times,
     * attach and everything after stay unset.
     */
    public MoveBaseModel(JSONObject jsonObj) {
        try {
            if (jsonObj.has("activity_id")) {
                setActivity_id(jsonObj.getInt("activity_id"));
            }
            if (jsonObj.has("title")) {
                setTitle(jsonObj.getString("title"));
            }
            // The JSON "status" is an object whose inner "status" holds the code. setStatus here
            // is the inherited Model setter, so the code is what getStatus returns, not this
            // class's own private status field.
            if(jsonObj.has("status")){
                JSONObject moveSate = jsonObj.getJSONObject("status");
                if(moveSate.has("status")){
                    setStatus(moveSate.getInt("status"));
                }
            }

            if (jsonObj.has("intro")) {
                setIntro(jsonObj.getString("intro"));
            }
            // The page-view count arrives under "all_pv" and is stored as read_count.
            if (jsonObj.has("all_pv")) {
                setRead_count(jsonObj.getInt("all_pv"));
            }
            if (jsonObj.has("end_time")) {
                setEnd_time(jsonObj.getLong("end_time"));
            }

            // Times are stored as the raw long read from JSON; no unit conversion happens here.
            if (jsonObj.has("start_time")) {
                setStart_time(jsonObj.getLong("start_time"));
            }
            if (jsonObj.has("enrol_start_time")) {
                setEnrol_start_time(jsonObj.getLong("enrol_start_time"));
            }

            if (jsonObj.has("enrol_end_time")) {
                setEnrol_end_time(jsonObj.getLong("enrol_end_time"));
            }
            // The "attach" array becomes a list of strings via JsonUtils.parseJsonString.
            if (jsonObj.has("attach")) {
                JSONArray pic = jsonObj.getJSONArray("attach");
                setAttach(JsonUtils.parseJsonString(pic));

            }
            if (jsonObj.has("video")) {
                setVideo(jsonObj.getString("video"));
            }
            if (jsonObj.has("surplus_enrol_number")) {
                setSurplus_enrol_number(jsonObj.getInt("surplus_enrol_number"));
            }
            if (jsonObj.has("is_canenrol")) {
                setIs_canenrol(jsonObj.getInt("is_canenrol"));
            }
            if (jsonObj.has("city_name")) {
                setCity_name(jsonObj.getString("city_name"));
            }
            // Flags such as is_enroll, is_collection, is_canenrol and is_can_comment are kept as
            // the raw ints from JSON, with no boolean conversion.
            if (jsonObj.has("is_enroll")) {
                setIs_enroll(jsonObj.getInt("is_enroll"));
            }
            if (jsonObj.has("is_collection")) {
                setIs_collection(jsonObj.getInt("is_collection"));
            }

            if (jsonObj.has("type")) {
                setType(jsonObj.getInt("type"));
            }
            if (jsonObj.has("ctime")) {
                setCtime(jsonObj.getInt("ctime"));
            }
            if (jsonObj.has("company")) {
                setCompany(jsonObj.getString("company"));
            }
            if (jsonObj.has("is_can_comment")) {
                setIs_can_comment(jsonObj.getInt("is_can_comment"));
            }

            // isLiving is set only when "activity_actor" is present: a non-empty array gives false
            // and an empty one gives true. When the key is missing, the field keeps its default
            // false, the same as when actors exist.
            if (jsonObj.has("activity_actor")) {
                JSONArray arr = jsonObj.getJSONArray("activity_actor");
                if (arr != null && arr.length() > 0) {
                    setIsLiving(false);
                } else {
                    setIsLiving(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    /**
     * Returns false both when actors were listed and when "activity_actor" was absent, so true
     * means only that the key was present and empty.
     */
    public boolean isLiving() {
        return isLiving;
    }

    public void setIsLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getIs_enroll() {
        return is_enroll;
    }

    public void setIs_enroll(int is_enroll) {
        this.is_enroll = is_enroll;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public List<String> getAttach() {
        return attach;
    }

    public void setAttach(List<String> attach) {
        this.attach = attach;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getIs_canenrol() {
        return is_canenrol;
    }

    public void setIs_canenrol(int is_canenrol) {
        this.is_canenrol = is_canenrol;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_can_comment() {
        return is_can_comment;
    }

    public void setIs_can_comment(int is_can_comment) {
        this.is_can_comment = is_can_comment;
    }

    /**
     * Blank instance, as passed to JsonUtils.parseJsonObject and parseJsonArray by LiveModel and
     * MoveModel; all fields stay at their defaults.
     */
    public MoveBaseModel() {
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getEnrol_start_time() {
        return enrol_start_time;
    }

    public void setEnrol_start_time(long enrol_start_time) {
        this.enrol_start_time = enrol_start_time;
    }

    public long getEnrol_end_time() {
        return enrol_end_time;
    }

    public void setEnrol_end_time(long enrol_end_time) {
        this.enrol_end_time = enrol_end_time;
    }

    public int getSurplus_enrol_number() {
        return surplus_enrol_number;
    }

    public void setSurplus_enrol_number(int surplus_enrol_number) {
        this.surplus_enrol_number = surplus_enrol_number;
    }

}
