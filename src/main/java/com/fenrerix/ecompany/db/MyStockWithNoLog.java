/*
 * Table and column names for the not-logged-in watchlist; the columns equal MyStock's, so the same
 * reads and writes serve both tables.
 */
package com.fenrerix.ecompany.db;

/**
 * 	没有登录时, 自选股的数据, 缓存起来
 */
public class MyStockWithNoLog {
	public static final String UNLOG_STOCK_TABLE = "no_log_stock_table";
	
	public static final String STOCK_CODE = "stockCode";
	public static final String STOCK_NAME = "stockName";
	public static final String STOCK_LETTER = "stockLetter";
	public static final String STOCK_FULL_LETTER = "stockFull";
	public static final String PUSH_STATE = "push_state";
}
