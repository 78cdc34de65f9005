/*
 * Fetches stock and index quotes, time-share and K-line series, announcements and F10 company data
 * from remote services, and turns the replies into display-ready model objects. Public entry
 * points build request parameters and send them through the shared NetWork/Api helpers or through
 * the two ksoap2 methods here. Each reply goes to a matching parser that reads JSON by position or
 * by key. Numbers are reformatted into two-decimal strings with 万/亿/万亿 scaling, and "--" is used
 * when a value is missing. Most network and parse failures are caught and printed, so callers get
 * null, an empty list or a partly filled model instead of an exception; all methods are static and
 * share no mutable state.
 */
package com.fenrerix.ecompany.netapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerix.ecompany.model.BulletinBean;
import com.fenrerix.ecompany.model.F10Model;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockIndexModel;
import com.fenrerix.ecompany.model.TimePointBean;
import com.fenrerix.ecompany.model.TimeShareBean;
import com.fenrerix.ecompany.util.NetWork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 股票相关数据操作类
 */
public class StockApi {

	/**
	 * The Flex data-center endpoint and namespace are combined by getFlexWebServiceData, which
	 * sends the SOAP action as namespace + "#" + METHOD_FLEX.
	 */
	public static final String URL_FLEXDATACENTER = "http://service.quotes.example/ws/FlexDataCenterService";
	public static final String NAMESPACE_FLEXDATACENTER = "http://ws.flex.stcn.com";
	public static final String METHOD_FLEX = "getQuotation";
	/** 获取上证和深证的综指信息 */
	public static final String METHOD_HSAG = "getIndexData";
	/**
	 * KLINE类型：日线
	 */
	public static final String TYPE_KLINE_DAY = "02";
	/**
	 * KLINE类型：月线
	 */
	public static final String TYPE_KLINE_MONTH = "04";
	/**
	 * KLINE类型：周线
	 */
	public static final String TYPE_KLINE_WK = "03";

	/**
	 * This endpoint and namespace are used by getStockNoticeData through getWebServiceData.
	 */
	public static final String URL_STOCKDETAIL = "http://service.quotes.example/ws/StockDetailService";
	public static final String NAMESPACE_STOCKDETAIL = "http://stockDetail.service.stcn.com";
	public static final String METHOD_STOCKNEWS = "stockNews";

	public static final String URL_MYSTOCKNEWS = "http://service.quotes.example//ws/mystocknewsService";
	public static final String NAMESPACE_MYSTOCKNEWS = "http://mystocknews.service.stcn.com";
	/**
	 * 取得股票的财务指标
	 */
	public static final String METHOD_STOCKCW = "ggcwzb";


	/** 获取个股信息字段 */
	private static final String STOCK_FIELDS = "secuCode,nowPrice,change,changeRate,prevClosePrice,openPrice,highPrice,lowPrice,turnoverVolume,PERatio,totalMarketValue,turnover,circulateMarketValue";

	/** 获取上证和深证的综指信息字段 */
	private static final String FIELDS = "secuAbbr,prevClosePrice,amplitude,openPrice,turnover,tradingDay,highPrice,turnoverVolume,nowPrice,change,changeRate";
	/**
	 * Field order is significant: parseZDArr reads each row by position, so index 0 is secuCode, 1
	 * secuAbbr, 2 nowPrice, 3 changeRate, 4 change, 5 openPrice and 6 tradingDay.
	 */
	private static final String FIELDS2 = "secuCode,secuAbbr,nowPrice,changeRate,change,openPrice,tradingDay";

	/**
	 * 取得个股详情数据
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param stock_code	股票代码
	 * @return StockIndexModel
	 */
	public static StockIndexModel getFirstBaseData(Context context, String pageName, String stock_code) {
		// Stays null unless the service returns exactly one result row, so callers must handle a
		// null model.
		StockIndexModel model = null;
		try {
			// STOCK_FIELDS fixes the column order that parseStockDetails later reads by index.
			Object[] params = new Object[] { "stcn", "009", "-1", stock_code,
					STOCK_FIELDS,// fields
					"json", "-1", "2", "-1" };
			String respsonString = NetWork.getWebService(context, pageName, "http://priceCenterIndexData.service.stcn.com",
					"quanqiushichangextend", "http://service.quotes.example/ws/priceCenterIndexData", params);
			// The reply is an object whose "result" array holds rows, and each row is itself an
			// array of field values.
			JSONArray detailstock = new JSONObject(respsonString).getJSONArray("result");
			if (detailstock.length() == 1) {
				// Row 0 is the only row for a single stock code, so a reply with zero or several
				// rows leaves the model null.
				model = parseStockDetails(detailstock.getJSONArray(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * FLEX取得个股分时走势数据
	 *
	 * @param stock_code	股票代码
	 * @return TimeShareBean
	 */
	public static TimeShareBean getStockHourLineData(String stock_code) {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		String flag = "002";
		// stock_code must not be null. For example, "600000" keeps flag "002" and "000001"
		// switches to "001".
		if (!stock_code.startsWith("6") && !stock_code.startsWith("9")) {
			flag = "001";
		}
		nameValues.add(new BasicNameValuePair("in0", flag)); // 获取类型
		nameValues.add(new BasicNameValuePair("in1", stock_code)); // 证券代码
		nameValues.add(new BasicNameValuePair("in2", "01")); // k线类型 （01 分时）
		nameValues.add(new BasicNameValuePair("in3", "0")); // 时间

		// Asks for 30 data points; getFlexWebServiceData appends this count as the "in4" property
		// after in0–in3.
		String string = getFlexWebServiceData(NAMESPACE_FLEXDATACENTER, URL_FLEXDATACENTER, METHOD_FLEX, nameValues, 30);
		Log.v("stock", "getStockHourLineData " + string);
		// parseTimeShareBean does not check for an empty string first, but an empty or unparsable
		// reply makes the JSONObject constructor throw a JSONException, which it catches, leaving
		// an empty bean.
		return parseTimeShareBean(string);
	}

	/**
	 * FLEX取得个股kline走势数据
	 *
	 * @param klineType	TYPE_KLINE_DAY：个股日线走势
	 * 					TYPE_KLINE_WK：个股周线走势
	 * 					TYPE_KLINE_MONTH：个股月线走势
	 * @param stock_code	股票代码
	 * @return TimeShareBean
	 */
	public static TimeShareBean getStockKLine(String klineType, String stock_code) {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		String flag = "001";
		// Codes starting with 6 or 9 are sent as 002, as in getStockHourLineData.
		if (stock_code.startsWith("6") || stock_code.startsWith("9")) {
			flag = "002";
		}
		nameValues.add(new BasicNameValuePair("in0", flag));
		nameValues.add(new BasicNameValuePair("in1", stock_code));
		nameValues.add(new BasicNameValuePair("in2", klineType));
		nameValues.add(new BasicNameValuePair("in3", "0"));
		// K-line requests ask for 60 points, twice the count used for time-share data.
		String string = getFlexWebServiceData(NAMESPACE_FLEXDATACENTER, URL_FLEXDATACENTER, METHOD_FLEX, nameValues, 60);
		// getKLineData returns an empty TimeShareBean when the reply is empty.
		return getKLineData(string);
	}

	/**
	 * 取得股票的公告信息
	 *
	 * @param stockCode	股票代码
	 * @param page		当前页
	 * @return List
	 */
	public static List<Model> getStockNoticeData(String stockCode, int page) {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		nameValues.add(new BasicNameValuePair("in0", "1"));
		nameValues.add(new BasicNameValuePair("in1", stockCode)); // 证券代码
		nameValues.add(new BasicNameValuePair("in2", "0"));
		// The page size is fixed at 20 rows; page is sent as its decimal string.
		nameValues.add(new BasicNameValuePair("in3", "20")); // 每页显示条数
		nameValues.add(new BasicNameValuePair("in4", String.valueOf(page))); // 当前页
		// getWebServiceData returns "" on failure, and stockBulletin turns "" into null, so this
		// method returns null on failure but an empty list for an empty JSON array.
		String string = getWebServiceData(NAMESPACE_STOCKDETAIL, URL_STOCKDETAIL, METHOD_STOCKNEWS, nameValues);
		return stockBulletin(string);
	}

	/**
	 * 取得F10模块数据，包括"投资概要"、"基本情况档案"、"个股信息"、"个股财务"
	 *
	 * @param context
	 * @param stock_code	股票代码
	 * @return F10Model
	 */
	public static F10Model getF10Data(Context context, String stock_code) {
		// Created up front so the result is never null; each of the three requests below fills its
		// own setters, so one failed request leaves only its fields unset.
		F10Model model = new F10Model();
		// Fills value0–value6 from the "jianjie" reply.
		getStockF10_jianjie(model, context, stock_code);// 取得F10模块数据
		// Fills value7–value18 and value31 from the "caiwu" reply.
		getStockF10_caiwu(model, context, stock_code);
		// Fills value19–value30 and value32 from the "lastcaiwu" reply.
		getStockF10_lastcaiwu(model, context, stock_code);
		return model;
	}

	/**
	 * 取得股市概貌数据
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数 -1：全球综合指数（板块指数）;
	 * @param market_code	-1:市场交易代码
	 * 						001:深市；002:沪市
	 * @return StockIndexModel
	 */
	public static StockIndexModel getIndexFirstPart(Context context, String pageName, String index_code, String market_code) {

		// getIndexData sets value1–value9, value99 and valueColor, and getIndexOverview sets
		// value10–value12. The setters do not overlap, so both requests add to one model.
		StockIndexModel model = new StockIndexModel();
		getIndexData(context, pageName, market_code, index_code, model);
		getIndexOverview(context, model, index_code);
		return model;
	}

	/**
	 * 取得股市数据，包括"当前点","涨跌点","涨跌幅","昨收","振幅","今开","成交额","时间","最高价","成交量"
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param market_code	市场交易代码 :001:深市；002:沪市；
	 * @param index_code	市场标识码：000001：上证指数；399001：深证指数
	 * @param model	StockIndexModel
	 * @return StockIndexModel
	 */
	public static StockIndexModel getIndexData(Context context, String pageName,
											   String market_code, String index_code, StockIndexModel model) {
		JSONArray indexData = null;
		try {
			// Positions matter: market_code, the literal "-1" and index_code fill the same slots
			// that getFirstBaseData fills with its own constants and a stock code; FIELDS fixes
			// the column order read by parseIndexData.
			Object[] params = new Object[] { "lianhua",
					market_code,
					"-1",
					index_code, FIELDS, "json", "-1", "", "" };
			// The cache or page key is suffixed with "index_data" to keep it apart from the
			// "stock_list" request made with the same pageName.
			String responString = Api.getWebService(context, pageName + "index_data",
					"http://priceCenterIndexData.service.stcn.com", "quanqiushichangextend",
					"http://service.quotes.example/ws/priceCenterIndexData", params);
			JSONArray JSONResult = new JSONObject(responString).getJSONArray("result");
			// Only a single-row reply is used; otherwise indexData stays null and parseIndexData
			// returns the model unchanged.
			if (JSONResult.length() == 1) {
				indexData = JSONResult.getJSONArray(0);
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Runs even after an exception, so the caller always gets the passed-in model back, filled
		// or not.
		return parseIndexData(indexData, model);
	}

	/**
	 * 取得股市综指概貌数据，数据包括"综指涨家数","综指跌家数","综指平家数"
	 *
	 * @param context
	 * @param model	StockIndexModel
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数；399006：创业板指数
	 * @return StockIndexModel
	 */
	private static StockIndexModel getIndexOverview(Context context, StockIndexModel model, String index_code) {
		// Index codes other than the three listed send an empty marketid.
		String code = "";
		if ("000001".equals(index_code)) {
			code = "1";
		} else if ("399001".equals(index_code)) {
			code = "2";
		} else if ("399006".equals(index_code)) {
			code = "4";
		}
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("marketid", code));
			// The reply is JSON with a "ret" status and a "data" object; "0" is the only status
			// treated as success.
			String result = Api.getData(context, "http://mobile.quotes.example/app/gszx/?mod=stock&code=zdb", pairs);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootU = new JSONObject(result);
				if ("0".equals(rootU.getString("ret")) && rootU.has("data")) {
					JSONObject dataObj = rootU.getJSONObject("data");
					// The setters follow the keys: value10 gets "up", value11 gets "flat" and
					// value12 gets "down".
					model.setValue10(dataObj.getString("up"));// 涨
					model.setValue11(dataObj.getString("flat"));// 平
					model.setValue12(dataObj.getString("down"));// 跌
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 取得涨幅前20的股票
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数
	 * @return List
	 */
	public static List<Model> getZhangStockList(Context context, String index_code, String pageName) {
		// "1" selects descending order by changeRate, giving the top gainers.
		return getZDStockList(context, pageName, index_code, "1");
	}

	/**
	 * 取得跌幅前20的股票
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数
	 * @return List
	 */
	public static List<Model> getDieStockList(Context context, String index_code, String pageName) {
		// "0" selects ascending order by changeRate, giving the top losers.
		return getZDStockList(context, pageName, index_code, "0");
	}

	/**
	 * 取得大盘行情的分时走势数据
	 *
	 * @param market_code	市场交易代码  :001:深市；002:沪市；
	 * @param index_code	市场标识码：000001：上证指数；399001：深证指数
	 * @return TimeShareBean
	 */
	public static TimeShareBean getIndexShiKline(String market_code, String index_code) {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		// Unlike the per-stock methods, the market code is passed in directly rather than derived
		// from the code's first digit.
		nameValues.add(new BasicNameValuePair("in0", market_code));// 获取类型
		nameValues.add(new BasicNameValuePair("in1", index_code));// 证券代码
		nameValues.add(new BasicNameValuePair("in2", "01"));// k线类型 （01 分时）

		nameValues.add(new BasicNameValuePair("in3", "0"));// 时间

		// Asks for 30 points, the same count as the per-stock time-share request.
		String string = getFlexWebServiceData(NAMESPACE_FLEXDATACENTER, URL_FLEXDATACENTER, METHOD_FLEX, nameValues, 30);
		Log.v("taglei", "getIndexShiKline:  " + string);
		// The index parser skips secCode and secName, which parseTimeShareBean reads for single
		// stocks.
		return parseIndexTimeShareBean(string);
	}

	/**
	 * 取得大盘行情kline走势数据
	 *
	 * @param klineType	TYPE_KLINE_DAY：个股日线走势
	 * 					TYPE_KLINE_WK：个股周线走势
	 * 					TYPE_KLINE_MONTH：个股月线走势
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数
	 * @param market_code	市场交易代码 :001:深市；002:沪市；
	 * @return TimeShareBean
	 */
	public static TimeShareBean getIndexKLine(String klineType, String index_code, String market_code) {
		List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
		nameValues.add(new BasicNameValuePair("in0", market_code));
		nameValues.add(new BasicNameValuePair("in1", index_code));
		nameValues.add(new BasicNameValuePair("in2", klineType));
		nameValues.add(new BasicNameValuePair("in3", "0"));
		// Shares getKLineData with getStockKLine, so index and stock K-lines produce the same bean
		// layout.
		String string = getFlexWebServiceData(NAMESPACE_FLEXDATACENTER, URL_FLEXDATACENTER, METHOD_FLEX, nameValues, 60);
		return getKLineData(string);
	}

	/**
	 * 取得涨跌幅前20的股票数据
	 *
	 * @param context
	 * @param pageName	pageName
	 * @param index_code	股市标识码：000001：上证指数；399001：深证指数
	 * @param sortType	1：降序，涨幅榜；0：升序：跌幅榜
	 * @return List
	 */
	private static List<Model> getZDStockList(Context context, String pageName, String index_code, String sortType) {
		// For example, "000001" maps to "002", "399001" to "001" and "399006" to "00103"; any
		// other code sends an empty market code.
		String market_code = "";
		if ("000001".equals(index_code)) {
			// 上证
			market_code = "002";
		} else if ("399001".equals(index_code)) {
			// 深证
			market_code = "001";
		} else if ("399006".equals(index_code)) {
			// 创业板
			market_code = "00103";
		}
		JSONArray detailstock = null;
		try {
			// The trailing values ask for rows sorted by the "changeRate" column in sortType
			// order, limited to 20 rows.
			Object[] params = new Object[] { "lianhua",
					market_code,
					"001001",
					"-1",
					FIELDS2,
					"json",
					"changeRate",// 涨跌幅字段排序
					sortType,// 1：降序，涨幅榜；0：升序：跌幅榜
					"20",// 获取个数
			};

			String responString = Api.getWebService(context, pageName + "stock_list",
					"http://priceCenterIndexData.service.stcn.com", "quanqiushichangextend",
					"http://service.quotes.example/ws/priceCenterIndexData", params);
			JSONObject object = new JSONObject(responString);
			// Unlike the single-row requests, every row of "result" is kept and handed to
			// parseZDArr.
			detailstock = object.getJSONArray("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null array, left by a failed request, gives an empty list.
		return parseZDArr(detailstock);

	}

	/**
	 * 取得涨跌幅前20数据
	 *
	 * @param array	JSONArray
	 * @return List
	 */
	private static List<Model> parseZDArr(JSONArray array) {
		List<Model> list = new ArrayList<Model>();

		StockIndexModel model = new StockIndexModel();
		if (array == null || array.length() <= 0) {
		} else {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// The try sits inside the loop, so a malformed row is skipped and the rows after
				// it are still parsed.
				try {
					JSONArray obj = array.getJSONArray(i);
					Log.v("taglei ", "parseZDArr: " + obj.toString());
					// Empty rows are skipped rather than turned into blank models.
					if (obj.length() > 0) {
						model = new StockIndexModel();
						model.setStockName(obj.getString(1));
						model.setStockcode(obj.getString(0));
						model.setLength(obj.length());
						// The trading day at index 6 is stored raw here, unlike parseIndexData,
						// which cuts it down to HH:mm.
						model.setValue6(obj.getString(6));// 时间
						// Index 5 (openPrice) and index 4 (change) are stored as doubles. A
						// non-numeric value throws JSONException and drops that row.
						model.setV5(obj.getDouble(5));
						// For example, a nowPrice of "3.1" becomes "3.10", and a changeRate of
						// "2.5" becomes "2.50%".
						model.setValue2(getFormatStringForPrice(obj.getString(2)));// 当前点
						model.setValue3(getFormatString(obj.getString(3), "%", "--"));// 涨跌幅
						model.setV4(obj.getDouble(4));// 涨跌点
						list.add(model);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}
		return list;
	}


	/**
	 * 解析股市综指概貌数据
	 *
	 * @param valueArray
	 *            返回结果
	 * @param model
	 *            StockIndexModel
	 * @return StockIndexModel
	 */
	private static StockIndexModel parseIndexData(JSONArray valueArray, StockIndexModel model) {

		if (valueArray == null || valueArray == null) {
		} else {
			try {
				// Indexes follow FIELDS: 8 nowPrice, 9 change, 10 changeRate, 1 prevClosePrice, 2
				// amplitude, 3 openPrice, 4 turnover, 5 tradingDay, 6 highPrice and 7
				// turnoverVolume. Index 0 (secuAbbr) is not read.
				model.setValue1(getFormatStringForPrice(valueArray.getString(8)));// 当前点数
				model.setValue2(getFormatString(valueArray.getString(9), "--"));// 涨跌点数
				model.setValue3(getFormatString(valueArray.getString(10), "%", "--"));// 涨跌幅度
				model.setValue4(getFormatStringForPrice(valueArray.getString(1)));// 昨收
				model.setValue5(getFormatStringForPrice(valueArray.getString(2)));// 振幅
				model.setValue6(getFormatStringForPrice(valueArray.getString(3)));// 今开
				model.setValue7(getFormatString(valueArray.getString(4), "--"));// 成交额
				model.setValue8(getFormatStringForTime(valueArray.getString(5)));// 时间
				model.setValue9(getFormatStringForPrice(valueArray.getString(6)));// 最高价
				// Volume is divided by 100 before scaling. For example, "2500000" becomes 25000,
				// which is shown as "2.50万手".
				model.setValue99(getFormatString(valueArray.getString(7), "手", "--", 100));// 交易量
				// The unformatted changeRate is kept so the caller can pick a color from its sign;
				// value3 holds the formatted text.
				model.setValueColor(valueArray.getString(10));// 涨跌幅字段

			} catch (Exception e) {
				// Setters are applied in order, so a failure partway leaves the earlier fields set
				// and the later ones at their previous values.
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * 解析个股信息数据
	 *
	 * @param json
	 * @return StockIndexModel
	 */
	private static StockIndexModel parseStockDetails(JSONArray json) {
		StockIndexModel object = new StockIndexModel();
		if (json != null) {
			try {
				// Indexes follow STOCK_FIELDS; index 0 (secuCode) is not read.
				object.setValue1(getFormatStringForPrice(json.getString(1)));// 当前点数
				object.setValue2(getFormatString(json.getString(2), "--"));// 涨跌点数
				// changeRate is stored as the server sends it, with no "%" suffix or rounding.
				object.setValue3(json.getString(3));// 涨跌幅度
				object.setValue4(getFormatStringForPrice(json.getString(4)));// 昨收
				object.setValue5(getFormatStringForPrice(json.getString(5)));// 今开
				object.setValue6(getFormatStringForPrice(json.getString(6)));// 最高价
				object.setValue7(getFormatStringForPrice(json.getString(7)));// 最低价
				object.setValue8(getFormatString(json.getString(8), "手", "--", 100));// 交易量
				object.setValue9(getFormatString(json.getString(9), "--"));// 市盈率
				object.setValue10(getFormatString(json.getString(10), "--"));// 总市值
				object.setValue11(getFormatString(json.getString(11), "--"));// 成交额

				float v10 = Float.valueOf(json.getString(10));
				float v12 = Float.valueOf(json.getString(12));

				// Ratio of totalMarketValue to circulateMarketValue. For example, 200 / 50 gives
				// "4.00". A non-numeric value throws NumberFormatException, which is caught after
				// value1–value11 are already set.
				object.setValue12(String.format("%.2f", v10 / v12));// 总市值/流通市值

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 取得F10模块数据，包括"投资概要"、"基本情况档案"
	 *
	 * @param model	F10Model
	 * @return F10Model
	 */
	private static F10Model getStockF10_jianjie(F10Model model, Context context, String stock_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("secucode", stock_code));
		// The reply is JSON with a "ret" status and a positional "data" array.
		String result = NetWork.getData(context, "http://mobile.quotes.example/app/gszx/?mod=stock&code=jianjie", pairs);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject rootU = new JSONObject(result);
				if ("0".equals(rootU.getString("ret")) ) {
					JSONArray dataArr = rootU.getJSONArray("data");
					if (dataArr != null && dataArr.length() == 9) {
						// value0 is read only when "data" has exactly 9 entries.
						model.setValue0(dataArr.getString(2));
					}
					model.setValue1(dataArr.getString(3));
					// Index 4 gets the 元 unit and index 5 gets 万股; indexes 3, 6, 7 and 8 are
					// copied as strings.
					model.setValue2(getFormatString(dataArr.getString(4), "元", "--"));
					model.setValue3(getFormatString(dataArr.getString(5), "万股", "--"));
					model.setValue4(dataArr.getString(6));
					model.setValue5(dataArr.getString(7));
					model.setValue6(dataArr.getString(8));
				}
			} catch (Exception e) {
			}
		}

		return model;
	}

	/**
	 * 取得F10模块数据，包括"个股信息"
	 *
	 * @param model	F10Model
	 * @return F10Model
	 */
	private static F10Model getStockF10_caiwu(F10Model model, Context context, String stock_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("secucode", stock_code));
		String result = NetWork.getData(context, "http://mobile.quotes.example/app/gszx/?mod=stock&code=caiwu", pairs);


		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject rootU = new JSONObject(result);
				if ("0".equals(rootU.getString("ret")) ) {
					JSONArray dataArr = rootU.getJSONArray("data");
					// A "data" array of any length other than 15 leaves every caiwu field unset.
					if (dataArr != null && dataArr.length() == 15) {
						// An empty unit string still gets 万/亿 scaling, but no unit is appended.
						model.setValue7(getFormatString(dataArr.getString(3), "", "--"));
						model.setValue8(getFormatString(dataArr.getString(4), "", "--"));
						model.setValue9(getFormatString(dataArr.getString(5), "", "--"));
						model.setValue10(getFormatString(dataArr.getString(6), "", "--"));
						model.setValue11(getFormatString(dataArr.getString(7), "%", "--"));
						model.setValue12(getFormatString(dataArr.getString(8), "%", "--"));
						model.setValue13(getFormatString(dataArr.getString(9), "%", "--"));
						model.setValue14(getFormatString(dataArr.getString(10), "%", "--"));
						// Every dot is removed before parsing. For example, "12.5" becomes "125"
						// and is shown as "125.00".
						model.setValue15(getFormatString(dataArr.getString(11).replaceAll("\\.", ""), "", "--"));
						model.setValue16(getFormatString(dataArr.getString(12).replaceAll("\\.", ""), "", "--"));
						model.setValue17(getFormatString(dataArr.getString(13).replaceAll("\\.", ""), "", "--"));
						model.setValue18(getFormatString(dataArr.getString(14).replaceAll("\\.", ""), "", "--"));
						// Dots in index 2 become dashes. For example, "a.b.c" becomes "a-b-c".
						model.setValue31(dataArr.getString(2).replace(".", "-"));

					}
				}
			} catch (Exception e) {
			}
		}

		return model;
	}


	/**
	 * 取得F10模块数据，包括"个股信息"
	 *
	 * @param model	F10Model
	 * @return F10Model
	 */
	private static F10Model getStockF10_lastcaiwu(F10Model model, Context context, String stock_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("secucode", stock_code));
		String result = NetWork.getData(context, "http://mobile.quotes.example/app/gszx/?mod=stock&code=lastcaiwu", pairs);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject rootU = new JSONObject(result);
				if ("0".equals(rootU.getString("ret")) ) {
					JSONArray dataArr = rootU.getJSONArray("data");
					// Same 15-entry layout and formatting as getStockF10_caiwu, written to
					// value19–value30 and value32 instead.
					if (dataArr != null && dataArr.length() == 15) {
						model.setValue19(getFormatString(dataArr.getString(3), "", "--"));
						model.setValue20(getFormatString(dataArr.getString(4), "", "--"));
						model.setValue21(getFormatString(dataArr.getString(5), "", "--"));
						model.setValue22(getFormatString(dataArr.getString(6), "", "--"));
						model.setValue23(getFormatString(dataArr.getString(7), "%", "--"));
						model.setValue24(getFormatString(dataArr.getString(8), "%", "--"));
						model.setValue25(getFormatString(dataArr.getString(9), "%", "--"));
						model.setValue26(getFormatString(dataArr.getString(10), "%", "--"));
						model.setValue27(getFormatString(dataArr.getString(11).replaceAll("\\.", ""), "", "--"));
						model.setValue28(getFormatString(dataArr.getString(12).replaceAll("\\.", ""), "", "--"));
						model.setValue29(getFormatString(dataArr.getString(13).replaceAll("\\.", ""), "", "--"));
						model.setValue30(getFormatString(dataArr.getString(14).replaceAll("\\.", ""), "", "--"));
						model.setValue32(dataArr.getString(2).replace(".", "-"));
					}
				}
			} catch (Exception e) {
			}
		}
		return model;
	}

	/**
	 * 使用wsdl方式获取webservice数据
	 *
	 * @param namespace
	 * @param url
	 * @param methond_name
	 * @param PropertysNameValuePairs
	 * @return
	 */
	private static String getWebServiceData(String namespace, String url, String methond_name, List<NameValuePair> PropertysNameValuePairs) {
		// Stays "" on any failure, which stockBulletin treats as no data.
		String resultCell = "";
		try {
			SoapObject rpc = new SoapObject(namespace, methond_name);
			for (int i = 0; i < PropertysNameValuePairs.size(); i++) {
				// Properties are added in list order, so the in0, in1… order that callers build is
				// kept in the request.
				rpc.addProperty(PropertysNameValuePairs.get(i).getName(), PropertysNameValuePairs.get(i).getValue());
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// The second argument is the connection timeout, in milliseconds, set to 10 seconds.
			HttpTransportSE ht = new HttpTransportSE(url, 10000);
			ht.debug = true;
			// The SOAP action header is namespace + "#" + method name.
			ht.call(namespace + "#" + methond_name, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Only the first property of the response body is returned, as text, and the caller
			// parses it as JSON.
			resultCell = response.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
			resultCell = "";
		}
		return resultCell;
	}

	/**
	 * 获取个股公告信息
	 *
	 * @param string
	 * @return
	 */
	private static List<Model> stockBulletin(String string) {
		// An empty reply, including the "" returned on SOAP failure, gives null rather than an
		// empty list.
		if (TextUtils.isEmpty(string))
			return null;
		List<Model> model = new ArrayList<Model>();
		try {
			JSONArray JSONResult = new JSONArray(string);
			for (int i = 0; i < JSONResult.length(); i++) {
				BulletinBean bean = new BulletinBean();
				// Each announcement is a positional array; opt-style reads return "" or 0 for
				// missing indexes, so short rows still produce a bean.
				JSONArray jsbol = (JSONArray) JSONResult.opt(i);
				bean.setId(jsbol.optString(0));
				bean.setTitle(jsbol.optString(1));
				bean.setPubtime(jsbol.optString(2));
				bean.setTimestamp(jsbol.optLong(4));
				bean.setValidate(jsbol.optString(5));
				bean.setMonth(jsbol.optString(6));
				bean.setDay(jsbol.optString(7));
				bean.setFrom(jsbol.optString(11));
				bean.setUrl(jsbol.optString(12));
				bean.setStockAbbr(jsbol.optString(13));
				bean.setType(jsbol.optString(14));
				bean.setReply(jsbol.optString(15));
				bean.setPage(jsbol.optString(16));
				bean.setAbstract(jsbol.optString(18));
				// When index 19 is missing, the source defaults to "CMSTOP".
				bean.setFromsource(jsbol.optString(19, "CMSTOP"));
				model.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 将从服务器接收到的数据进行分析
	 *
	 * @param value
	 * @param type
	 * @param str
	 * @return
	 */
	private static String getFormatString(String value, String type, String str) {
		// A divisor of 1 leaves the value unscaled before the 万/亿 thresholds are applied.
		return getFormatString(value, type, str, 1);
	}

	/**
	 * 将从服务器接收到的数据进行分析
	 *
	 * @param value
	 * @param name
	 * @param str
	 * @param sign
	 * @return
	 */
	public static String getFormatString(String value, String name, String str, int sign) {
		String format = str;
		// Empty or null input returns the fallback text str unchanged.
		if (TextUtils.isEmpty(value))
			return format;

		Float f_value = 0f;
		// A sign of zero or less skips parsing and returns the fallback.
		if (sign > 0) {
			try {
				// The value is divided by sign first, and the largest matching unit is chosen. For
				// example, "123456789" with sign 1 is at least 1e8, so it becomes "1.23亿" plus
				// name. "5000" stays "5000.00" plus name.
				f_value = Float.valueOf(value) / sign;
				if (f_value >= 1000000000000f) {
					float s_f_v = f_value / 1000000000000f;
					format = String.format("%.2f万亿", s_f_v) + name;
				} else if (f_value >= 100000000f) {
					float s_f_v = f_value / 100000000f;
					format = String.format("%.2f亿", s_f_v) + name;
				} else if (f_value >= 10000f) {
					float s_f_v = f_value / 10000f;
					format = String.format("%.2f万", s_f_v) + name;
				} else {
					format = String.format("%.2f", f_value) + name;
				}
			} catch (Exception e) {
			}
		}
		return format;

	}

	/**
	 * 使用Flex方式获取数据中心的数据
	 *
	 * @param namespace
	 * @param url
	 * @param method_name
	 * @param list_namevalue
	 * @param datasum
	 * @return
	 */
	private static String getFlexWebServiceData(String namespace, String url, String method_name, List<NameValuePair> list_namevalue, int datasum) {
		String resultCell = "";
		SoapObject rpc = new SoapObject(namespace, method_name);
		for (int i = 0; i < list_namevalue.size(); i++) {
			rpc.addProperty(list_namevalue.get(i).getName(), list_namevalue.get(i).getValue());
		}
		// "in4" is always appended after the caller's pairs, so callers supply only in0–in3.
		rpc.addProperty("in4", datasum);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// No timeout argument is given here, unlike getWebServiceData.
		HttpTransportSE ht = new HttpTransportSE(url);
		ht.debug = true;
		try {
			ht.call(namespace + "#" + method_name, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			resultCell = response.getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns "" when the call or the response cast fails.
		return resultCell;
	}

	/**
	 * 获取Kline数据
	 *
	 * @param string	返回结果
	 * @return TimeShareBean
	 */
	private static TimeShareBean getKLineData(String string) {

		TimeShareBean model = new TimeShareBean();
		if (TextUtils.isEmpty(string)) {
			return model;
		}
		try {
			JSONObject jsonObj = new JSONObject(string);
			// secCode and secName are optional; the other keys read below are required, and a
			// missing one throws JSONException.
			if (jsonObj.has("secCode")) {
				model.setSecuCode(jsonObj.getString("secCode"));
			}
			if (jsonObj.has("secName")) {
				model.setSecuName(jsonObj.getString("secName"));
			}
			TimePointBean timePointBean;
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			List<TimePointBean> timePointBeans = new ArrayList<TimePointBean>();

			JSONObject jsonObj2;
			double highVolume = 0;
			double highPrice = 0;
			// Zero marks "not yet set", so the first row always sets lowPrice. For example, lows
			// of 10.2, 9.8 and 10.5 give 10.2, then 9.8, then 9.8.
			double lowPrice = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj2 = (JSONObject) jsonArray.opt(i);
				timePointBean = new TimePointBean();
				timePointBean.setTradingDay(jsonObj2.getString("tradingDay"));
				timePointBean.setOpenPrice(jsonObj2.getDouble("openPrice"));
				timePointBean.setNewPrice(jsonObj2.getDouble("newPrice"));
				timePointBean.setAvgPrice(jsonObj2.getDouble("avgPrice"));
				timePointBean.setAvgPrice5(jsonObj2.getDouble("avgPriceFive"));
				timePointBean.setAvgPrice10(jsonObj2.getDouble("avgPriceTen"));
				timePointBean.setAvgPrice30(jsonObj2.getDouble("avgPriceThirty"));

				double highPriceTemp = jsonObj2.getDouble("highPrice");
				if (highPrice < highPriceTemp) {
					highPrice = highPriceTemp;
				}
				timePointBean.setHighPrice(highPriceTemp);
				double lowPriceTemp = jsonObj2.getDouble("lowPrice");
				if (lowPrice > lowPriceTemp || lowPrice == 0) {
					lowPrice = lowPriceTemp;
				}
				timePointBean.setLowPrice(lowPriceTemp);
				// Volume is scaled down by one million and rounded to 2 decimals. For example,
				// 12345678 becomes 12.345678, which is stored as 12.35.
				double volume = jsonObj2.getDouble("turnoverVolume") / 1000000;
				BigDecimal b = new BigDecimal(volume);
				volume = b.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
				if (volume > highVolume) {
					highVolume = volume;
				}
				timePointBean.setVolume(volume);
				// Moving-average volumes are divided by 100 and truncated. For example, 12345
				// becomes 123.
				timePointBean.setVolume5((int) (jsonObj2.getDouble("turnoverVolumeFive") / 100));
				timePointBean.setVolume10((int) (jsonObj2.getDouble("turnoverVolumeTen") / 100));
				timePointBean.setVolume30((int) (jsonObj2.getDouble("turnoverVolumeThirty") / 100));
				// Each row is inserted at the front, so the list comes out in the reverse of the
				// server's order.
				timePointBeans.add(0, timePointBean);
			}
			// When parsing fails partway, the list, peaks and lows are never set, even though some
			// rows were already read.
			model.setList(timePointBeans);
			model.setHighVolume(highVolume);
			model.setHighPrice(highPrice);
			model.setLowPrice(lowPrice);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 解析分时结果
	 *
	 * @param string 返回结果
	 * @return TimeShareBean
	 */
	private static TimeShareBean parseTimeShareBean(String string) {
		TimeShareBean model = new TimeShareBean();
		try {
			JSONObject jsonObj = new JSONObject(string);
			if (jsonObj.has("secCode")) {
				model.setSecuCode(jsonObj.getString("secCode"));
			}
			if (jsonObj.has("secName")) {
				model.setSecuName(jsonObj.getString("secName"));
			}
			// These keys are required; if any is missing, the rest of the bean stays unset.
			model.setPrevClosePrice(jsonObj.getDouble("prevClosePrice"));
			model.setOpenPrice(jsonObj.getDouble("openPrice"));
			model.setHighPrice(jsonObj.getDouble("highPrice"));
			model.setLowPrice(jsonObj.getDouble("lowPrice"));
			model.setLastTimePoint(jsonObj.getInt("lastTimePoint"));

			TimePointBean timePointBean;
			JSONArray jsonArray2 = jsonObj.getJSONArray("timeZ");
			List<String> tsList = new ArrayList<String>();
			for (int i = 0; i < jsonArray2.length(); i++) {
				StringBuilder time = new StringBuilder(jsonArray2.optString(i));
				// A colon is inserted after the second character. For example, "0930" becomes
				// "09:30".
				tsList.add(time.insert(2, ":").toString());
			}

			model.setTimePoints(tsList);
			double highVolume = 0;
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			List<TimePointBean> timePointBeans = new ArrayList<TimePointBean>();
			JSONObject jsonObj2;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj2 = (JSONObject) jsonArray.opt(i);
				timePointBean = new TimePointBean();
				timePointBean.setNewPrice(jsonObj2.getDouble("newPrice"));
				// Per-minute volume is divided by 100 and not rounded. highVolume keeps the
				// largest value for scaling the chart.
				double volume = jsonObj2.getDouble("turnoverVolumeMinute") / 100;
				if (volume > highVolume) {
					highVolume = volume;
				}
				timePointBean.setVolume(volume);
				timePointBean.setAvgPrice(jsonObj2.getDouble("avgPrice"));
				timePointBean.setChange(jsonObj2.getDouble("change"));
				timePointBean.setChangePCT(jsonObj2.getDouble("changePCT"));
				// Data rows are paired with time labels by index, so "data" must not have more
				// entries than "timeZ".
				timePointBean.setTimePoint(tsList.get(i));
				timePointBeans.add(timePointBean);
			}
			model.setList(timePointBeans);
			model.setHighVolume(highVolume);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 取得大盘行情数据分时走势
	 *
	 * @param string
	 * @return
	 */
	private static TimeShareBean parseIndexTimeShareBean(String string) {
		TimeShareBean model = new TimeShareBean();
		// Unlike parseTimeShareBean, this returns early on an empty reply before any parsing.
		if (TextUtils.isEmpty(string)){
			return model;
		}
		try {
			JSONObject jsonObj = new JSONObject(string);
			model.setPrevClosePrice(jsonObj.getDouble("prevClosePrice"));
			model.setOpenPrice(jsonObj.getDouble("openPrice"));
			model.setHighPrice(jsonObj.getDouble("highPrice"));
			model.setLowPrice(jsonObj.getDouble("lowPrice"));
			model.setLastTimePoint(jsonObj.getInt("lastTimePoint"));

			TimePointBean timePointBean;
			JSONArray jsonArray2 = jsonObj.getJSONArray("timeZ");
			List<String> tsList = new ArrayList<String>();
			for (int i = 0; i < jsonArray2.length(); i++) {
				StringBuilder time = new StringBuilder(jsonArray2.optString(i));
				// Uses the same HHmm to HH:mm insertion as parseTimeShareBean.
				tsList.add(time.insert(2, ":").toString());
			}

			model.setTimePoints(tsList);
			double highVolume = 0;
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			List<TimePointBean> timePointBeans = new ArrayList<TimePointBean>();
			JSONObject jsonObj2;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj2 = (JSONObject) jsonArray.opt(i);
				timePointBean = new TimePointBean();
				timePointBean.setNewPrice(jsonObj2.getDouble("newPrice"));
				double volume = jsonObj2.getDouble("turnoverVolumeMinute") / 100;
				if (volume > highVolume) {
					highVolume = volume;
				}
				timePointBean.setVolume(volume);
				timePointBean.setAvgPrice(jsonObj2.getDouble("avgPrice"));
				timePointBean.setChange(jsonObj2.getDouble("change"));
				timePointBean.setChangePCT(jsonObj2.getDouble("changePCT"));
				// Index-paired with "timeZ", as in parseTimeShareBean.
				timePointBean.setTimePoint(tsList.get(i));
				timePointBeans.add(timePointBean);
			}
			model.setList(timePointBeans);
			model.setHighVolume(highVolume);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * 返回当前点数的字符串字段
	 *
	 * @param originPrice
	 * @return String
	 */
	private static String getFormatStringForPrice(String originPrice) {
		if (!TextUtils.isEmpty(originPrice)) {
			// Rounds to two decimals in the default locale. For example, "3.1" becomes "3.10".
			// Non-numeric input throws NumberFormatException to the caller.
			return String.format(Locale.getDefault(), "%.2f", Float.valueOf(originPrice));
		} else {
			// Empty or null input becomes the "--" placeholder.
			return "--";
		}
	}

	/**
	 * 将从服务器接收到的数据进行分析
	 *
	 * @param value
	 * @param str
	 * @return
	 */
	private static String getFormatString(String value, String str) {
		// Uses no unit suffix and no divisor, only the 万/亿 scaling.
		return getFormatString(value, "", str, 1);
	}

	/**
	 * 返回 String
	 *
	 * @param time
	 * @return String
	 */
	private static String getFormatStringForTime(String time) {
		String tt = "";
		// Only values longer than 18 characters are cut; characters 11–15 give "HH:mm" for text
		// shaped like "yyyy-MM-dd HH:mm:ss". Shorter values return "".
		if (time.length() > 18) {
			tt = time.substring(11, 16);
		}
		return tt;
	}

}
