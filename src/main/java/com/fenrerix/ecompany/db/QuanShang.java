/*
 * Table and column names for locally stored broker names.
 */
package com.fenrerix.ecompany.db;

public class QuanShang {
	public static final String QUAN_SHANG_TABLE = "quan_shang_table";
	
	public static final String QUAN_ID = "brokers_id";
	public static final String QUAN_NAME = "brokers_name";
}
