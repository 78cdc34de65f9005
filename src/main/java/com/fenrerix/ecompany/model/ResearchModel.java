/*
 * Holds a company-survey entry of an activity: its survey id, time, company, survey flag and
 * survey status, read key by key from a JSON object. The base Model fields are not read. A
 * JSONException stops parsing at the failing key and leaves the later fields at their defaults.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResearchModel extends Model {

	private int activity_survey_id;
	private String  survey_company;
	private  int  survey_time;
	private  int  is_survey;//是否对企业进行调研
	private int survey_status;//企业的调研状态
	
	public ResearchModel(JSONObject obj) {
		try {
			if(obj.has("activity_survey_id")){
				setActivity_survey_id(obj.getInt("activity_survey_id"));
			}
			// survey_time is read with getInt, unlike the long times in MoveBaseModel.
			if(obj.has("survey_time")){
				setSurvey_time(obj.getInt("survey_time"));
			}
			// A JSON null "survey_company" is skipped, so the field stays null.
			if(obj.has("survey_company")&&!obj.isNull("survey_company")){
				setSurvey_company(obj.getString("survey_company"));
			}
			if(obj.has("is_survey")){
				setIs_survey(obj.getInt("is_survey"));
			}
			// "survey_status" is an object whose inner "status" holds the code; if the inner key
			// is missing, survey_status stays 0.
			if(obj.has("survey_status")){
			    JSONObject status = obj.getJSONObject("survey_status");
				if(status!=null&&status.has("status"))
				   setSurvey_status(status.getInt("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ResearchModel() {
	}
	
    public int getActivity_survey_id() {
        return activity_survey_id;
    }
    public void setActivity_survey_id(int activity_survey_id) {
        this.activity_survey_id = activity_survey_id;
    }
    public String getSurvey_company() {
        return survey_company;
    }
    public void setSurvey_company(String survey_company) {
        this.survey_company = survey_company;
    }
    public int getSurvey_time() {
        return survey_time;
    }
    public void setSurvey_time(int survey_time) {
        this.survey_time = survey_time;
    }
    public int getIs_survey() {
        return is_survey;
    }
    public void setIs_survey(int is_survey) {
        this.is_survey = is_survey;
    }

	public int getSurvey_status() {
		return survey_status;
	}

	public void setSurvey_status(int survey_status) {
		this.survey_status = survey_status;
	}
	
	
}
