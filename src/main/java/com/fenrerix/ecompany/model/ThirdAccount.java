/*
 * Keeps a third-party login record (platform, platform user id, access and refresh tokens and
 * expiry), all as strings with plain getters and setters.
 */
package com.fenrerix.ecompany.model;

/**
 * 第三方登录信息
 */
public class ThirdAccount extends Model {
	/** 平台，如 QQ */
	private String type;
	/** 平台用户ID */
	private String type_uid;
	private String access_token;
	private String refresh_token;
	/**
	 * A string, so no unit or parsing is applied here; callers convert it themselves.
	 */
	private String expire_in;

	public ThirdAccount() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_uid() {
		return type_uid;
	}

	public void setType_uid(String type_uid) {
		this.type_uid = type_uid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getExpire_in() {
		return expire_in;
	}

	public void setExpire_in(String expire_in) {
		this.expire_in = expire_in;
	}
}
