/*
 * Table and column names for stored survey company names.
 */
package com.fenrerix.ecompany.db;

public class SurveyCompany {
	public static String COMPANY_TB = "table_company";
	
	public static String COMPANY_NAME = "company_name";
}
