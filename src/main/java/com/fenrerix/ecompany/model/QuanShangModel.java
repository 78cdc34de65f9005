/*
 * Holds one broker entry. super(jsonObject) reads status, msg and max_id, then brokers_id and
 * brokers_name are copied when present. A JSONException, such as a non-numeric brokers_id, stops
 * the remaining reads and leaves those fields at their defaults.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanShangModel extends Model {

	private int brokers_id;
	
	private String brokers_name;
	
	public QuanShangModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if(jsonObject.has("brokers_id")){
				setBrokers_id(jsonObject.getInt("brokers_id"));
			}
			if(jsonObject.has("brokers_name")){
				setBrokers_name(jsonObject.getString("brokers_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public QuanShangModel() {
	}
	
	public int getBrokers_id() {
		return brokers_id;
	}

	public void setBrokers_id(int brokers_id) {
		this.brokers_id = brokers_id;
	}

	public String getBrokers_name() {
		return brokers_name;
	}

	public void setBrokers_name(String brokers_name) {
		this.brokers_name = brokers_name;
	}

}
