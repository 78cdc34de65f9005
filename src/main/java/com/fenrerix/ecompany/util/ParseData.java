/*
 * Turns server responses into bulletin model objects. parseBulletinBean reads a JSON summary under
 * "data", readContent walks an XML detail document with a pull parser, and getNewBulletinCount
 * tallies items not yet marked loaded. The two parsers handle errors differently: the JSON one
 * logs the failure and returns a partly filled bean, while the XML one lets exceptions reach its
 * caller.
 */
package com.fenrerix.ecompany.util;

import android.util.Xml;

import com.fenrerix.ecompany.model.BulletinBean;
import com.fenrerix.ecompany.model.BulletinDetailBean;

import java.io.StringReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class is to parse data received from the network
 */
public class ParseData {
	/**
	 * This method is to get how many have not read news in all news list
	 * @param items news list
	 * @return how many have not read
	 */
	public static int getNewBulletinCount(List<BulletinBean> items){
		int count = 0;
		for (BulletinBean item : items) {
			if (!item.isLoaded()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Fields are set in order, so a failure on a later key leaves the earlier ones filled and the
	 * rest at their defaults. A missing sorttime is allowed and leaves the timestamp untouched.
	 */
	public static BulletinBean parseBulletinBean(String string){
		BulletinBean bean = new BulletinBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			jsonObject = jsonObject.getJSONObject("data");
			bean.setId(jsonObject.getString("contentid"));
			bean.setTitle(jsonObject.getString("title"));
			bean.setAbstract(jsonObject.getString("description"));
			if (jsonObject.has("sorttime")) {
				bean.setTimestamp(jsonObject.getLong("sorttime"));
			}
			try {
				if (jsonObject.has("property")) {
					JSONArray array = jsonObject.getJSONArray("property");
					// The first property whose name is neither of the two listed names becomes the
					// type, and the method returns at once. If every entry matches one of them,
					// type stays unset.
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj = array.optJSONObject(j);
						String name = obj.getString("name");
						if ("记者快讯".equals(name) || "记者普通稿".equals(name)) {
							continue;
						} else {
							bean.setType(obj.getString("name"));
							return bean;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * This method is to get detail news from XML type
	 * @param string
	 * @return BulletinDetailBean
	 * @throws Exception
	 */
	public static BulletinDetailBean readContent(String string) throws Exception{
		// Create XML parser
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(string));

		BulletinDetailBean newsBean = null;
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType reports START_DOCUMENT first, so the bean exists before any
				// START_TAG branch calls its setters.
				newsBean = new BulletinDetailBean();
				break;
			case XmlPullParser.START_TAG:
				if ("textid".equals(xmlPullParser.getName())) {
					// nextText reads the element's text and moves the parser to its end tag, so
					// the next() call below continues after this element.
					newsBean.setId(xmlPullParser.nextText());
				} else if ("title".equals(xmlPullParser.getName())) {
					newsBean.setTitle(xmlPullParser.nextText());
				} else if ("date".equals(xmlPullParser.getName())) {
					newsBean.setDate(xmlPullParser.nextText());
				} else if ("content".equals(xmlPullParser.getName())) {
					newsBean.setContent(xmlPullParser.nextText());
				} else if ("source".equals(xmlPullParser.getName())) {
					newsBean.setSource(xmlPullParser.nextText());
				} else if ("pagecount".equals(xmlPullParser.getName())) {
					// The pagecount text must parse as an integer; otherwise NumberFormatException
					// propagates to the caller.
					newsBean.setPage(Integer.valueOf(xmlPullParser.nextText()));
				}
				break;
			}
			event = xmlPullParser.next();
		}
		return newsBean;
	}
}
