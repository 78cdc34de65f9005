/*
 * Table and column names for the full stock list, which stock search and code lookups read.
 */
package com.fenrerix.ecompany.db;

public class AllStock {
	public static final String ALL_STOCK_TABLE = "all_stock_table";
	
	public static final String STOCK_CODE = "stockCode";
	public static final String STOCK_NAME = "stockName";
	public static final String STOCK_LETTER = "stockLetter";
	public static final String STOCK_FULL_LETTER = "stockFull";
	public static final String STOCK_ADD = "is_add";
}
