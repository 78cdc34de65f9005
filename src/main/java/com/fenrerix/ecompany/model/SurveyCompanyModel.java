/*
 * Holds the name of one surveyed company, set directly or read from the "company" key of a
 * JSONObject.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCompanyModel extends Model {
	/** 调研公司名 */
	private String company;

	public SurveyCompanyModel() {
	}

	public SurveyCompanyModel(JSONObject o) {
		// A missing key leaves company null; a JSONException is printed and swallowed.
		try {
			if (o.has("company")) {
				setCompany(o.getString("company"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
