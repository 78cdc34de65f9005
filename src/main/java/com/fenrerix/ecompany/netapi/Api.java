/*
 * Turns each app action (news lists, login, activities, stock subscriptions, points, push
 * settings) into a Request whose body carries a mod and act pair plus arguments, runs it, and
 * converts the JSON reply into Model objects. Most methods follow one path: build the Request,
 * attach the login token through judgeTheUser, call run, pass the raw reply to getStatus so a 403
 * reply raises a broadcast, then hand it to a parse helper chosen by the reply's shape. The parse
 * helpers read a top-level data field as an object or an array and copy max_id and del_ids for
 * paging. The variants that take a cache key fall back to ACache when the reply is null and the
 * device is offline. Market data goes through a SOAP web service in getWebService, while the stock
 * list and getData open plain HTTP connections.
 */
package com.fenrerix.ecompany.netapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.cache.ACache;
import com.fenrerix.ecompany.cache.MyCache;
import com.fenrerix.ecompany.model.ArticleDetailModel;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.CommentModel;
import com.fenrerix.ecompany.model.DeleteModel;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.InformationModel;
import com.fenrerix.ecompany.model.IntegralRuleModel;
import com.fenrerix.ecompany.model.ListModel;
import com.fenrerix.ecompany.model.LiveInterviewModel;
import com.fenrerix.ecompany.model.LiveModel;
import com.fenrerix.ecompany.model.LivingActiveModel;
import com.fenrerix.ecompany.model.LoginModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.MoveModel;
import com.fenrerix.ecompany.model.NoticeModel;
import com.fenrerix.ecompany.model.QuanShangModel;
import com.fenrerix.ecompany.model.ReadModel;
import com.fenrerix.ecompany.model.ResearchModel;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.StockPriceModel;
import com.fenrerix.ecompany.model.SurveyCompanyModel;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.model.VersionModel;
import com.fenrerix.ecompany.netapi.base.Request;
import com.fenrerix.ecompany.util.JsonUtils;
import com.fenrerix.ecompany.util.NetUtil;
import com.fenrerix.ecompany.util.StreamTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Stateless holder of static request methods; the only state they touch is the logged-in user and
 * the 403 flag in MyApplication, plus the ACache store.
 */
public class Api {
	/**
	 * Page size sent as the count parameter by getKuaiXun; other paged calls take their count from
	 * the caller.
	 */
	public static final int PAGE_MAX_COUNT = 10;
	/**
	 * Values for the type parameter of the activity detail calls; getMoveDetailsComments and
	 * moveNewstInfo only parse replies for MOVE_CONTENT and MOVE_COMMENT, so MOVE_ALL yields a
	 * null list there.
	 */
	public static final int MOVE_ALL = 0;// 全部显示
	public static final int MOVE_CONTENT = 1;// 直播
	public static final int MOVE_COMMENT = 2;// 即时互动
	/**
	 * Push category codes, passed by callers as the type argument of openPush and closePush.
	 */
	public static final int PUSH_INFO = 1;
	public static final int PUSH_MOVE = 2;
	public static final int PUSH_STOCK = 3;
	public static final int PUSH_NOTICE = 4;
	/**
	 * Content kinds, passed by callers as the news_type of comment and collection calls.
	 */
	public static final int TYPE_KUAIXUN = 1;
	public static final int TYPE_ARTICLE = 2;
	public static final int TYPE_MOVE = 3;
	/**
	 * Numeric user group ids, matched against the usergroup_id that doAuthenticate sends from the
	 * UserModel.
	 */
	public static final int USER_GROUP_ID_PERSON = 5;
	public static final int USER_GROUP_ID_ORG = 6;
	/**
	 * act和mod常量相关
	 */
	public static final String MOD = "mod";
	/**
	 * Every request built here names its module under MOD and its action under ACT; the constants
	 * below are mostly values for those two keys or parameter names.
	 */
	public static final String ACT = "act";
	public static final String P = "p";
	public static final String USER = "User";
	/**
	 * Module name used by most account-related calls in this class, such as profile, points,
	 * feedback and third-party binding.
	 */
	private static final String USER2 = "User2";
	public static final String NEWS = "News";
	public static final String MOVE_LIST = "getActivityList";// 活动列表
	public static final String MY_MOVE = "getMyActivity";// 我的活动列表
	public static final String MY_WATCHED = "guanzhu";// 我的关注
	public static final String MY_JOINED = "baoming";// 我报名的
	public static final String MY_INTENT = "diaoyan";// 我的调研
	public static final String ACTIVITY = "Activity";// 活动首页
	public static final String ACTIVITY_INFO = "getActivityInfo";// 活动详情
	public static final String ACTIVITY_NEWINFO = "getNewActivityContent";// 活动详情
																			// 最新内容
	public static final String MOVE_ID = "activity_id";// 活动ID
	public static final String MOVE_JOIN = "activityEnroll";// 活动报名
	public static final String MOVE_SURVEY = "activitySurvey";// 活动调研
	public static final String NewFlashList = "getNewFlashList";// 快讯列表
	public static final String IntelligenceList = "getIntelligenceList";// 要闻
	public static final String GET_INTTELI_NEWSLIST = "getIntelligenceNewsList";// 通过要闻信息ID获取信息列表
	public static final String PaidRead = "getUserPayNews";// 付费阅读
	/**
	 * 通过要闻获取快讯详情
	 */
	public static final String INTELLIGENCE_NEWS = "getIntelligenceNews";
	public static final String INTELLIGENCE_ID = "news_intelligence_id";
	/**
	 * 通过要闻获取快讯详情 end
	 */
	public static final String NEWS_INFO = "newsInfo";// 资讯详情
	public static final String SEARCH_NEWS = "searchNews";// 搜索快讯
	public static final String GETARTICLE_LIST = "getArticleList";// 获取机构报告
	public static final String MAX_ID = "max_id";
	public static final String COUNT = "count";
	public static final String SHOW = "show";// 获取用户信息
	public static final String USER_NAME = "username";
	public static final String PASS_WORD = "password";
	public static final String SINGN_IN = "signIn";// 注册
	public static final String Oauth = "Oauth";
	public static final String AUTHORIZE = "authorize";// 登陆
	public static final String CODE = "code";
	public static final String Register_Code = "send_register_code";// 注册，忘记密码验证码
	public static final String THIRD_UID = "type_uid";// 通过第三方登陆
	public static final String THIRD_ACCESS_TOKEN = "access_token";
	public static final String THIRD_EXPIRE = "expire_in";
	public static final String THIRD_REFRESH_TOKEN = "refresh_token";
	public static final String NEWS_ID = "news_id";// 新闻ID
	public static final String NEWS_TYPE = "news_type";// 新闻类型
	public static final String CONTENET = "content";// 评论内容
	public static final String ROW_ID = "row_id";
	public static final String COMMENT_NEWS = "commentNews";// 评论新闻
	public static final String COMMENT_LIST = "getCommentByNews";// 获取评论列表
	public static final String OTHER_AUTHORIZE = "get_other_login_info";// 登陆
	public static final String LOGIN = "login";
	public static final String TYPE = "type";
	public static final String LOG_OUT = "logout";// 登退出
	public static final String TOKEN = "oauth_token";
	public static final String TOKEN_SECRET = "oauth_token_secret";
	public static final String COLLECTION = "collection_news";// 收藏新闻
	public static final String GET_USER_NEWS_COLLECTION = "user_score";// 获取用户积分
	public static final String SEND_CODE = "sendCodeByPhone";
	public static final String PHONE = "phone";
	public static final String ALIER_PASS = "saveUserPasswordByPhone";
	public static final String UNAME = "uname";// 更改用户名
	public static final String REAL_NAME = "realname";// 更改用户真实姓名
	public static final String BIND_THIRD_ACCOUNT = "bind_other";
	public static final String FEED_BACK = "addUserAdvice";// 提交意见反馈
	public static final String ALTER_USER_INFO = "save_user_info";

	private static final String DO_AUTHEN = "doAuthenticate";
	public static final String UNBIND = "unbind";
	/**
	 * Ready-made query strings naming module and action for the two image uploads, for code that
	 * builds the upload URL itself.
	 */
	public static final String UPLOAD_HEAD = "?mod=User&act=upload_avatar";// 图片上传
	public static final String UPLOAD_AUTH_PICS = "?mod=User2&act=uploadUserVerifyPic";
	/**
	 * 用户已登录时附加用户令牌
	 * 
	 * @param get
	 */
	public static void judgeTheUser(Request get) {
		// Reads the current user from the application each time, so a login or logout takes effect
		// on the next request without extra wiring.
		UserModel userModel = MyApplication.getUserInfo();
		// Both token and secret are added only when the token is non-empty; the secret is sent as
		// stored even if it is empty.
		if (userModel != null && !TextUtils.isEmpty(userModel.getOauth_token())) {
			get.addBodyParam(TOKEN, userModel.getOauth_token());// oauthlogin 返回
			get.addBodyParam(TOKEN_SECRET, userModel.getOauth_token_secret());// oauthlogin 返回
		}
	}

	/** 快讯 */
	public static List<Model> getKuaiXun(int maxId, String cacheKey, Context context) {
		// The cacheKey argument is not passed on, so this list is never served from cache when
		// offline.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, NewFlashList);
		get.addBodyParam(MAX_ID, maxId);
		get.addBodyParam(COUNT, PAGE_MAX_COUNT);
		judgeTheUser(get);
		// The raw reply is kept as an Object and turned into text with toString by the parse
		// helpers; null means no reply.
		Object response = get.run();
		// getStatus runs before parsing so a 403 reply raises its broadcast even though parsing
		// continues and may still return data.
		getStatus(response, context);
		return parseOriginalJsonArray(response, new EXianModel());
	}

	/**
	 * 要闻信息接口
	 * 
	 * @param cacheKey
	 * @param context
	 * @return
	 */
	public static List<Model> getInformation(String cacheKey, Context context) {
		// Uses the cached array parser, so with no reply and no network the last saved list under
		// cacheKey is returned.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, IntelligenceList);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new InformationModel(), cacheKey, context);
	}

	/** 用户付费阅读列表 */
	public static List<Model> getPayList(String pageName, Context context, int maxId) {
		// The pageName argument doubles as the cache key for the paid reading list.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, PaidRead);
		get.addBodyParam(MAX_ID, maxId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleDetailModel(), pageName, context);
	}

	/**
	 * 通过要闻获取快讯列表
	 * 
	 * @param cacheKey
	 * @param context
	 * @param intelligenceId
	 *            消息ID
	 * @param id
	 *            消息中快讯ID
	 * @return
	 */
	public static List<Model> getIntelliNewsList(String cacheKey, Context context, int intelligenceId, int id) {
		// max_id carries the id of the last item already shown; the parser stores the reply's
		// max_id on the last returned item for the next page.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, GET_INTTELI_NEWSLIST);
		get.addBodyParam(MAX_ID, id);
		get.addBodyParam(INTELLIGENCE_ID, intelligenceId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleDetailModel());
	}

	/** 获取注册验证码 */
	public static Model getRegCode(String phone, Context context) {
		// Sent without the login token; the result only carries the reply's status and msg, or is
		// null if the reply is missing or not JSON.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, Register_Code);
		get.addBodyParam(PHONE, phone);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 修改密码获取验证码 */
	public static Model getAlterCode(String phone, Context context) {
		// Same reply handling as getRegCode, but under the User2 module and the phone-based code
		// action.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, SEND_CODE);
		get.addBodyParam(PHONE, phone);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 修改密码 */
	public static Model alterUserPass(String phone, String pass, String code, Context context) {
		// Sends phone, new password and the code obtained from getAlterCode together; the server
		// reply decides success through status.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, ALIER_PASS);
		get.addBodyParam(PHONE, phone);
		get.addBodyParam(PASS_WORD, pass);
		get.addBodyParam(CODE, code);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 注册 */
	public static Model register(String phone, String code, String passWord, String name, Context context) {
		// Sent without a user token; a null return means no parsable reply, otherwise status and
		// msg describe the result.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, SINGN_IN);
		get.addBodyParam(PHONE, phone);
		get.addBodyParam(CODE, code);
		get.addBodyParam(PASS_WORD, passWord);
		get.addBodyParam(USER_NAME, name);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 第三方注册 */
	public static Model registerThird(Context context, String phone, String code, String passWord, String name,
			ThirdAccount account) {
		// Registers a new account and links the third-party account in one call; the reply is
		// parsed whole into a LoginModel.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, "bind_new_user");
		get.addBodyParam(PHONE, phone);
		get.addBodyParam(CODE, code);
		get.addBodyParam(PASS_WORD, passWord);
		get.addBodyParam(USER_NAME, name);
		get.addBodyParam(THIRD_UID, account.getType_uid());
		get.addBodyParam(TYPE, account.getType());
		// Optional token fields are sent only when non-empty, so an account with just uid and type
		// still produces a valid request.
		if (!TextUtils.isEmpty(account.getAccess_token()))
			get.addBodyParam(THIRD_ACCESS_TOKEN, account.getAccess_token());
		if (!TextUtils.isEmpty(account.getExpire_in()))
			get.addBodyParam(THIRD_EXPIRE, account.getExpire_in());
		if (!TextUtils.isEmpty(account.getRefresh_token()))
			get.addBodyParam(THIRD_REFRESH_TOKEN, account.getRefresh_token());
		Object response = get.run();
		getStatus(response, context);
		return parseModelWithStatus(response, new LoginModel());
	}

	/** 登陆 */
	public static Model login(String name, String passWord, Context context) {
		// The user name goes under the literal key login, which has the same value as the LOGIN
		// constant.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, AUTHORIZE);
		// Name and password travel as plain body parameters of the Get request.
		get.addBodyParam("login", name);
		get.addBodyParam(PASS_WORD, passWord);
		Object response = get.run();
		getStatus(response, context);
		return parseModelWithStatus(response, new LoginModel());
	}

	/** 第三方登陆 */
	public static Model loginByThird(ThirdAccount account, Context context) {
		// Signs in by third-party uid and type; the three token fields are added only when
		// present, as in registerThird.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, OTHER_AUTHORIZE);
		get.addBodyParam(THIRD_UID, account.getType_uid());
		get.addBodyParam(TYPE, account.getType());
		if (!TextUtils.isEmpty(account.getAccess_token()))
			get.addBodyParam(THIRD_ACCESS_TOKEN, account.getAccess_token());
		if (!TextUtils.isEmpty(account.getExpire_in()))
			get.addBodyParam(THIRD_EXPIRE, account.getExpire_in());
		if (!TextUtils.isEmpty(account.getRefresh_token()))
			get.addBodyParam(THIRD_REFRESH_TOKEN, account.getRefresh_token());
		Object response = get.run();
		getStatus(response, context);
		return parseModelWithStatus(response, new LoginModel());
	}

	/** 退出登陆 */
	public static Model loginOut(String name, Context context) {
		// Parsed into a LoginModel like login, so callers read the same status fields for both
		// directions.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, LOG_OUT);
		get.addBodyParam("login", name);
		Object response = get.run();
		getStatus(response, context);
		return parseModelWithStatus(response, new LoginModel());
	}

	/** 获取用户信息 */
	public static Model getUserInfo(String cacheKey, Context context) {
		// No cache fallback here; a null reply or missing data field gives null.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, SHOW);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new UserModel());
	}

	/** 获取新闻详情 */
	public static Model getArticleDetail(int maxId, String newsId, String cacheKey, Context context) {
		// maxId is sent alongside newsId, and the reply's max_id, when present, is copied onto the
		// returned model.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, NEWS_INFO);
		get.addBodyParam(NEWS_ID, newsId);
		get.addBodyParam(MAX_ID, maxId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new ArticleModel());
	}

	/** 评论新闻 */
	public static Model sendNewsComment(CommentModel commentModel, Context context) {
		// The comment's news id is sent as row_id, matching the key getCommentList uses to fetch
		// comments for the same item.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, COMMENT_NEWS);
		get.addBodyParam(ROW_ID, commentModel.getNews_id());
		get.addBodyParam(NEWS_TYPE, commentModel.getNews_type());
		get.addBodyParam(CONTENET, commentModel.getContent());
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 获取评论列表 */
	public static List<Model> getCommentList(String cacheKey, Context context, int maxId, String newsId, int newsType) {
		// Both newsId and newsType are needed, because comments are looked up by row_id together
		// with news_type.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, COMMENT_LIST);
		get.addBodyParam(ROW_ID, newsId);
		get.addBodyParam(MAX_ID, maxId);
		get.addBodyParam(NEWS_TYPE, newsType);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new CommentModel());
	}

	/** 收藏或取消收藏 */
	public static Model collectOrDiscollect(int newsId, int newsType, Context context) {
		// One action toggles the collection; the server decides whether this call adds or removes,
		// and status and msg report it.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, COLLECTION);
		get.addBodyParam(NEWS_ID, newsId);
		get.addBodyParam(NEWS_TYPE, newsType);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 通过信息ID获取信息详情
	 * 
	 * @param maxId
	 * @param intelligenceId
	 * @param cacheKey
	 * @param context
	 * @return
	 */
	public static Model getNewsDetailByInfoID(int maxId, String intelligenceId, String cacheKey, Context context) {
		// Returns an ArticleModel built from the data object of the reply, with max_id copied when
		// the reply has it.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, INTELLIGENCE_NEWS);
		get.addBodyParam(INTELLIGENCE_ID, intelligenceId);
		get.addBodyParam(MAX_ID, maxId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new ArticleModel());
	}

	/** 搜索 */
	public static List<Model> searchNews(String key, int newsType, String cacheKey, Context context) {
		// Only the keyword is sent; newsType and cacheKey are accepted but not used in the request
		// or parsing.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, SEARCH_NEWS);
		get.addBodyParam(CONTENET, key);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleModel());
	}

	/** 机构研报 */
	public static Model getReadArticleList(String cacheKey, Context context, int maxId) {
		// Unlike most list calls, the reply's data is read as one object and parsed into a
		// ReadModel.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, GETARTICLE_LIST);
		get.addBodyParam(MAX_ID, maxId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new ReadModel());
	}

	/**
	 * 获取所有股票代码，名称
	 */
	public static List<Model> getAllStockList(Context context) {
		// Fetches a script-style text file over plain HTTP rather than the app's Request path, so
		// no token or mod/act pair is sent.
		String url = "http://www.stcn.com/common/aigushequ/astock.js";
		DefaultHttpClient mClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = mClient.execute(httpGet);
			// Any status other than 200 falls through to the null return after the connection is
			// shut down.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				String response = StreamTool.streamToString(is);
				getStatus(response, context);
				String myResult = response.toString();
				// Turns assignment text into JSON by swapping only the first equals sign and
				// wrapping in braces: aigustocks=[...] becomes {aigustocks:[...]}, which org.json
				// accepts because it tolerates unquoted keys.
				myResult = "{" + myResult.replaceFirst("=", ":") + "}";
				JSONObject jsonObj = new JSONObject(myResult);
				// A reply without the aigustocks key throws JSONException and ends with a null
				// result.
				JSONArray jsonArray = jsonObj.getJSONArray("aigustocks");
				if (is != null)
					is.close();
				// Each array element becomes a BaseStockInfo through JsonUtils.
				return JsonUtils.parseJsonArray(jsonArray, new BaseStockInfo());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("chaoshi", "超时5秒了");
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection on every path, the failed ones included.
			mClient.getConnectionManager().shutdown();
		}

		// Reached on a non-200 status or on any caught exception; callers must handle null.
		return null;
	}

	/**
	 * 获取行情数据
	 * 
	 * @param context
	 * @param spServer
	 *            缓存键
	 * @param nameSpace
	 *            命名空间
	 * @param strMethod
	 *            webserver方法名称
	 * @param mURL
	 *            webserver地址
	 * @param params
	 *            请求参数
	 * @return
	 */
	public static List<Model> getMarketData(Context context, String spServer, String nameSpace, String strMethod,
			String mURL, Object[] params) {
		// getWebService already falls back to the cache under spServer, so response may be cached
		// text rather than fresh data.
		String response = getWebService(context, spServer, nameSpace, strMethod, mURL, params);
		try {
			// An empty or null response, or an empty outer array, skips parsing and returns null.
			if (!TextUtils.isEmpty(response)) {
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray != null && jsonArray.length() > 0) {
					List<Model> sPrices = new ArrayList<Model>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each row is a positional array; fields are read by index 0, 1, 4, 7 and
						// 8, so a row shorter than nine entries throws and the whole list is lost
						// to the catch below.
						JSONArray array = jsonArray.getJSONArray(i);
						StockPriceModel model = new StockPriceModel();
						// Empty rows are skipped without adding a model.
						if (array != null && array.length() > 0) {
							model.setMarketcode(array.getString(0));
							model.setStockName(array.getString(1));
							model.setNowprice(array.getString(4));
							model.setChange(array.getString(7));
							model.setRate(array.getString(8));
							sPrices.add(model);
						}
					}
					// Only rows with content are in the list, so its size can be smaller than the
					// outer array.
					return sPrices;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the response is empty, the array is empty, or a JSONException was thrown
		// part way through.
		return null;
	}

	/** 获取我关注的股票行情 */
	public static List<Model> getMyStockData(Context context, String spServer, String nameSpace, String strMethod,
			String mURL, Object[] params) {
		// The reply is an object whose result field holds positional rows, unlike the bare array
		// getMarketData expects.
		String response = getWebService(context, spServer, nameSpace, strMethod, mURL, params);
		if (!TextUtils.isEmpty(response)) {
			List<Model> sList = new ArrayList<Model>();
			try {
				JSONObject jsonObject2 = new JSONObject(response);
				// Missing result throws JSONException, caught below, giving null.
				JSONArray jsonArray2 = jsonObject2.getJSONArray("result");
				if (jsonArray2 != null && jsonArray2.length() > 0) {
					for (int i = 0; i < jsonArray2.length(); i++) {
						// Reads indices 0, 1, 2 and 4 per row: code, name, price and rate; index 3
						// is skipped.
						JSONArray array = jsonArray2.getJSONArray(i);
						StockModel model = new StockModel();
						model.setStockCode(array.getString(0));
						model.setStockName(array.getString(1));
						model.setNowPrice(array.getString(2));
						model.setRate(array.getString(4));
						sList.add(model);
					}
					Log.i("hehe", "list----" + sList.toString());
					return sList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取综合指数走势分类
	 * 
	 * @param context
	 * @param spServer
	 *            缓存键
	 * @param nameSpace
	 *            命名空间
	 * @param strMethod
	 *            webserver方法名称
	 * @param mURL
	 *            webserver地址
	 * @param params
	 *            请求参数
	 * @return
	 */
	public static JSONArray getCompositeIndexData(Context context, String spServer, String nameSpace,
			String strMethod, String mURL, Object[] params) {
		// Returns the raw result array unparsed so the caller can read the index series itself.
		String responString = getWebService(context, spServer, nameSpace, strMethod, mURL, params);
		JSONArray jsonArray2 = null;
		try {
			// Any exception, including unparsable or cached-but-malformed text, leaves jsonArray2
			// null.
			JSONObject jsonObject2 = new JSONObject(responString);
			jsonArray2 = jsonObject2.getJSONArray("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray2;
	}

	/** 获取股市活动信息列表 */
	public static Model getMove(int maxId, int count, String cacheKey, Context context) {
		// count and maxId drive paging; maxId 0 means the first page and changes how the reply is
		// parsed below.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, MOVE_LIST);
		get.addBodyParam(COUNT, count);
		get.addBodyParam(MAX_ID, maxId);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		// Later pages come back as an array of MoveBaseModel wrapped in a ListModel; the first
		// page is an object parsed into MoveModel and cached under cacheKey.
		if (maxId != 0) {
			ListModel listModel = new ListModel();
			List<Model> list = parseOriginalJsonArray(response, new MoveBaseModel());
			// An empty or failed page still returns a non-null ListModel, only without movePreList
			// set, so callers check the list rather than the model.
			if (list != null && list.size() > 0) {
				listModel.setMovePreList(list);
			}
			return listModel;
		} else {
			// Only this first-page branch reads and writes the cache.
			return parseOriginalJsonObject(response, new MoveModel(), cacheKey, context);
		}

	}

	/** 获取股市活动详情 */
	public static Model getMoveDetails(Context context, int id, String cacheKey) {
		// Requests the activity header with type 0; the list parts are fetched separately by
		// getMoveDetailsComments.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, ACTIVITY_INFO);
		get.addBodyParam(MOVE_ID, id);
		// Type 0 matches MOVE_ALL, so the detail action returns the activity as a single object
		// here.
		get.addBodyParam(TYPE, 0);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new LiveModel());
	}

	/** 获取活动详情列表信息 */
	public static List<Model> getMoveDetailsComments(int id, int type, int maxId, int count, Context context) {
		// Stays null for any type other than MOVE_CONTENT or MOVE_COMMENT.
		List<Model> list = null;
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, ACTIVITY_INFO);
		get.addBodyParam(MOVE_ID, id);
		get.addBodyParam(TYPE, type);
		get.addBodyParam(MAX_ID, maxId);
		get.addBodyParam(COUNT, count);
		// No judgeTheUser call, so this list is requested without the login token.
		Object response = get.run();
		getStatus(response, context);
		// The same reply shape is parsed into a different model per type: live content items for
		// MOVE_CONTENT and interaction items for MOVE_COMMENT.
		switch (type) {
		case MOVE_CONTENT:
			list = parseOriginalJsonArray(response, new LiveInterviewModel());
			break;
		case MOVE_COMMENT:
			list = parseOriginalJsonArray(response, new LivingActiveModel());
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * 报名参加活动
	 * 
	 * @param id
	 * @param question
	 * @param context
	 * @return
	 */
	public static Model moveJoin(int id, String question, Context context) {
		// The question text is sent under explain together with the activity id; the result
		// carries only status and msg.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, MOVE_JOIN);
		get.addBodyParam(MOVE_ID, id);
		get.addBodyParam("explain", question);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 取消参与股市活动 */
	public static Model moveJoinCancel(int id, Context context) {
		// Undoes moveJoin for the same activity id; needs the user token to know whose enrollment
		// to cancel.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, "cancelActivityEnroll");
		get.addBodyParam(MOVE_ID, id);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/** 获取用户收藏信息 */
	public static List<Model> getUserCollectedNews(Context context, String cacheKey) {
		// Cached array parser: offline with no reply returns the last saved collection under
		// cacheKey.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, "getUserNewsCollection");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleModel(), cacheKey, context);
	}

	/**
	 * Collected notices, parsed into NoticeModel and cached under cacheKey like the news
	 * collection.
	 */
	public static List<Model> getUserCollectedNotice(Context context, String cacheKey) {
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "myCollectionNotices");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new NoticeModel(), cacheKey, context);
	}

	/** 获取用户积分详情 */
	public static int getUserPoint(Context context) {
		// The action constant's name speaks of collection, but its value asks the User2 module for
		// the user's score data.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, GET_USER_NEWS_COLLECTION);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		// Walks credit, credit, score, value in the reply; each level is checked with has so a
		// missing level falls through to the sentinel.
		if (response != null) {
			String respStr = response.toString();
			if (!TextUtils.isEmpty(respStr)) {
				try {
					JSONObject jsonObject = new JSONObject(respStr);
					// For example {"credit":{"credit":{"score":{"value":120}}}} returns 120.
					if (jsonObject.has("credit")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("credit");
						if (jsonObject2.has("credit")) {
							jsonObject2 = jsonObject2.getJSONObject("credit");
							if (jsonObject2.has("score")) {
								jsonObject2 = jsonObject2.getJSONObject("score");
								if (jsonObject2.has("value")) {
									return jsonObject2.getInt("value");
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Sentinel for no reply, unparsable reply or missing path; callers must compare against
		// -10000 rather than treat it as a score.
		return -10000;
	}

	/**
	 * 认证 .加V
	 * 
	 * @param context
	 * @param cacheKey
	 * @param userModel
	 * @return
	 */
	public static Model doAuthenticate(Context context, String cacheKey, UserModel userModel) {
		// All verification fields come from the passed UserModel; cacheKey is unused.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, DO_AUTHEN);
		// The broker name is sent from getQuanshang, and attach_ids refers to images uploaded
		// earlier.
		get.addBodyParam("usergroup_id", userModel.getUsergroup_id());
		get.addBodyParam("company", userModel.getCompany());
		get.addBodyParam("realname", userModel.getRealname());
		get.addBodyParam("idcard", userModel.getIdcard());
		get.addBodyParam("brokers_name", userModel.getQuanshang());
		get.addBodyParam("attach_ids", userModel.getAttach_ids());
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 修改昵称
	 */
	public static Model alterNickAndRealName(Context context, String cacheKey, String value) {
		// Only the nickname is sent under uname; cacheKey is unused.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, ALTER_USER_INFO);
		get.addBodyParam(UNAME, value);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 获取我关注的活动，我已报名，我参与的调研
	 */
	public static List<Model> getMyMoveList(Context context, String act, int maxId) {
		// act is sent as the type parameter and also selects the parser below, so an unknown value
		// still hits the server but returns null.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, MY_MOVE);
		get.addBodyParam(TYPE, act);// 获取类型 guanzhu,baoming,diaoyan
		get.addBodyParam(MAX_ID, maxId);// 最后一个id
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		List<Model> list = null;
		// Watched and joined lists share MoveBaseModel; survey entries use ResearchModel.
		if (MY_WATCHED.equals(act) || MY_JOINED.equals(act)) {
			list = parseOriginalJsonArray(response, new MoveBaseModel());
		} else if (MY_INTENT.equals(act)) {
			list = parseOriginalJsonArray(response, new ResearchModel());
		}
		return list;
	}

	/**
	 * 第三方账号绑定
	 * 
	 * @param account
	 * @param context
	 * @return
	 */
	public static Model bindThirdAccount(ThirdAccount account, Context context) {
		// Access token and expiry are always sent, even if empty; only the refresh token is
		// optional.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, BIND_THIRD_ACCOUNT);
		// Sent with the logged-in user's token via judgeTheUser, so the third-party account is
		// bound to the current user.
		get.addBodyParam(THIRD_ACCESS_TOKEN, account.getAccess_token());
		get.addBodyParam(THIRD_EXPIRE, account.getExpire_in());
		if (!TextUtils.isEmpty(account.getRefresh_token())) {
			get.addBodyParam(THIRD_REFRESH_TOKEN, account.getRefresh_token());
		}
		get.addBodyParam(TYPE, account.getType());
		get.addBodyParam(THIRD_UID, account.getType_uid());
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 第三方账号解绑定
	 * 
	 * @param type
	 * @param context
	 * @return
	 */
	public static Model unbindThirdAccount(String type, Context context) {
		// type names which third-party account to unbind.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, UNBIND);
		get.addBodyParam(TYPE, type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 活动调研
	 * 
	 * @param time
	 * @param company
	 * @param context
	 * @return
	 */
	public static Model moveSurvey(String time, String company, Context context) {
		// Sends the survey time and company as plain strings; the result carries only status and
		// msg.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, MOVE_SURVEY);
		get.addBodyParam("survey_time", time);
		get.addBodyParam("survey_company", company);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 提交意见反馈
	 * 
	 * @param title
	 * @param content
	 * @param contact
	 * @param context
	 * @return
	 */
	public static Model submitUserFeedBack(String title, String content, String contact, Context context) {
		// Title, content and contact are sent as given; the token is attached when logged in, so
		// anonymous feedback is still sent.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, FEED_BACK);
		get.addBodyParam("title", title);
		get.addBodyParam(CONTENET, content);
		get.addBodyParam("contact", contact);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 关于我们
	 * 
	 */
	public static String aboutUs(Context context) {
		// Sent without a token; no parsing is done because the caller shows the reply text as is.
		Request get = new Get();
		get.addBodyParam(MOD, "Public");
		get.addBodyParam(ACT, "showAbout");
		Object response = get.run();
		getStatus(response, context);
		// A missing reply becomes the empty string so callers never get null.
		return response == null ? "" : response.toString();
	}

	/**
	 * 券商列表
	 * 
	 * @param cacheKey
	 * @param context
	 * @return
	 */
	public static List<Model> getQuanShangList(String cacheKey, Context context) {
		// Broker list cached under cacheKey, so it can still be shown offline after one successful
		// fetch.
		Request get = new Get();
		get.addBodyParam(MOD, USER2);
		get.addBodyParam(ACT, "getBrokerList");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new QuanShangModel(), cacheKey, context);
	}

	/**
	 * 扣除积分(阅读、查看全文等)
	 * 
	 * @param news_id
	 * @param context
	 * @return
	 */
	public static Model creditScore(int news_id, Context context) {
		// Uses the literal news_id key, the same value as the NEWS_ID constant.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "subtractCredit");
		get.addBodyParam("news_id", news_id);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 活动详情最新内容
	 * 
	 * @param activity_id
	 * @param id
	 * @param type
	 * @param context
	 * @return
	 */
	public static List<Model> moveNewstInfo(int activity_id, int id, int type, Context context) {
		// id is the newest item the client already has, so the server can return only newer
		// entries.
		Request get = new Get();
		get.addBodyParam(MOD, ACTIVITY);
		get.addBodyParam(ACT, ACTIVITY_NEWINFO);
		get.addBodyParam(MOVE_ID, activity_id);
		get.addBodyParam(TYPE, type);
		get.addBodyParam("id", id);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		List<Model> list = null;
		// Any type besides the two content kinds leaves list null.
		if (MOVE_CONTENT == type) {
			list = parseOriginalJsonArray(response, new LiveInterviewModel());
		} else if (MOVE_COMMENT == type) {
			list = parseOriginalJsonArray(response, new LivingActiveModel());
		}
		return list;
	}

	/**
	 * 收藏消息或取消
	 * 
	 * @param advice_id
	 * @param notice_title
	 * @param type
	 * @param date
	 * @param noticeLink
	 * @param context
	 * @return
	 */
	public static Model collectAdvice(String advice_id, String notice_title, int type, String date, String noticeLink,
			Context context) {
		// Sends the notice's id, link, title and time so the server can store the collection entry
		// without looking the notice up.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "collectionNotice");
		get.addBodyParam("id", advice_id);
		get.addBodyParam("notice_link", noticeLink);// 消息链接
		get.addBodyParam("notice_title", notice_title);// 消息标题
		get.addBodyParam("time", date);// 消息发布时间
		get.addBodyParam(TYPE, type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 订阅股票
	 * 
	 * @param code
	 * @param type
	 * @param is_cancel
	 * @param context
	 * @return
	 */
	public static Model collectStock(String code, int type, int is_cancel, Context context) {
		// is_cancel chooses between subscribing and unsubscribing in a single action.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "subscribeStockcode");// 订阅股票
		// code is omitted when empty, leaving the server to act on type and is_cancel alone.
		if (!TextUtils.isEmpty(code)) {
			get.addBodyParam("code", code);
		}
		get.addBodyParam(TYPE, type);
		get.addBodyParam("is_cancel", is_cancel);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 订阅的股票
	 * 
	 * @param context
	 * @return
	 */
	public static List<Model> mySubscribeStock(Context context) {
		// Returns the subscribed codes as StockModel items; no cache fallback.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "mySubscribeStockcodes");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new StockModel());
	}

	/**
	 * 订阅股票的新闻
	 * 
	 * @param maxid
	 * @param count
	 * @param context
	 * @return
	 */
	public static List<Model> mySubscribeStockNews(int maxid, int count, Context context) {
		// maxid and count page through news of all subscribed stocks.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "mySubscribeStockcodesNews");
		get.addBodyParam(MAX_ID, maxid);
		get.addBodyParam(COUNT, count);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleModel());
	}

	/**
	 * 关注股票的全部新闻
	 * 
	 * @param stockCode
	 * @param context
	 * @return
	 */
	public static List<Model> stockNewsList(String stockCode, Context context) {
		// News for one stock code, parsed into ArticleModel without paging.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "getNewsByNewsTagId");
		get.addBodyParam("code", stockCode);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new ArticleModel());
	}

	/**
	 * 充值积分
	 * 
	 * @param charge_value
	 * @param type
	 * @param context
	 * @return
	 */
	public static Model chargeScore(float charge_value, int type, Context context) {
		// charge_value is a float sent as is; charge_type selects the payment type.
		Request get = new Get();
		get.addBodyParam(MOD, "Credit2");
		get.addBodyParam(ACT, "do_scorecharge");
		get.addBodyParam("charge_value", charge_value);
		get.addBodyParam("charge_type", type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		// Parses the data object into a plain Model, so callers only see the base fields that
		// JsonUtils fills.
		return parseOriginalJsonObject(response, new Model());
	}

	/**
	 * 打开通知的某个类型
	 * 
	 * @param type
	 * @param context
	 * @return
	 */
	public static Model openPush(int type, Context context) {
		// Uses the literal keys act and type, which equal the ACT and TYPE constants.
		Request get = new Get();
		get.addBodyParam(MOD, "User");
		get.addBodyParam("act", "openPush");
		get.addBodyParam("type", type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 关闭推送
	 */
	public static Model closePush(int type, Context context) {
		// Counterpart of openPush for the same type codes.
		Request get = new Get();
		get.addBodyParam(MOD, "User");
		get.addBodyParam(ACT, "closePush");
		get.addBodyParam(TYPE, type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 获取调研公司名字。
	 */
	public static List<Model> getSurveyCompanyList(Context context) {
		// Company names for the survey form, parsed into SurveyCompanyModel.
		Request get = new Get();
		get.addBodyParam(MOD, "User2");
		get.addBodyParam(ACT, "getSurveyCompanyList");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new SurveyCompanyModel());
	}

	/**
	 * 获取快讯信息
	 * 
	 * @param news_id
	 * @param context
	 * @return
	 */
	public static Model getKuaiXunDetails(int news_id, Context context) {
		// No token attached; the reply's data object becomes an EXianModel.
		Request get = new Get();
		get.addBodyParam(MOD, "News");
		get.addBodyParam(ACT, "getNewsFlashInfo");
		get.addBodyParam("news_id", news_id);
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonObject(response, new EXianModel());
	}

	/***
	 * 验证用户是否已经购买该信息
	 * 
	 * @param context
	 * @return
	 */
	public static Model checkIsOrderPrivateRead(Context context) {
		// Status and msg carry the answer; no item id is sent, so the check is per user.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "getIsSubscribeStockcode");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/***
	 * 验证用户是否收藏该公告
	 * 
	 * @param notice_id
	 * @param context
	 * @return
	 */
	public static Model checkNoticeIsCollect(int notice_id, Context context) {
		// The notice id goes under id; the status value tells whether it is collected.
		Request get = new Get();
		get.addBodyParam(MOD, NEWS);
		get.addBodyParam(ACT, "getIsCollectionNotice");
		get.addBodyParam("id", notice_id);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 获取认证的图片
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getCredientPics(Context context) {
		// Returns the attachment ids of the user's verification images as strings, or null when
		// the data or attach_id fields are missing.
		Request get = new Get();
		get.addBodyParam(MOD, "User");
		get.addBodyParam(ACT, "getCardImgs");
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		// Guards both a null reply and an empty string before parsing.
		if (response != null && !TextUtils.isEmpty(response.toString())) {
			try {
				JSONObject object = new JSONObject(response.toString());
				if (object.has("data")) {
					JSONObject object2 = object.getJSONObject("data");
					if (object2.has("attach_id")) {
						// JsonUtils converts each array element into a string.
						JSONArray array = object2.getJSONArray("attach_id");
						return JsonUtils.parseJsonString(array);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 第三方账号绑定已有账号
	 * 
	 * @param login
	 * @param password
	 * @param thirdInfo
	 * @param context
	 * @return
	 */
	public static Model bindExistUser(String login, String password, ThirdAccount thirdInfo, Context context) {
		// Links the third-party uid and type to an existing account given by login and password;
		// the reply is read as a LoginModel.
		Request get = new Get();
		get.addBodyParam(MOD, Oauth);
		get.addBodyParam(ACT, "bind_user");
		get.addBodyParam("login", login);// 已有账号
		get.addBodyParam(PASS_WORD, password);
		get.addBodyParam(TYPE, thirdInfo.getType());
		get.addBodyParam(THIRD_UID, thirdInfo.getType_uid());
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseModelWithStatus(response, new LoginModel());
	}

	/**
	 * 分享获取积分
	 * 
	 * @param type
	 * @param context
	 * @return
	 */
	public static Model share2getScore(String type, Context context) {
		// type names the share target; the server awards points and reports via status and msg.
		Request get = new Get();
		get.addBodyParam(MOD, "User");
		get.addBodyParam(ACT, "addCreditByShare");
		get.addBodyParam(TYPE, type);
		judgeTheUser(get);
		Object response = get.run();
		getStatus(response, context);
		return parseStatusAndMSG(response);
	}

	/**
	 * 积分规则
	 * 
	 * @param context
	 * @return
	 */
	public static List<Model> getIntegralRule(Context context) {
		// No token; rule entries come from the data array as IntegralRuleModel.
		Request get = new Get();
		get.addBodyParam(MOD, "Public");
		get.addBodyParam(ACT, "credit");
		Object response = get.run();
		getStatus(response, context);
		return parseOriginalJsonArray(response, new IntegralRuleModel());
	}

	/**
	 * 获取版本信息
	 */
	public static Model checkUpdate() {
		// Skips getStatus, so this call never triggers the 403 broadcast.
		Request get = new Get();
		get.addBodyParam(MOD, "Public");
		get.addBodyParam(ACT, "credit");
		Object response = get.run();
		return parseModelWithStatus(response, new VersionModel());
	}

	/**
	 * Reads the first success flag present, checked in the order state, status, code; for example
	 * {"state":false,"status":1} gives false.
	 */
	public static boolean isCodeOk(Object response) {
		if (response != null) {
			try {
				JSONObject object = new JSONObject(response.toString());
				// state must be a boolean; status and code count as success only when equal to 1.
				if (object.has("state")) {
					return object.getBoolean("state");
				} else if (object.has("status")) {
					return object.getInt("status") == 1;
				} else if (object.has("code")) {
					return object.getInt("code") == 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Converts a 403 status in any reply into a single broadcast for the app, using
	 * MyApplication's flag so repeated 403 replies do not broadcast again until the flag is set
	 * back to true elsewhere.
	 */
	private static void getStatus(Object response, Context context) {
		String responString = "";
		if (response != null) {
			responString = response.toString();
		}
		if (!TextUtils.isEmpty(responString)) {
			JSONObject object;
			try {
				object = new JSONObject(responString);
				// The flag check and its reset happen inside this block so the test and the reset
				// run together.
				synchronized (MyApplication.mApp.isSend_status_403()) {
					// All three conditions are needed: the status key, the value 403, and the flag
					// still allowing a send.
					if (object.has("status") && object.getInt("status") == 403 && MyApplication.mApp.isSend_status_403()) {
						Model model = JsonUtils.parseJsonObject(object, new Model());
						Intent intent = new Intent();
						// Cleared before sending, so any later 403 reply skips the broadcast.
						MyApplication.mApp.setSend_status_403(false);
						intent.putExtra("STATUS403", model);
						intent.setAction("com.fenrerix.ecompany.STATUS403");
						context.sendBroadcast(intent);// 发送广播
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析有状态有提示的
	 * 
	 * @param obj
	 * @return
	 * 
	 */
	public static Model parseStatusAndMSG(Object obj) {
		// Collects only status and msg; other reply fields are ignored.
		Model model = new Model();
		if (obj != null) {
			JSONObject object;
			try {
				object = new JSONObject(obj.toString());
				// Keys absent from the reply leave the model's defaults in place.
				if (object.has("status")) {
					model.setStatus(object.getInt("status"));
				}
				if (object.has("msg")) {
					model.setMsg(object.getString("msg"));
				}
				// A parsable reply always yields a model, even if it has neither key.
				return model;
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		// Null when there is no reply or it is not a JSON object, so callers must check before
		// reading status.
		return null;
	}

	/**
	 * 解析有状态的对象
	 * 
	 * @param response
	 * @param status
	 * @return
	 * 
	 */
	public static Model parseModelWithStatus(Object response, Model status) {
		// Parses the whole reply object, not a data field, into the given model instance.
		if (response != null) {
			JSONObject object = null;
			try {
				object = new JSONObject(response.toString());
				// The passed model is the target JsonUtils fills.
				return JsonUtils.parseJsonObject(object, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * 解析json原始对象，无响应且无网络时读取缓存
	 * 
	 * @param response
	 * @return
	 */
	public static Model parseOriginalJsonObject(Object response, Model status, String cacheKey, Context context) {
		// Object parser with an offline fallback: a reply is cached before parsing, and with no
		// reply the cache is used only when the network is down.
		Model model = null;
		// Cache handle for this context, used for both saving and loading under cacheKey.
		ACache aCache = MyCache.getMyCache(context);
		JSONObject jsonObject;
		try {
			if (response != null) {
				// The raw reply is saved even before it is known to contain data, so a reply
				// without data replaces the previous cache entry.
				MyCache.saveJsonStringToCache(aCache, response.toString(), cacheKey);
				jsonObject = new JSONObject(response.toString());
			} else {
				// A null reply while online yields null rather than stale cache, so the fallback
				// means offline only.
				if (!NetUtil.isNetworkConnected(context)) {
					String jsonResult = MyCache.getJsonStringFromCache(aCache, cacheKey);
					jsonObject = null;
					if (!TextUtils.isEmpty(jsonResult)) {
						jsonObject = new JSONObject(jsonResult);
					}
				} else {
					jsonObject = null;
				}
			}
			// Without a data field, or with nothing to read, the result stays null.
			if (jsonObject != null && jsonObject.has("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				model = JsonUtils.parseJsonObject(data, status);
				// Missing max_id is stored as -1, which tells callers there is no further page.
				if (jsonObject.has(MAX_ID)) {
					model.setMax_id(jsonObject.getInt(MAX_ID));
				} else {
					model.setMax_id(-1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 解析json数组对象
	 * 
	 * @param response
	 * @return
	 */
	public static List<Model> parseOriginalJsonArray(Object response, Model status, String cacheKey, Context context) {
		// Array counterpart of the cached object parser, with the same offline rule but a
		// different save point.
		JSONObject jsonObject;
		ACache aCache = MyCache.getMyCache(context);
		try {
			// A live reply is parsed first and saved only once it is known to contain data.
			if (response != null) {
				jsonObject = new JSONObject(response.toString());
			} else {
				// With no reply and no network, the last saved text under cacheKey is used if any.
				if (!NetUtil.isNetworkConnected(context)) {
					String jsonResult = MyCache.getJsonStringFromCache(aCache, cacheKey);
					jsonObject = null;
					if (!TextUtils.isEmpty(jsonResult)) {
						jsonObject = new JSONObject(jsonResult);
					}
				} else {
					jsonObject = null;
				}
			}
			// A cached reply also passes here and is saved again under the same key.
			if (jsonObject != null && jsonObject.has("data")) {
				// Only replies with a data field are cached, so an error reply leaves the earlier
				// list in place.
				MyCache.saveJsonStringToCache(aCache, jsonObject.toString(), cacheKey);
				JSONArray array = jsonObject.getJSONArray("data");
				List<Model> list = JsonUtils.parseJsonArray(array, status);
				// max_id is set only on the last item, so the caller reads it from the list tail
				// to request the next page.
				if (jsonObject.has(MAX_ID)) {
					if (list != null && !list.isEmpty()) {
						list.get(list.size() - 1).setMax_id(jsonObject.getInt(MAX_ID));
					}
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the data array without caching and also applies deletions listed in del_ids.
	 */
	public static List<Model> parseOriginalJsonArray(Object response, Model model) {
		if (response != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response.toString());
				if (jsonObject != null && jsonObject.has("data")) {
					JSONArray array = jsonObject.getJSONArray("data");
					List<Model> list = JsonUtils.parseJsonArray(array, model);
					List<Integer> dd;
					// For example data with three items and max_id 42 sets 42 on the third item
					// only.
					if (jsonObject.has(MAX_ID)) {
						if (list != null && !list.isEmpty()) {
							if (list != null && !list.isEmpty() && list.size() > 0)
								list.get(list.size() - 1).setMax_id(jsonObject.getInt(MAX_ID));

						}
					}
					// del_ids lists ids removed on the server since the client's last fetch.
					if (jsonObject.has("del_ids")) {// 删除的列表
						// With no items, a lone DeleteModel is returned holding the ids:
						// {"data":[],"del_ids":[3,7]} gives one DeleteModel with [3,7].
						if (list == null || list.isEmpty() || list.size() <= 0) {
							list = new ArrayList<Model>();
							DeleteModel deleteModel = new DeleteModel();

							JSONArray dels = jsonObject.getJSONArray("del_ids");
							if (dels != null && dels.length() > 0) {
								dd = new ArrayList<Integer>();
								for (int i = 0; i < dels.length(); i++) {
									dd.add(dels.getInt(i));

								}
								deleteModel.setDel_ids(dd);
								list.add(deleteModel);
							}
						} else if (list != null && !list.isEmpty() && list.size() > 0) {
							JSONArray dels = jsonObject.getJSONArray("del_ids");
							if (dels != null && dels.length() > 0) {
								dd = new ArrayList<Integer>();
								for (int i = 0; i < dels.length(); i++) {
									dd.add(dels.getInt(i));

								}
								// Attached to item 0 while max_id sits on the last item, so a
								// one-item list holds both.
								list.get(0).setDel_ids(dd);
							}
						}
					}

					// If data was empty and del_ids was empty too, an empty list is returned
					// instead of the parser's result.
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析json原始对象
	 * 
	 * @param response
	 * @return
	 */
	public static Model parseOriginalJsonObject(Object response, Model status) {
		// Plain object parser without cache; used where stale data would not help.
		if (response != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(String.valueOf(response));
				if (jsonObject != null && jsonObject.has("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					Model object = JsonUtils.parseJsonObject(data, status);
					// Unlike the cached variant, max_id is left untouched when absent rather than
					// set to -1.
					if (jsonObject.has(MAX_ID))
						object.setMax_id(jsonObject.getInt(MAX_ID));
					return object;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * webservice请求数据
	 * 
	 * @param context
	 * @param spServer
	 *            缓存键
	 * @param nameSpace
	 *            命名空间
	 * @param strMethod
	 *            webserver方法名称
	 * @param mURL
	 *            webserver地址
	 * @param params
	 *            请求参数
	 */
	public static String getWebService(Context context, String spServer, String nameSpace, String strMethod,
			String mURL, Object[] params) {
		// Calls a SOAP web service and returns its first result value as text, falling back to the
		// cache under spServer.
		String result = null;
		ACache aCache = MyCache.getMyCache(context);
		// Parameters are named in0, in1 and so on by position; for example {"600000", 5} becomes
		// in0 = "600000" and in1 = 5.
		SoapObject request = new SoapObject(nameSpace, strMethod);
		// 将参数传递给SoapObject对象
		if (params != null && params.length > 0)
			for (int i = 0; i < params.length; i++)
				request.addProperty("in" + i, params[i]);
		// 设定调用的WebService版本
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.bodyOut = request;
		// dotNet mode changes how ksoap2 encodes the request, to match services that expect that
		// style.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		// A new transport is built per call; debug keeps the request and response dumps on it.
		HttpTransportSE httpTransportSE = new HttpTransportSE(mURL);
		httpTransportSE.debug = true;
		try {
			// 调用WebService，取得返回值
			httpTransportSE.call(null, soapEnvelope);
			// Reads only property 0 of the reply body; any failure leaves result null.
			result = ((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("hehe", "WebServie--->cache" + result);
		// A fresh result is cached only when the network is up; otherwise, or when the call
		// failed, the cached value replaces result, which may itself be null.
		if (NetUtil.isNetworkConnected(context) && result != null) {
			MyCache.saveJsonStringToCache(aCache, result, spServer);
		} else {
			String jsonResult2 = MyCache.getJsonStringFromCache(aCache, spServer);
			result = jsonResult2;
		}
		return result;
	}

	/**
	 * Appends each parameter to url as &name=value and reads the reply as one string, returning ""
	 * on any failure.
	 */
	public static String getData(Context context, String url, List<NameValuePair> params) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			// The token is added to the caller's list itself, so the list must be mutable and
			// grows by one entry per call.
			params.add(new BasicNameValuePair("access_token", NetUtil.getToken(context)));// 统一添加token

			// Values are URL-encoded as UTF-8 and each pair starts with &, so url must already
			// contain a query part: base?a=1 with (b, x y) becomes base?a=1&b=x+y&access_token=...
			for (NameValuePair p : params) {
				url += "&" + p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		try {
			// Output is enabled and flushed without writing a body, so all data travels in the
			// URL.
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// flush输出流的缓冲
			out.flush();

			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Lines are joined without separators, so the reply's line breaks are dropped.
			while ((line = in.readLine()) != null) {
				result += line;
			}

		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// On a read failure the partial text read so far is returned.
		System.out.println(result);
		return result;
	}
}
