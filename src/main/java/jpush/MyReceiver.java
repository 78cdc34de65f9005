/*
 * Receives push-service broadcasts and routes them by action: custom messages mark a news id as
 * new in preferences, arriving notifications store verification results, and tapped notifications
 * open a screen chosen by the JSON "type" field. Every payload is the JSON string in the extra
 * field, and an empty string or a parse error ends handling. For PDF announcements,
 * clickForPDFNotice fills the shared model field and starts pdfTasks on a new thread. That thread
 * downloads the file and posts a result message to pdfHandler on the main looper, which opens the
 * viewer or shows a toast. The context field is set on each onReceive and later read by the
 * download thread and the handler.
 */
package jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenrerix.ecompany.activity.Comment;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.MyIdentity;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.model.AdviceModel;
import com.fenrerix.ecompany.model.EXianModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.util.FileUtils;
import com.fenrerix.ecompany.util.HttpDownLoader;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by every log call in this receiver.
     */
    private static final String TAG = "JPush";

    /**
     * Context from the latest onReceive; pdfTasks and pdfHandler read it after onReceive returns
     * because they take no parameter for it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before dispatch so the download thread and handler reached through
        // clickForPDFNotice see the receiving context.
        this.context = context;
        Bundle bundle = intent.getExtras();
        // The whole extras dump is built for logging before the action is checked.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Actions are compared by string equality against the SDK constants; only the first
        // matching branch runs, and unknown actions fall through to the final log branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // Custom messages show nothing; receivedSilentNews only records the news id they
            // carry.
            receivedSilentNews(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // When a notification arrives, only verification results are acted on; see
            // receivedNotify.
            receivedNotify(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The user tapped a notification, and its JSON decides which activity opens.
            clickNotification(context, bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // rich push 回调不做处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each entry goes on its own line after a leading newline; e.g. notification id 7 adds
        // "\nkey:<key>, value:7".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int and the connection state as a boolean, so
            // they use typed getters, and every other key falls back to getString.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // A null or empty extra adds nothing to the log text and is skipped.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // The extra JSON is expanded into one line per top-level key, each tagged with
                    // the outer bundle key; e.g. {"type":2,"code":"600000"} adds "[type - 2]" and
                    // "[code - 600000]".
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Log.e(TAG, "jsonString: <<  " + json);
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is logged and adds no entry, and the loop goes on with the
                    // remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for non-string values, which then appears as
                // "null" in the text.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 收到认证结果通知时保存认证状态
    private void receivedNotify(Context context, String extra) {
        // A payload passes the filter only if it has user_group_id and either no type or type 4;
        // e.g. {"type":2,"user_group_id":5} returns early, while {"user_group_id":5,"status":1}
        // goes on to be saved.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has("type")) {
                    if (4 == jsonObject.getInt("type")) {
                        if (!jsonObject.has("user_group_id"))
                            return;
                    } else
                        return;
                } else if (!jsonObject.has("user_group_id"))
                    return;

                // A missing status throws JSONException, which is caught below, so nothing is
                // saved and no broadcast is sent.
                int status = jsonObject.getInt("status");
                UserModel userModel = new UserModel();
                // Profile fields are copied only for status 1; for other statuses the UserModel
                // stays empty and saveVerifyState does not read it.
                if (1 == status) {
                    if (jsonObject.has("brokers_name"))
                        userModel.setQuanshang(jsonObject.getString("brokers_name"));
                    if (jsonObject.has("idcard"))
                        userModel.setIdcard(jsonObject.getString("idcard"));
                    if (jsonObject.has("realname"))
                        userModel.setRealname(jsonObject.getString("realname"));
                    if (jsonObject.has("company"))
                        userModel.setCompany(jsonObject.getString("company"));
                }

                // A non-integer user_group_id throws here as well and skips both the save and the
                // broadcast.
                saveVerifyState(context, jsonObject.getInt("user_group_id"), status, userModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the integer type: 1 news, 2 stock, 3 PDF announcement, 4 verification, 5
     * article; any other type, or no type at all, does nothing. A JSONException from a missing or
     * mistyped field is caught and drops the click.
     */
    private void clickNotification(Context context, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has("type")) {
                    int type = jsonObject.getInt("type");
                    switch (type) {
                        case 1://快讯消息
                            if (jsonObject.has("news_type") && !jsonObject.isNull("news_type")) {
                                int news_type = jsonObject.getInt("news_type");
                                // move_status stays 0 and articleTitle stays "" when status or
                                // news_intelligence is absent or null.
                                int move_status = 0;
                                String articleTitle = "";
                                if (jsonObject.has("status")) {
                                    // Here "status" is a nested object whose own "status" field
                                    // holds the value; a plain number makes getJSONObject throw,
                                    // which ends the click.
                                    JSONObject statusJson = jsonObject.getJSONObject("status");
                                    if (!statusJson.isNull("status")) {
                                        move_status = statusJson.getInt("status");
                                    }
                                }
                                if(jsonObject.has("news_intelligence") && !jsonObject.isNull("news_intelligence")){
                                    articleTitle = jsonObject.getString("news_intelligence");
                                }

                                // row_id is required, because getInt throws without it and nothing
                                // opens.
                                clickForNews_type(context,news_type,jsonObject.getInt("row_id"),move_status,articleTitle);
                            }
                            break;
                        case 2://股票消息
                            // Only stock payloads without an id open the stock page, and both code
                            // and title must be present.
                            if (!jsonObject.has("id")) {
                                if (jsonObject.has("code") && jsonObject.has("title")) {
                                    startStockDetails(context, jsonObject.getString("code"), jsonObject.getString("title"));
                                }
                            }
                            break;
                        case 4://认证消息
                            if (jsonObject.has("user_group_id")) {
                                Intent intent = new Intent(context, MyIdentity.class);
                                // Starting an activity from a receiver context, not an activity,
                                // needs FLAG_ACTIVITY_NEW_TASK, so every launch in this class sets
                                // it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            break;
                        case 3:
                            if (jsonObject.has("id") && jsonObject.has("title")) {
                                // Reassigns the field already set in onReceive, since
                                // clickForPDFNotice and pdfTasks read context from the field.
                                this.context = context;
                                // time is also required; without it getString throws before any
                                // download starts.
                                clickForPDFNotice(jsonObject.getString("id"), jsonObject.getString("time"),
                                        jsonObject.getString("title"));
                            }
                            break;
                        case 5:
                            if (jsonObject.has("row_id")&&jsonObject.has("intelligence_icon")
                                    &&jsonObject.has("news_intelligence")) {
                                // Type 5 opens the article with newsType 1 and an image URL, while
                                // the news path in clickForNews_type uses newsType 0 and no image.
                                Intent intent = new Intent(context, ReadArticle.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SendData data = new SendData();
                                data.setNewsID(jsonObject.getInt("row_id"));
                                data.setImgUrl(jsonObject.getString("intelligence_icon"));
                                data.setWhatPage(0);
                                data.setCenterTitle(jsonObject.getString("news_intelligence"));
                                data.setNewsType(1);
                                intent.putExtra("send_activity", data);
                                context.startActivity(intent);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * news_type 1 opens Comment with an EXianModel holding only the id, 3 opens the live page, and
     * 2 or 4 open the article reader; other values do nothing.
     */
    private void clickForNews_type(Context context, int news_type, int row_id, int move_status,String read_title) {
        switch (news_type) {
            case 1:
                EXianModel eXianModel = new EXianModel();
                eXianModel.setNews_id(row_id);

                Intent k_intent = new Intent(context, Comment.class);
                k_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                k_intent.putExtra("send_activity", eXianModel);
                context.startActivity(k_intent);
                break;
            case 3:
                startMoveDetails(context, row_id, move_status);
                break;
            case 2:
            case 4://图文
                Intent article = new Intent(context,ReadArticle.class);
                article.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SendData data = new SendData();
                // The title is set only when non-empty, so an empty title leaves SendData's own
                // value in place.
                if(!TextUtils.isEmpty(read_title)){
                    data.setCenterTitle(read_title);
                }
                data.setNewsID(row_id);
                data.setNewsType(0);
                data.setWhatPage(0);
                article.putExtra("send_activity",data);
                context.startActivity(article);
                break;
        }
    }

    /**
     * Set by clickForPDFNotice before the download thread starts, then read by pdfTasks,
     * pdfHandler and showPDF; a later PDF click replaces it.
     */
    private AdviceModel model;

    /**
     * Bound to the main looper so the toasts and startActivity run on the UI thread, even though
     * the message comes from the download thread.
     */
    final Handler pdfHandler = new Handler(Looper.getMainLooper()) {//Ui

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Only messages tagged arg1 == 2 by pdfTasks are handled.
            switch (msg.arg1) {
                case 2:
                    // The path is rebuilt from the model id, matching the file name passed to
                    // downFile.
                    String SDPATH = FileUtils.getPDFPath(context) + "/";
                    File file = new File(SDPATH + model.getId() + ".PDF");
                    switch (msg.what) {
                        // msg.what holds the downFile result: -1 means storage failure and the
                        // partial file is deleted, 0 and 1 open the viewer, and any other value is
                        // treated as a network failure.
                        case -1://无法存储
                            Toast.makeText(context, "无法存储，可能容量不够", Toast.LENGTH_SHORT).show();
                            if (file.exists())
                                file.delete();
                            break;
                        case 0:
                            showPDF(context, file);
                            break;
                        case 1:
                            showPDF(context, file);
                            break;
                        default://下载失败

                            ToastUtils.showToast("网络下载失败，请检查网络设置");
                            // MainActivity is started only when its static instance field is null.
                            if (MainActivity.mainActivityInstance == null) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            break;
                    }
                    removeCallbacks(pdfTasks);
                    break;
            }
        }
    };

    /**
     * Runs on its own thread; the result code from downFile is passed to pdfHandler in msg.what.
     */
    Runnable pdfTasks = new Runnable() {

        @Override
        public void run() {
            Looper.prepare();
            // downFile blocks this thread until the transfer ends and returns the code that
            // pdfHandler switches on.
            HttpDownLoader httpDownLoader = new HttpDownLoader(context);
            int res = httpDownLoader.downFile(model.getNotice_link(), "", model.getId() + ".PDF");
            Message msg = pdfHandler.obtainMessage();
            // arg1 = 2 is the tag pdfHandler checks before it switches on what.
            msg.arg1 = 2;
            msg.what = res;
            pdfHandler.sendMessage(msg);
            // Nothing is posted to this thread's looper, so it is quit first and the thread ends.
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    private void clickForPDFNotice(String id, String time_str, String title) {
        // Ids that would place the file outside the PDF folder are rejected before any model is
        // built.
        if (!isInPdfFolder(id + ".PDF")) {
            return;
        }
        model = new AdviceModel();
        // monthTime is everything before the last hyphen, and dayTime is the text between that
        // hyphen and the first space; e.g. "aa-bb-cc dd" gives "aa-bb" and "cc".
        String monthTime = time_str.substring(0, time_str.lastIndexOf("-"));
        String dayTime = time_str.substring(time_str.lastIndexOf("-") + 1, time_str.indexOf(" "));
        // The download URL joins the two time parts and the id as path segments.
        String pdfUrl = "http://xinpi.stcn.com/finalpage/" + monthTime + "/" + dayTime + "/" + id + ".PDF";

        model.setId(id);
        model.setNotice_title(title);
        model.setNotice_link(pdfUrl);
        model.setTime(time_str);
        // filePath uses the same folder and name that pdfHandler rebuilds when the download
        // finishes.
        model.setFilePath(FileUtils.getPDFPath(context) + "/" + id + ".PDF");
        // Each PDF click starts a new thread that runs pdfTasks once.
        new Thread(pdfTasks).start();
    }

    /**
     * Both paths are canonicalized so "..", "." and symlinks resolve before the comparison.
     * Appending the separator makes a sibling folder that shares the prefix fail; e.g. base
     * "/x/pdf" with target "/x/pdf2/a.PDF" returns false, as do "../a.PDF" and any IOException.
     */
    private boolean isInPdfFolder(String fileName) {
        try {
            File base = new File(FileUtils.getPDFPath(context)).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void startMoveDetails(Context context, int id, int moveStatus) {
        // SendData carries the id and move status to Living under the shared "send_activity" key.
        Intent move = new Intent(context, Living.class);
        move.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SendData m_data = new SendData();
        m_data.setNewsID(id);
        m_data.setMoveStatus(moveStatus);
        move.putExtra("send_activity", m_data);
        context.startActivity(move);
    }

    private void startStockDetails(Context context, String stockCode, String stockName) {
        // StockModel is passed under the same "send_activity" key that every activity opened here
        // reads.
        StockModel stockModel = new StockModel();
        stockModel.setStockCode(stockCode);
        stockModel.setStockName(stockName);

        Intent stock = new Intent(context, StockDetailActivity.class);
        stock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stock.putExtra("send_activity", stockModel);
        context.startActivity(stock);
    }

    private void receivedSilentNews(Context context, String news) {
        if (!TextUtils.isEmpty(news)) {
            try {
                JSONObject jsonObject = new JSONObject(news);
                // Only a present, non-null news_intelligence_id counts; a non-numeric value makes
                // getInt throw, and the exception is caught below.
                if (jsonObject.has("news_intelligence_id") && !jsonObject.isNull("news_intelligence_id")) {
                    // The id becomes a boolean key set to true in the "save_has_new" preferences,
                    // so a repeated id just rewrites true.
                    saveNewInfoToSp(context, String.valueOf(jsonObject.getInt("news_intelligence_id")));
                    // Each saved id is followed by a broadcast with this action and no extras.
                    Intent receiver = new Intent("com.ecompany.fragment.inforeceiver");
                    context.sendBroadcast(receiver);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveNewInfoToSp(Context context, String key) {
        SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(context, "save_has_new");
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is stored before the caller sends its
        // broadcast.
        editor.commit();
    }

    private void saveVerifyState(Context context, int group_id, int result, UserModel userModel) {
        SharedPreferences.Editor editor = SharePreferUtil.getMyEditor(context, "save_user_info");
        // Profile strings are written only when the result is 1.
        if (1 == result) {
            editor.putString("company", userModel.getCompany());
            editor.putString("realname", userModel.getRealname());
            editor.putString("quan_shang", userModel.getQuanshang());
            editor.putString("ic_card", userModel.getIdcard());
        }

        // Group 5 sets is_verify, and group 6 sets is_group_verify plus is_verify when the result
        // is 1; e.g. group 6 with status 1 sets both, with status 2 only is_group_verify. Other
        // groups store nothing here but still broadcast.
        if (5 == group_id) {//个人认证状态
            editor.putInt("is_verify", result);
        } else if (6 == group_id) {//机构认证状态
            editor.putInt("is_group_verify", result);
            if (result == 1) {//认证通过
                editor.putInt("is_verify", result);
            }
        }
        // Committed before the broadcast so receivers read the new values.
        editor.commit();
        Intent receiver = new Intent("com.ecompany.receiver.verify");
        context.sendBroadcast(receiver);

    }

    private void showPDF(Context context, File file) {
        // LookPDF receives the shared model, whose filePath points at the downloaded file.
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_activity", model);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LookPDF.class);
        context.startActivity(intent);
    }
}
