/*
 * Table and column names for the logged-in watchlist; OperateMyStockTable also reads the
 * not-logged-in table through these column names.
 */
package com.fenrerix.ecompany.db;

public class MyStock {
	public static final String MY_STOCK_TABLE = "my_stock_table";
	
	public static final String STOCK_CODE = "stockCode";
	public static final String STOCK_NAME = "stockName";
	public static final String STOCK_LETTER = "stockLetter";
	public static final String STOCK_FULL_LETTER = "stockFull";
	public static final String PUSH_STATE = "push_state";
}
