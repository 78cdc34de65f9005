/*
 * Serializable base for the response models here, holding the common status code, message and
 * max_id read from a JSON object. Subclasses either pass their JSON to super(jsonObject) to get
 * these fields, or use the no-argument constructor and leave them at 0 or null.
 */
package com.fenrerix.ecompany.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Model implements Serializable {

    /**
     * Fixed value, so serialized objects still match this class as long as its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1609067560138173959L;

    /** 最大的id */
    private int max_id;
    /** 请求状态码 */
    private int status;
    /** 请求返回的信息，成功或错误 */
    private String msg;

    /**
     * Not read by the constructor; p and del_ids are set only through their setters.
     */
    private int p;

    private List<Integer> del_ids;

    public Model(JSONObject jsonObject) {
        try {
            if(jsonObject.has("status")){
                setStatus(jsonObject.getInt("status"));
            }
            if(jsonObject.has("msg")){
                setMsg(jsonObject.getString("msg"));
            }
            if(jsonObject.has("max_id")){
                setMax_id(jsonObject.getInt("max_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Integer> getDel_ids() {
        return del_ids;
    }

    public void setDel_ids(List<Integer> del_ids) {
        this.del_ids = del_ids;
    }

    public Model() {
    }

    public int getMax_id() {
        return max_id;
    }

    public void setMax_id(int max_id) {
        this.max_id = max_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

}
