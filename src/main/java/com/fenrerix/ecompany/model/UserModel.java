/*
 * User profile built from a JSON object. The JSON constructor first passes the object to Model's
 * constructor, then reads fields in three independent try blocks. The first covers name, uid,
 * phone, score, avatar, attachments, sanfang types and share text; the second covers push
 * settings; the third covers verification records. A parse failure stops only the remaining reads
 * of its own block. Verification entries for user groups 5 and 6 decide personalVerified,
 * groupVerified, usergroup_id and the identity strings. The token fields are never read from JSON
 * and must be set by callers.
 */
package com.fenrerix.ecompany.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends Model {
	private String uName;
	private String phone;
	private String oauth_token;
	private String oauth_token_secret;
	private int uid;
	private int news_push;// 行情提醒
	private int notice_push;//登录提醒
	private int shares_push;//研报订阅方案添加
	private int activity_push;//精品课程新增提醒
	// 身份认证:-2:未认证 -1:待审核 1:通过 0:拒绝
	private int status;

	// 身份认证
	private int personalVerified = -2;
	/**
	 * Both verification fields start at -2, the not-verified code listed above, and keep it when
	 * no matching entry is parsed.
	 */
	private int groupVerified = -2;
	private int usergroup_id;
	private String idcard;
	private String realname;
	private String company;
	private String quanshang;//券商
	private String headIcon;  //头像

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	//积分
	private int score;

	//分享
	private String share_content;

	private String attach_ids;

	/**
	 * Stays null unless the JSON has a non-empty "sanfang" array; each entry contributes its
	 * "type" string.
	 */
	private List<String> sanfang;

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public int getNews_push() {
		return news_push;
	}

	public void setNews_push(int news_push) {
		this.news_push = news_push;
	}

	public int getActivity_push() {
		return activity_push;
	}

	public void setActivity_push(int activity_push) {
		this.activity_push = activity_push;
	}

	public int getShares_push() {
		return shares_push;
	}

	public void setShares_push(int shares_push) {
		this.shares_push = shares_push;
	}

	public int getNotice_push() {
		return notice_push;
	}

	public void setNotice_push(int notice_push) {
		this.notice_push = notice_push;
	}

	public UserModel() {
	}

	/**
	 * Returns this class's own status field, which the constructor fills from verified.status.
	 */
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public UserModel(JSONObject qo) {
		super(qo);
		try {
			if (qo.has("uname")) {
				setuName(qo.getString("uname"));
			}
			if (qo.has("uid")) {
				setUid(qo.getInt("uid"));
			}
			if (qo.has("phone")) {
				setPhone(qo.getString("phone"));
			}

			// 积分
			if(qo.has("credit_info")){
				// Walks credit_info.credit.score.value, reusing one variable for each level. A
				// level that is present but not an object throws, which skips the rest of the
				// first block: avatar, attachments, sanfang and share text.
				JSONObject credit = qo.getJSONObject("credit_info");
				if(credit.has("credit")){
					credit = credit.getJSONObject("credit");
					if(credit.has("score")){
						credit = credit.getJSONObject("score");
						if(credit.has("value"))
						{
							setScore(credit.getInt("value"));
						}
					}
				}
			}

			// 获取头像
			if(qo.has("avatar_big")){
				setHeadIcon(qo.getString("avatar_big"));
			}

			if (qo.has("attach_ids")) {
				setAttach_ids(qo.getString("attach_ids"));
			}
			if (qo.has("sanfang")) {
				JSONArray array = qo.getJSONArray("sanfang");
				List<String> list;
				// An empty array leaves sanfang null rather than an empty list. An entry without
				// "type" throws and ends the first block, but types already added are kept,
				// because the list is assigned after every add.
				if (array != null && array.length() > 0) {
					list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						list.add(obj.getString("type"));
						setSanfang(list);
					}
				}
			}
			// 获取分享内容
			if (qo.has("sharecontent")) {
				JSONObject share = qo.getJSONObject("sharecontent");
				if (share.has("content"))
					setShare_content(share.getString("content"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 获取推送设置
		try {
			// The isNull check lets a JSON null push_info pass without triggering the
			// getJSONObject exception. Each missing key leaves that flag at 0.
			if (qo.has("push_info") && !qo.isNull("push_info")) {
				JSONObject push = qo.getJSONObject("push_info");
				if (push.has("news_push"))
					setNews_push(push.getInt("news_push"));
				if (push.has("activity_push"))
					setActivity_push(push.getInt("activity_push"));
				if (push.has("shares_push"))
					setShares_push(push.getInt("shares_push"));
				if (push.has("notice_push"))
					setNotice_push(push.getInt("notice_push"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (qo.has("verified")) {
				JSONObject verified = qo.getJSONObject("verified");
				if (verified.has("status")) {
					setStatus(verified.getInt("status"));
				}
				if(verified.has("data") && !verified.isNull("data"))
				{
					JSONArray array = verified.getJSONArray("data");
					if (array != null && array.length() > 0) {
						// Entries are applied in order, so a later entry can overwrite an earlier
						// one. For example, group 5 with verified 1 followed by group 6 with
						// verified 0 gives personalVerified 1, groupVerified 0 and usergroup_id 5.
						for (int i = 0; i < array.length(); i++) {
							// Reuses the variable for each array entry; the outer object is not
							// needed after its data array has been fetched.
							verified = array.getJSONObject(i);
							if (verified.has("usergroup_id")){
								int usergroupId = verified.getInt("usergroup_id");
								// Group 5 stores any verification code in personalVerified, but
								// fills usergroup_id and the identity strings only when the code
								// is 1.
								if (5 == usergroupId) {//准从业人员校验
									if (verified.has("verified")) {
										int verifed = verified.getInt("verified");
										setPersonalVerified(verifed);
										if (1 == verifed) {//准从业认证通过
											setUsergroup_id(usergroupId);
											if (verified.has("brokers_name"))
												setQuanshang(verified.getString("brokers_name"));
											if (verified.has("realname"))
												setRealname(verified.getString("realname"));
											if (verified.has("idcard"))
												setIdcard(verified.getString("idcard"));
										}
									}
								}else if(6 == usergroupId){//从业人员校验
									if(verified.has("verified"))
									{
										int verifed = verified.getInt("verified");
										// Group 6 stores its code in groupVerified. On code 1 it
										// also sets personalVerified to 1, records usergroup_id 6
										// and reads company in addition to the group-5 identity
										// fields.
										setGroupVerified(verifed);
										if(1 == verifed)//从业认证通过
										{
											setPersonalVerified(verifed);
											setUsergroup_id(usergroupId);
											if (verified.has("company"))
												setCompany(verified.getString("company"));
											if (verified.has("brokers_name"))
												setQuanshang(verified.getString("brokers_name"));
											if (verified.has("realname"))
												setRealname(verified.getString("realname"));
											if (verified.has("idcard"))
												setIdcard(verified.getString("idcard"));
										}
									}
								}
							}

						}
				   }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<String> getSanfang() {
		return sanfang;
	}

	public void setSanfang(List<String> sanfang) {
		this.sanfang = sanfang;
	}

	/**
	 * @return the usergroup_id
	 */
	public int getUsergroup_id() {
		return usergroup_id;
	}

	/**
	 * @param usergroup_id the usergroup_id to set
	 */
	public void setUsergroup_id(int usergroup_id) {
		this.usergroup_id = usergroup_id;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return the realname
	 */
	public String getRealname() {
		return realname;
	}

	/**
	 * @param realname the realname to set
	 */
	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * @return the idcard
	 */
	public String getIdcard() {
		return idcard;
	}

	/**
	 * @param idcard the idcard to set
	 */
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAttach_ids() {
		return attach_ids;
	}

	public void setAttach_ids(String attach_ids) {
		this.attach_ids = attach_ids;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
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

	public int getPersonalVerified() {
		return personalVerified;
	}

	public void setPersonalVerified(int verified) {
		this.personalVerified = verified;
	}

	public int getGroupVerified() {
		return groupVerified;
	}

	public void setGroupVerified(int verified) {
		this.groupVerified = verified;
	}

	public String getQuanshang() {
		return quanshang;
	}

	public void setQuanshang(String quanshang) {
		this.quanshang = quanshang;
	}
}
