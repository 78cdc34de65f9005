/*
 * Reads and writes the tables created by MyDBHelper: two watchlist tables, the full stock list,
 * brokers and survey companies. Each method gets a database from the helper for a single
 * operation. Model lists become ContentValues rows on the way in, and cursor rows become
 * StockModel, BaseStockInfo, QuanShangModel or SurveyCompanyModel objects on the way out. Most
 * watchlist methods take the table name, so the same code serves the logged-in and the
 * not-logged-in table, whose columns match. Inserts use CONFLICT_REPLACE on each table's primary
 * key, so a repeated stock code or name overwrites the earlier row instead of failing.
 */
package com.fenrerix.ecompany.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrerix.ecompany.model.BaseStockInfo;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.QuanShangModel;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.SurveyCompanyModel;

import java.util.ArrayList;
import java.util.List;

public class OperateMyStockTable {
    private Context context;
    /**
     * Each method asks this helper for a database; the first open creates the tables through
     * MyDBHelper.onCreate.
     */
    private MyDBHelper dbOpenHelper;
    // 0 没有登录
    public static int TYPE_UNLOG = 0;
    // 1 登录了
    public static int TYPE_LOG = 1;

    /**
     * Only builds the helper; no database file is opened until a method calls getReadableDatabase
     * or getWritableDatabase.
     */
    public OperateMyStockTable(Context context) {
        this.context = context;
        dbOpenHelper = new MyDBHelper(context);
    }

    /**
     * 保存自选股列表
     */
    public void saveMyStock(List<Model> myStockList) {
        // Always targets my_stock_table, whatever the login state. Every element must be a
        // StockModel. A null list is a failed sync and leaves the table as it was.
        if (myStockList == null) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

        sqLiteDatabase.beginTransaction();

        // The delete and the inserts share one transaction, so the table is replaced as a whole. An
        // empty list leaves it empty.
        String deleteSql = "delete from " + MyStock.MY_STOCK_TABLE;
        sqLiteDatabase.execSQL(deleteSql);

        if (myStockList != null && !myStockList.isEmpty()) {
            for (Model myStock : myStockList) {
                StockModel model = (StockModel) myStock;

                ContentValues contentValues = new ContentValues();

                contentValues.put(MyStock.STOCK_CODE, model.getStockCode());
                contentValues.put(MyStock.STOCK_FULL_LETTER, model.getStockFullLetter());
                contentValues.put(MyStock.STOCK_NAME, model.getStockName());
                contentValues.put(MyStock.STOCK_LETTER, model.getStockLetter());
                contentValues.put(MyStock.PUSH_STATE, model.getPushState());

                // With replace on conflict, a list holding the same code twice keeps the later
                // entry, e.g. codes [X, Y, X] leave two rows, the X row holding the second X's
                // values.
                sqLiteDatabase.insertWithOnConflict(MyStock.MY_STOCK_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        // Marking success before endTransaction is what commits the delete and the inserts
        // together; ending without it rolls both back.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * 获取自选股列表, 传入表名, 用来区分登录的自选股和没登录的自选股
     */
    public List<Model> getMyStockList(String table) {
        // Works for either watchlist table: MyDBHelper gives my_stock_table and no_log_stock_table
        // the same columns, so MyStock's column names fit both.
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

        List<Model> myStockList = new ArrayList<>();

        Cursor cursor;

        cursor = sqLiteDatabase.query(table, null, null, null, null, null, null);
        // No selection or sort order is given, and an empty table yields an empty list rather than
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                StockModel model = new StockModel();
                model.setStockName(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_NAME)));
                model.setStockLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_LETTER)));
                model.setStockCode(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_CODE)));
                model.setStockFullLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_FULL_LETTER)));
                model.setPushState(cursor.getInt(cursor.getColumnIndex(MyStock.PUSH_STATE)));

                myStockList.add(model);
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return myStockList;
    }

    /**
     * 添加一只股票到自选股
     */
    public void addMyStock(StockModel model, String TABLE_NAME) {
        // A null model is ignored. Because stockCode is the primary key, adding a stock already on
        // the list overwrites its name, letters and push state instead of adding a second row.
        if (model != null) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MyStock.STOCK_CODE, model.getStockCode());
            contentValues.put(MyStock.STOCK_FULL_LETTER, model.getStockFullLetter());
            contentValues.put(MyStock.STOCK_NAME, model.getStockName());
            contentValues.put(MyStock.STOCK_LETTER, model.getStockLetter());
            contentValues.put(MyStock.PUSH_STATE, model.getPushState());

            sqLiteDatabase.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * 从自选股中删除一只股票
     */
    public void deleteMyStock(StockModel stock, String table) {
        if (stock != null) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

            sqLiteDatabase.beginTransaction();

            String stockCode = stock.getStockCode();

            // Matches on code alone; a null stock does nothing, and a code not in the table
            // deletes nothing and raises no error.
            sqLiteDatabase.delete(table, MyStock.STOCK_CODE + "=?", new String[]{stockCode});

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

            sqLiteDatabase.close();
        }
    }

    /**
     * 排序自选股
     */
    public void sortMyStock(List<Model> myStocks, String tableName) {
        // Unlike saveMyStock, a null or empty list leaves the table untouched rather than clearing
        // it.
        if (myStocks != null && !myStocks.isEmpty()) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

            sqLiteDatabase.beginTransaction();
            // Clearing and reinserting inside one transaction rewrites the rows in list order,
            // e.g. a list [B, A] inserts B first.
            String deleteSql = "delete from " + tableName;
            sqLiteDatabase.execSQL(deleteSql);

            for (Model myStock : myStocks) {
                StockModel model = (StockModel) myStock;

                ContentValues contentValues = new ContentValues();
                contentValues.put(MyStock.STOCK_CODE, model.getStockCode());
                contentValues.put(MyStock.STOCK_FULL_LETTER, model.getStockFullLetter());
                contentValues.put(MyStock.STOCK_NAME, model.getStockName());
                contentValues.put(MyStock.STOCK_LETTER, model.getStockLetter());
                contentValues.put(MyStock.PUSH_STATE, model.getPushState());

                sqLiteDatabase.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    /**
     * 设置自选股推送
     */
    public void myStockNotifySetting(StockModel stock) {
        if (stock != null) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();

            sqLiteDatabase.beginTransaction();

            ContentValues contentValues = new ContentValues();

            contentValues.put(MyStock.PUSH_STATE, stock.getPushState());

            // Changes only push_state and only in my_stock_table, whatever the login state; a null
            // stock does nothing, and a code missing from that table updates zero rows.
            sqLiteDatabase.update(MyStock.MY_STOCK_TABLE, contentValues, MyStock.STOCK_CODE + "=?", new String[]{stock.getStockCode()});

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

            sqLiteDatabase.close();
        }
    }

    /**
     * 查看表中全部股票
     */
    public List<BaseStockInfo> viewTable() {
        // Returns every row of the full stock table as BaseStockInfo without setting isAdd;
        // MyStock's column names are used, and they equal AllStock's.
        List<BaseStockInfo> allStocks = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query(AllStock.ALL_STOCK_TABLE, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                BaseStockInfo model = new BaseStockInfo();
                model.setStockName(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_NAME)));
                model.setStockLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_LETTER)));
                model.setStockCode(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_CODE)));
                model.setStockFullLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_FULL_LETTER)));

                allStocks.add(model);
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return allStocks;
    }

    /**
     * 保存股票所以信息
     */
    public boolean saveStockInfo(List<Model> allStockList) {
        // Merges rather than replaces: rows whose codes are absent from the list stay, and a
        // listed code overwrites its existing row. Each element must be a BaseStockInfo.
        if (allStockList != null && !allStockList.isEmpty()) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            for (Model myStock : allStockList) {
                BaseStockInfo stockModel = (BaseStockInfo) myStock;

                ContentValues contentValues = new ContentValues();

                contentValues.put(AllStock.STOCK_CODE, stockModel.getStockCode());
                contentValues.put(AllStock.STOCK_FULL_LETTER, stockModel.getStockFullLetter());
                contentValues.put(AllStock.STOCK_NAME, stockModel.getStockName());
                contentValues.put(AllStock.STOCK_LETTER, stockModel.getStockLetter());

                sqLiteDatabase.insertWithOnConflict(AllStock.ALL_STOCK_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
        // The result is true whether or not any row was written.
        return true;

    }

    /**
     * 搜索股票
     *
     * @param key         关键字
     * @param USER_ACTION 用来检测是否已添加过的自选股表
     * @param size        搜索数量
     */
    public List<Model> searchStock(String key, String USER_ACTION, int size) {
        // Looks up stocks in the full stock table and flags each one already on the watchlist
        // table named by USER_ACTION.
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        // Code, name and letter are matched, stockFull is not. size is joined into the SQL text
        // itself, so size 20 gives limit 20.
        String sql = "select * from " + AllStock.ALL_STOCK_TABLE + " where " + AllStock.STOCK_CODE + " like ? or " +
                AllStock.STOCK_NAME + " like ? or " + AllStock.STOCK_LETTER + " like ? " + "limit " + size;
        // The key becomes a substring pattern: key 123 gives %123%, which matches a code such as
        // 012345. A % or _ inside key also acts as a LIKE wildcard.
        String pattern = "%" + key + "%";

        Log.i("hehe", sql);

        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{pattern, pattern, pattern});

        List<Model> list = new ArrayList<>();

        while (cursor.moveToNext()) { // parce cursor data
            BaseStockInfo model = new BaseStockInfo();
            model.setStockName(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_NAME)));
            model.setStockLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_LETTER)));
            model.setStockCode(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_CODE)));
            model.setStockFullLetter(cursor.getString(cursor.getColumnIndex(MyStock.STOCK_FULL_LETTER)));

            // One extra query per hit checks USER_ACTION by exact code, so a search with n hits
            // runs n + 1 queries.
            Cursor tempCursor = sqLiteDatabase.query(USER_ACTION, null, MyStock.STOCK_CODE + "=?",
                    new String[]{cursor.getString(cursor.getColumnIndex(MyStock.STOCK_CODE))}, null, null, null);

            boolean add;
            if (tempCursor.getCount() > 0) {
                add = true; // 有结果, add表示真, 已添加
            } else {
                add = false;
            }
            // isAdd is true exactly when that code already has a row in the USER_ACTION table.
            model.setIsAdd(add);
            tempCursor.close();

            list.add(model);
        }

        // The transaction wraps only reads here, so committing it changes no table.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * 判断我的自选股中是否已存在stockCode
     */
    public boolean stockIsCollected(String stockCode, String TABLE_NAME) {
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        boolean isExist = false;
        // Exact match on code; since stockCode is the primary key there is at most one row, and
        // any row makes the result true.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, MyStock.STOCK_CODE + "=?", new String[]{stockCode}, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            isExist = true;
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        cursor.close();
        sqLiteDatabase.close();

        return isExist;
    }

    /**
     * 根据stockCode从表AllStock中查询出一个股票
     */
    public Model getStockByAllStock(String stockCode, String TABLE_NAME) {
        // Reuses searchStock with size 1, so the result is the first row whose code, name or
        // letter contains stockCode, which need not be an exact code match. TABLE_NAME only feeds
        // the isAdd check, which this method then drops.
        List<Model> allStockList = searchStock(stockCode, TABLE_NAME, 1);
        StockModel stockModel = null;

        if (allStockList != null && !allStockList.isEmpty()) {
            BaseStockInfo myStock = (BaseStockInfo) allStockList.get(0);

            // Copies the hit into a StockModel with push state 0, ready to add to a watchlist; no
            // hit returns null.
            stockModel = new StockModel();

            stockModel.setStockCode(myStock.getStockCode());
            stockModel.setStockFullLetter(myStock.getStockFullLetter());
            stockModel.setStockName(myStock.getStockName());
            stockModel.setStockLetter(myStock.getStockLetter());
            stockModel.setPushState(0);
        }
        return stockModel;
    }

    /**
     * 根据股票代码获取股票名称
     */
    public BaseStockInfo getStockNameByCode(String stockCode) {
        // Reads the full stock table only, so a code missing there returns null even if it is on a
        // watchlist.
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();

        List<Model> list = new ArrayList<>();

        // Exact code match, unlike searchStock, so the list holds at most one row because
        // stockCode is the primary key.
        Cursor cursor = sqLiteDatabase.query(AllStock.ALL_STOCK_TABLE, null, AllStock.STOCK_CODE + "=?", new String[]{stockCode}, null, null, null);

        while (cursor.moveToNext()) { // parce cursor data
            BaseStockInfo model = new BaseStockInfo();
            model.setStockName(cursor.getString(cursor.getColumnIndex(AllStock.STOCK_NAME)));
            model.setStockLetter(cursor.getString(cursor.getColumnIndex(AllStock.STOCK_LETTER)));
            model.setStockCode(cursor.getString(cursor.getColumnIndex(AllStock.STOCK_CODE)));
            model.setStockFullLetter(cursor.getString(cursor.getColumnIndex(AllStock.STOCK_FULL_LETTER)));

            list.add(model);
        }

        cursor.close();
        sqLiteDatabase.close();

        BaseStockInfo model = null;
        if (list != null && !list.isEmpty()) {
            model = (BaseStockInfo) list.get(0);
        }
        return model;
    }

    // =====================================================
    // 保存券商到本地
    public void saveQuanToDB(List<Model> list) {
        // Adds names without clearing the table; brokers_name is the primary key, so a repeated
        // name replaces its row rather than adding one. Each element must be a QuanShangModel.
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            for (Model stock : list) {
                QuanShangModel model = (QuanShangModel) stock;

                ContentValues contentValues = new ContentValues();
                contentValues.put(QuanShang.QUAN_NAME, model.getBrokers_name());

                sqLiteDatabase.insertWithOnConflict(QuanShang.QUAN_SHANG_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 根据券商名称搜索券商
     *
     * @param brokers_name 券商名称
     */
    public List<Model> getQuanShangByName(String brokers_name) {
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();

        // Substring match on the name with at most 10 results; e.g. a name fragment ab becomes
        // %ab%.
        String sql = "select * from " + QuanShang.QUAN_SHANG_TABLE + " where " + QuanShang.QUAN_NAME + " like ? limit 10";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{"%" + brokers_name + "%"});

        List<Model> list = new ArrayList<Model>();

        // 券商表中可能没有id列
        int idIndex = cursor.getColumnIndex(QuanShang.QUAN_ID);

        while (cursor.moveToNext()) { // parce cursor data
            QuanShangModel model = new QuanShangModel();
            // getColumnIndex gives -1 for a missing column, and then no id is set on the model.
            if (idIndex >= 0) {
                model.setBrokers_id(cursor.getInt(idIndex));
            }
            model.setBrokers_name(cursor.getString(cursor.getColumnIndex(QuanShang.QUAN_NAME)));

            list.add(model);
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * 获取本地保存的所有券商名称
     */
    public List<Model> getAllQuanShang() {
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();

        String sql = "select * from " + QuanShang.QUAN_SHANG_TABLE;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

        List<Model> list = new ArrayList<Model>();

        // Only the name is filled in; unlike getQuanShangByName there is no id and no row limit.
        while (cursor.moveToNext()) { // parce cursor data
            QuanShangModel model = new QuanShangModel();
            model.setBrokers_name(cursor.getString(cursor.getColumnIndex(QuanShang.QUAN_NAME)));

            list.add(model);
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * 保存调研公司
     */
    public void saveSurveyCompantToDB(List<Model> list) {
        // Adds without clearing; company_name is the primary key, so a repeated company keeps one
        // row. Each element must be a SurveyCompanyModel.
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            for (Model stock : list) {
                SurveyCompanyModel model = (SurveyCompanyModel) stock;

                ContentValues contentValues = new ContentValues();
                contentValues.put(SurveyCompany.COMPANY_NAME, model.getCompany());

                sqLiteDatabase.insertWithOnConflict(SurveyCompany.COMPANY_TB, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 获取本地保存的调研公司名称
     */
    public List<Model> getAllSurveyCompany() {
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getReadableDatabase();
        sqLiteDatabase.beginTransaction();

        // Returns every stored company, or an empty list when none are saved; no sort order is
        // given.
        String sql = "select * from " + SurveyCompany.COMPANY_TB;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

        List<Model> list = new ArrayList<Model>();

        while (cursor.moveToNext()) { // parce cursor data
            SurveyCompanyModel model = new SurveyCompanyModel();
            model.setCompany(cursor.getString(cursor.getColumnIndex(SurveyCompany.COMPANY_NAME)));

            list.add(model);
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();

        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
}
