/*
 * Displays an announcement PDF from the AdviceModel passed under "send_activity". It shows a page
 * counter, a scroll bar for long files, and a button to add the notice to the user's collection or
 * remove it. initView needs adviceModel already set by initIntent, because it reads the title and
 * file path from it. The initial collected-state check and each toggle run on the app executor and
 * report to the handler. The handler keeps type matched to the server's answer and sets the button
 * icon.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.ScrollBar;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.model.AdviceModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;

import java.io.File;

/**
 * pdf预览
 */
public class LookPDF extends BaseActivity {
    /**
     * MESSAGE carries the result of a collect or uncollect request, and MESSAGE_ISCOLLECT carries
     * the initial check.
     */
    private static final int MESSAGE = 1;
    private static final int MESSAGE_ISCOLLECT = 2;
    //公告model
    private AdviceModel adviceModel;
    //收藏按钮
    private ImageButton collectIB;
    //公告标题
    private TextView pdf_title;
    //显示pdf控件
    private PDFView pdfView;
    //pdf 页码
    private TextView pageCount;

    private ScrollBar scrollBar;

    /**
     * Copied from adviceModel in initIntent and sent to the server on every collect request.
     */
    private String id = "", notice_link = "", notice_title = "", time = "";

    //0 未收藏，1 收藏
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("查看公告");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_look_pdf;
    }

    @Override
    protected void initView() {
        collectIB = (ImageButton) findViewById(R.id.collect_advice);

        pdf_title = (TextView) findViewById(R.id.pdf_title);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        pageCount = (TextView) findViewById(R.id.pageCount);

        pdf_title.setText(adviceModel.getNotice_title());

        scrollBar = (ScrollBar) findViewById(R.id.scrollBar);
        pdfView.setScrollBar(scrollBar);
        // onPageChanged writes the page and the total as they come, for example "3 / 12". The
        // scroll bar is shown only at 20 or more pages, so a 19-page file keeps the layout's
        // default visibility.
        pdfView.fromFile(new File(adviceModel.getFilePath()))
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        LookPDF.this.pageCount.setText(page + " / " + pageCount);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        if (nbPages >= 20) {
                            scrollBar.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .swipeVertical(true)
                .defaultPage(1)
                .enableSwipe(true)
                .load();

        // Starts after the PDF load is requested. Its result sets type and the button icon.
        checkIsCollect();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initIntent() {

        Bundle bundle = getIntent().getExtras();
        // Without the key only a toast is shown, and adviceModel stays null.
        if (bundle.containsKey("send_activity")) {
            adviceModel = (AdviceModel) bundle.get("send_activity");
            notice_title = adviceModel.getNotice_title();
            notice_link = adviceModel.getNotice_link();
            id = adviceModel.getId();
            time = adviceModel.getTime();
        } else {
            ToastUtils.showToast("文件加载出错");
        }
    }

    /**
     * 返回键
     */
    public void back(View v) {
        // Returns to the main screen through mApp.backToMain before closing this page.
        mApp.backToMain();
        finish();
    }

    /**
     * 公告收藏
     */
    public void collect(View v) {
        // Sends the current state (0 or 1). The handler flips type only when the server answers
        // status 1.
        collectAdvice(type);
    }

    /**
     * 收藏，或取消
     *
     * @param type 0 未收藏，1 收藏
     */
    private void collectAdvice(final int type) {
        // When the user is not logged in, only a toast is shown and no request is made.
        if (!mApp.IsLogin()) {
            ToastUtils.showToast(getResources().getString(R.string.pls_login_in));
            return;
        }
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model model = Api.collectAdvice(id, notice_title, type, time, notice_link, getApplicationContext());
                Message msg = Message.obtain();
                msg.obj = model;
                msg.what = MESSAGE;
                handler.sendMessage(msg);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE) {
                Model model = (Model) msg.obj;
                if (model != null) {
                    int status = model.getStatus();
                    if (status == 1) {
                        // A successful request flips the local state. For example, 0 becomes 1 and
                        // the button shows cancle_add. The server message is shown for any
                        // non-null result.
                        type = type == 1 ? 0 : 1;
                        initCollectBtn(type);
                    }
                    ToastUtils.showToast(model.getMsg());
                } else {
                    ToastUtils.showToast("收藏公告失败");
                }
            } else if (msg.what == MESSAGE_ISCOLLECT) {
                Model model = (Model) msg.obj;
                if (model != null) {
                    // The check's status is used directly as the collected state, so 1 means
                    // collected and any other value shows the add icon.
                    type = model.getStatus();
                    initCollectBtn(type);
                }

            }
        }
    };

    /**
     * 判断该公告是否被收藏
     */
    private void checkIsCollect() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is parsed as an int. If it is not numeric, the exception is caught
                    // and no message is sent, so type stays 0 and the icon keeps its layout
                    // default.
                    Model model = Api.checkNoticeIsCollect(Integer.parseInt(adviceModel.getId()), getApplicationContext());
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_ISCOLLECT;
                    msg.obj = model;
                    handler.sendMessage(msg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化收藏按钮
     *
     * @param status 状态是否收藏0：未收藏，1：已收藏
     */
    private void initCollectBtn(int status) {
        // Status 1 shows cancle_add; every other value shows add.
        if (1 == status) {
            collectIB.setImageResource(R.mipmap.cancle_add);
        } else {
            collectIB.setImageResource(R.mipmap.add);
        }

    }

    @Override
    protected boolean isPushAct() {
        return true;
    }

}
