/*
 * Reads a login response. super(jsonObject) first takes status, msg and max_id from the same
 * object, then the OAuth token, token secret and uid are copied when their keys are present.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends Model {
				   
	private String oauth_token;
	private String oauth_token_secret;
	private int uid;
	
	public LoginModel(JSONObject jsonObject) {
		super(jsonObject);
		// A JSONException on any key, such as a non-numeric uid, stops the remaining reads and
		// leaves those fields null or 0.
		try {
			if(jsonObject.has("oauth_token")){
				setOauth_token(jsonObject.getString("oauth_token"));
			}
			if(jsonObject.has("oauth_token_secret")){
				setOauth_token_secret(jsonObject.getString("oauth_token_secret"));
			}
			if(jsonObject.has("uid")){
				setUid(jsonObject.getInt("uid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public LoginModel() {
	}
	
    public String getOauth_token() {
        return oauth_token;
    }
    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }
    public String getOauth_token_secret() {
        return oauth_token_secret;
    }
    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
	
	
}
