/*
 * Opens collected items from a list: an article row starts the reader with its news id, and a
 * notice row asks whether to download its PDF and then opens it in the viewer. The PDF path shares
 * the fields id, title, url and time. pdfItemClick fills them, and pdfTasks downloads on a new
 * thread and posts the result code to pdfHandler. The handler either reports a storage failure or
 * calls showPDF, which reads the same fields again. The fields always hold the most recently
 * clicked notice, and the handler builds its file path from whatever id is current when the
 * message arrives.
 */
package com.fenrerix.ecompany.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.AdviceModel;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.NoticeModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.util.FileUtils;
import com.fenrerix.ecompany.util.HttpDownLoader;

import java.io.File;

public class MyCollectionListView extends BaseListView {

    private Context context;

    public MyCollectionListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyCollectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(AdapterView<?> parent, View view, int position, long id) {
        // View type 0 is read as an ArticleModel and type 1 as a NoticeModel, so the casts rely on
        // the adapter reporting types that way; any other type does nothing.
        switch (parent.getAdapter().getItemViewType(position)) {
            case 0:
                ArticleModel articleModel = (ArticleModel) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                SendData data = new SendData();
                data.setNewsID(articleModel.getNews_id());
                // Every article opened from here is sent with news type 0.
                data.setNewsType(0);
                bundle.putSerializable("send_activity", data);
                MyApplication.startActivity(getContext(), ReadArticle.class, bundle);
                break;

            case 1:
                NoticeModel noticeModel = (NoticeModel) parent.getItemAtPosition(position);
                pdfItemClick(noticeModel);
                break;
        }
    }

    private void pdfItemClick(NoticeModel bean) {
        // 得到正在下载PDF的一些信息
        try {
            // If a getter throws, the fields assigned before it keep the new values and the rest
            // keep those of the previous click, and the dialog still appears.
            id = bean.getId();
            title = bean.getNotice_title();
            url = bean.getNotice_link();
            time = bean.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.check_download)
                .setNegativeButton(R.string.alert_download_ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                new Thread(pdfTasks).start();
                            }
                        }).setPositiveButton(R.string.btn_cancel, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }

    private Runnable pdfTasks = new Runnable() {

        @Override
        public void run() {
            Looper.prepare();
            HttpDownLoader downloader = new HttpDownLoader(context);
            // The file is saved as the id plus ".PDF", so id 42 gives 42.PDF; the return code is
            // passed on unchanged in msg.what.
            int result = downloader.downFile(url, "", id + ".PDF");
            Message msg = pdfHandler.obtainMessage();
            // Setting arg1 to 2 marks a PDF download result, the only kind of message the handler
            // acts on.
            msg.arg1 = 2;
            msg.what = result;
            pdfHandler.sendMessage(msg);
            // Nothing is posted to this thread's looper, so it is quit first and the thread ends.
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    // 查看或下载PDF
    final Handler pdfHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 2:
                    // Rebuilds the same path the download wrote to, using the current id.
                    String SDPATH = FileUtils.getPDFPath(context) + "/";
                    File file = new File(SDPATH + id + ".PDF");
                    switch (msg.what) {
                        // A code of -1 means the file could not be stored, and any partly written
                        // file is deleted so it is not opened later.
                        case -1:
                            Toast.makeText(context, "无法存储，可能容量不够", Toast.LENGTH_SHORT).show();
                            if (file.exists()) {
                                file.delete();
                            }
                            break;
                        // Codes 1 and 0 both open the viewer; any other code only reaches
                        // removeCallbacks.
                        case 1:
                            showPDF(file);
                            break;
                        case 0:
                            showPDF(file);
                            break;
                    }
                    removeCallbacks(pdfTasks);
                    break;
            }
        }
    };
    private String title;
    private String url;
    private String time;
    private int id;

    private void showPDF(File file) {

        // The viewer receives the notice data plus the local file path, built the same way as in
        // the handler.
        AdviceModel model = new AdviceModel();
        model.setId(String.valueOf(id));
        model.setNotice_title(title);
        model.setNotice_link(url);
        model.setTime(time);
        model.setFilePath(FileUtils.getPDFPath(context) + "/" + id + ".PDF");

        Bundle bundle = new Bundle();
        bundle.putSerializable("send_activity", model);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, LookPDF.class);
        context.startActivity(intent);
    }
}
