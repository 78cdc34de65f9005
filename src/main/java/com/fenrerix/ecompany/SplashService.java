/*
 * Refreshes the local stock database in the background each time the service is started.
 * onStartCommand reads the last save time from the "app_state" preferences. If
 * DateUtil.needUpdateDB returns true for that time, the service fetches the full stock list, the
 * QuanShang list and the survey-company list; in every case it fetches the user's subscribed
 * stocks. Each fetch runs on the application's executor and posts its list to the handler, which
 * saves it and so raises saveCount. After each message the handler compares saveCount with
 * totalCount, which is 1 or 4, and stops the service when they are equal.
 */
package com.fenrerix.ecompany;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashService extends Service {
    /**
     * These are the message codes posted by the fetch runnables. Code 0 stays free for the empty
     * messages that the executor saves send only to trigger the count check.
     */
    private final int MESSAGE_ALLSTOCK = 1;
    private final int MESSAGE_BROKER = 2;
    private final int MESSAGE_COMPANY = 3;
    private final int MESSAGE_MYSTOCK = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so every
     * handleMessage runs there. A message with what 0 matches no case and only runs the stop check
     * below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ALLSTOCK:
                    List<Model> stockList = (List) msg.obj;
                    // The save time is written only when the full list came back with entries, so
                    // an empty or null result keeps the previous time for the next needUpdateDB
                    // check.
                    if (stockList != null && stockList.size() > 0) {
                        SplashService.this.saveTimeToSp();
                    }
                    // The list is passed on even when null or empty, so its save is still counted
                    // and the total can still be reached.
                    SplashService.this.saveStockToDB(stockList);
                    break;
                case MESSAGE_BROKER:
                    List<Model> brokerList = (List) msg.obj;
                    SplashService.this.saveQuanShangToDB(brokerList);
                    break;
                case MESSAGE_COMPANY:
                    List<Model> companyList = (List) msg.obj;
                    // A null or empty company list is not saved, but still counts as done.
                    if (companyList != null && companyList.size() > 0) {
                        SplashService.this.saveSurveyCompanyToDB(companyList);
                        break;
                    }
                    SplashService.this.saveCount.incrementAndGet();
                    break;
                case MESSAGE_MYSTOCK:
                    List<Model> myStockList = (List) msg.obj;
                    // This save runs right here on the handler's thread, not on the executor, so
                    // the count check just below already sees it.
                    SplashService.this.saveMyStockToDB(myStockList);
                    break;
            }
            // Stop the service once every requested list has been saved
            if (SplashService.this.saveCount.get() == SplashService.this.totalCount) {
                SplashService.this.stopSelf();
            }
            super.handleMessage(msg);
        }
    };
    private OperateMyStockTable operateMyStockTable;
    /** Counted from the executor's threads and the handler's thread alike. */
    private final AtomicInteger saveCount;
    /**
     * This is the number of counted saves needed before stopping. It starts at 1, for the
     * subscribed list alone, and updateRelatedDb raises it to 4 when a full update is due.
     */
    private int totalCount;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public SplashService() {
        this.saveCount = new AtomicInteger(0);
        this.totalCount = 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.operateMyStockTable = new OperateMyStockTable(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing time reads as 0, and it goes to DateUtil.needUpdateDB like any stored value.
        SharedPreferences sp = SharePreferUtil.getMySharedPreference(this, "app_state");
        long updatedTime = sp.getLong("save_stock_time", 0L);
        updateRelatedDb(updatedTime);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateRelatedDb(long updatedTime) {
        this.operateMyStockTable = new OperateMyStockTable(this);
        boolean needUpdate = DateUtil.needUpdateDB(updatedTime);
        // Example: with an update due, the four saves bring saveCount to 1, 2, 3 and 4 in whatever
        // order they finish, and stopSelf runs on the fourth. Without an update, the
        // subscribed-list save alone gives 1 == 1.
        if (needUpdate) {
            this.totalCount = 4;
            getStockList();
            getQuanShangList();
            getSurveyCompanyList();
        }
        getMyStockList();
    }

    /**
     * Each get method has the same shape: the network call runs on the executor, and its result,
     * possibly null, goes back to the handler under its own message code.
     */
    private void getMyStockList() {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> myStockList = Api.mySubscribeStock(SplashService.this.getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_MYSTOCK;
                msg.obj = myStockList;
                SplashService.this.handler.sendMessage(msg);
            }
        });
    }

    private void getStockList() {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> stockList = Api.getAllStockList(SplashService.this.getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_ALLSTOCK;
                msg.obj = stockList;
                SplashService.this.handler.sendMessage(msg);
            }
        });
    }

    private void getQuanShangList() {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other fetches, this one passes a fixed page label and the service
                // itself rather than the application context.
                List<Model> quanList = Api.getQuanShangList(SplashService.this.getPageName(), SplashService.this);
                Message msg = Message.obtain();
                msg.what = MESSAGE_BROKER;
                msg.obj = quanList;
                SplashService.this.handler.sendMessage(msg);
            }
        });
    }

    private void getSurveyCompanyList() {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> surveyCompanyList = Api.getSurveyCompanyList(SplashService.this.getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_COMPANY;
                msg.obj = surveyCompanyList;
                SplashService.this.handler.sendMessage(msg);
            }
        });
    }

    /**
     * The database write and the count bump both happen on an executor thread. That is why
     * saveCount is atomic and a separate message is needed to run the stop check.
     */
    private void saveStockToDB(final List<Model> list) {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SplashService.this.operateMyStockTable.saveStockInfo(list);
                SplashService.this.saveCount.incrementAndGet();
                // The count is checked on the handler's thread, once this save is counted.
                SplashService.this.handler.sendEmptyMessage(0);
            }
        });
    }

    private void saveQuanShangToDB(final List<Model> list) {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SplashService.this.operateMyStockTable.saveQuanToDB(list);
                SplashService.this.saveCount.incrementAndGet();
                // The count is checked on the handler's thread, once this save is counted.
                SplashService.this.handler.sendEmptyMessage(0);
            }
        });
    }

    private void saveSurveyCompanyToDB(final List<Model> list) {
        MyApplication.mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SplashService.this.operateMyStockTable.saveSurveyCompantToDB(list);
                SplashService.this.saveCount.incrementAndGet();
                // The count is checked on the handler's thread, once this save is counted.
                SplashService.this.handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * This runs on the caller's thread, which is the handler's, and sends no extra message,
     * because handleMessage checks the count right after it returns.
     */
    private void saveMyStockToDB(List<Model> list) {
        this.operateMyStockTable.saveMyStock(list);
        this.saveCount.incrementAndGet();
    }

    /**
     * commit writes synchronously. The millisecond time stored here is the value onStartCommand
     * reads back on a later start.
     */
    private void saveTimeToSp() {
        SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(this, "app_state");
        editor.putLong("save_stock_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * This fixed label is passed to Api.getQuanShangList as the page name.
     */
    private String getPageName() {
        return "数据库信息";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.saveCount.set(0);
    }
}
