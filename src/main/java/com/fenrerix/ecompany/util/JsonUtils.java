/*
 * Parses JSON into models by reflection: the sample model passed in only supplies its class, whose
 * public (JSONObject) constructor builds each result.
 */
package com.fenrerix.ecompany.util;

import com.fenrerix.ecompany.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按样本模型的类，用其 (JSONObject) 构造方法解析
 */
public class JsonUtils {

	public static Model parseJsonObject(JSONObject object, Model model) {
		try {
			// A class without a public JSONObject constructor, such as ShareBean, fails here with
			// IllegalArgumentException naming the class.
			return model.getClass().getConstructor(JSONObject.class).newInstance(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(model.getClass().getName(), e);
		}
	}

	/** 数组中每一项解析为样本模型的类 */
	public static List<Model> parseJsonArray(JSONArray array, Model model) throws JSONException {
		List<Model> list = new ArrayList<Model>();
		// An element that is not an object throws JSONException and the partial list is discarded.
		for (int i = 0; i < array.length(); i++) {
			list.add(parseJsonObject(array.getJSONObject(i), model));
		}
		return list;
	}

	public static List<String> parseJsonString(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
