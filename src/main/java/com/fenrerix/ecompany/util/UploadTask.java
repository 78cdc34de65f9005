/*
 * Background task that adds or removes stocks or topics for the current user on the server. The
 * constructor stores the type and codes. doInBackground builds form pairs (user id, app type, and
 * the codes under a key chosen by type), picks the endpoint by type and calls NetWork.getData.
 * onPostExecute parses the JSON reply on the UI thread and counts it as success only when "ret" is
 * "0" and "data" is "1".
 */
package com.fenrerix.ecompany.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/删除 股票、专题
 */
public class UploadTask extends AsyncTask<Void, Integer, String> {

	/**
	 * Type codes: the stock/topic split picks both the parameter name and the endpoint.
	 */
	public static final int ADD_STOCK = 1;
	public static final int DEL_STOCK = 2;
	public static final int ADD_TOPIC = 3;
	public static final int DEL_TOPIC = 4;

	private Context context;
	private String codes;
	private int type;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param type
	 *            取值 1-添加股票;2-删除股票;3-添加专题;4-删除专题
	 * @param codes
	 *            添加/删除的 股票/专题
	 */
	public UploadTask(Context context, int type, String codes) {
		this.context = context;
		this.type = type;
		this.codes = codes;
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.i("sync_param", "type:" + type + " codes:" + codes);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// The user id is read when the task runs, not when it is constructed.
		pairs.add(new BasicNameValuePair("userid", Constant.getUserID(context)));
		// 应用类型
		pairs.add(new BasicNameValuePair("apptype", "1"));
		// Stock types send codes as "secucodes"; every other type, including unknown ones, sends
		// them as "subjectids", with the codes string passed as given.
		pairs.add(new BasicNameValuePair((type == UploadTask.ADD_STOCK || type == UploadTask.DEL_STOCK) ? "secucodes"
				: "subjectids", codes));

		// An unknown type leaves url as "" and still reaches the request below.
		String url = "";
		switch (type) {
		case UploadTask.ADD_STOCK:
			url = "http://mobile.news-app.example/app/gszx/?mod=stock&code=add";// 添加股票url
			break;
		case UploadTask.DEL_STOCK:
			url = "http://mobile.news-app.example/app/gszx/?mod=stock&code=del";// 删除股票url
			break;
		case UploadTask.ADD_TOPIC:
			url = "http://mobile.news-app.example/app/gszx/?mod=subject&code=add";// 添加专题url
			break;
		case UploadTask.DEL_TOPIC:
			url = "http://mobile.news-app.example/app/gszx/?mod=subject&code=del";// 删除专题url
			break;

		default:
			break;
		}

		// Runs on the background thread; the returned string is handed to onPostExecute.
		String result = NetWork.getData(context, url, pairs);

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			Log.i("sync_result", result);
			JSONObject root = new JSONObject(result);
			// getString throws JSONException when a key is missing, and the catch below only
			// prints it, so a malformed reply is treated as no result.
			boolean isSuccess = "0".equals(root.getString("ret"))
					&& "1".equals(root.getString("data"));

			if (isSuccess) {
				switch (type) {
				case UploadTask.ADD_STOCK:

					break;
				case UploadTask.DEL_STOCK:

					break;
				case UploadTask.ADD_TOPIC:

					break;
				case UploadTask.DEL_TOPIC:

					break;

				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
