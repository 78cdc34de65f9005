/*
 * Opens the local SQLite file myDB.sqlite at schema version 1 and creates the five tables that
 * OperateMyStockTable reads and writes. The two watchlist tables share one layout with a
 * push_state column, and the full stock table has the same columns minus push_state. The broker
 * and survey company tables each keep a single name column as their primary key.
 */
package com.fenrerix.ecompany.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 自选股数据库
 */
public class MyDBHelper extends SQLiteOpenHelper {

    public MyDBHelper(Context context) {
        this(context, "myDB.sqlite", null, 1);
    }

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @SuppressLint("NewApi")
    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // stockCode is the primary key in each stock table, which makes the CONFLICT_REPLACE
        // inserts overwrite any row with the same code.
        String stockTable = "create table my_stock_table(stockCode text primary key,stockFull text,stockName text,stockLetter text,push_state integer);";
        db.execSQL(stockTable);

        String allStockTable = "create table all_stock_table(stockCode text primary key,stockFull text,stockName text,stockLetter text);";
        db.execSQL(allStockTable);

        String unLogStockTable = "create table no_log_stock_table(stockCode text primary key,stockFull text,stockName text,stockLetter text,push_state integer);";
        db.execSQL(unLogStockTable);

        String quanShangTable = "create table quan_shang_table(brokers_name text primary key);";
        db.execSQL(quanShangTable);

        String companyNameTable = "create table " + SurveyCompany.COMPANY_TB + "(" + SurveyCompany.COMPANY_NAME + " text primary key);";
        db.execSQL(companyNameTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change runs onCreate's create statements again on the existing database.
        onCreate(db);
    }

}
