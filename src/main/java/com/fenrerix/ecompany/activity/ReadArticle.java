/*
 * Shows an article detail page with a title bar, a list filled by ReadArticleListViewAdapter and a
 * bottom popup holding a font-size seek bar. The SendData read from the intent extras under
 * "send_activity" is handed to the adapter together with a ViewPackage that holds the bottom
 * controls and the seek bar. The right button opens the popup and dims the window until it is
 * dismissed.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.ReadArticleListViewAdapter;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.ReadArticleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读文章页面
 */
public class ReadArticle extends BaseActivity implements View.OnClickListener {

    private ImageButton read_left_button;// 返回键
    private TextView read_center_article;// 标题
    private ImageButton read_right_btn;// 右边的编辑
    private ReadArticleListView read_article_listview;// 列表

    /**
     * Set in initIntent from the "send_activity" extra and passed to the adapter; stays null when
     * that key is absent.
     */
    private SendData mSendData;// 传递过来的数据

    private PopupWindow popupWindow;// 底部字体大小弹出框

    private ReadArticleListViewAdapter adapter;

    /**
     * Holder for the views handed to the adapter; the three bottom controls are bound in initView
     * and font_seek_bar in initPopWindow.
     */
    public static class ViewPackage {
        public SeekBar font_seek_bar;// 调节控制条
        public EditText comment_edit;// 填写评论的的输入框
        public ImageButton article_share;// 文章分享
        public ImageButton article_collect;// 文章收藏
    }

    private ViewPackage views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("文章详情");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_read_article;
    }

    @Override
    protected void initView() {

        views = new ViewPackage();

        read_left_button = (ImageButton) findViewById(R.id.read_left_button);
        read_right_btn = (ImageButton) findViewById(R.id.read_right_btn);

        views.article_collect = (ImageButton) findViewById(R.id.article_collect);
        views.article_share = (ImageButton) findViewById(R.id.article_share);
        views.comment_edit = (EditText) findViewById(R.id.comment_edit);

        read_center_article = (TextView) findViewById(R.id.read_center_article);

        // 初始化底部字体 窗口
        initPopWindow();


        // The adapter starts with an empty list.
        List<Model> list = new ArrayList<>();
        adapter = new ReadArticleListViewAdapter(this, list, mSendData, this,views);

        read_article_listview = (ReadArticleListView) findViewById(R.id.read_article_listview);

        read_article_listview.setAdapter(adapter);


    }

    /**
     * 设置标题显示的信息
     */
    public void setCenterTitieName(String name) {
        if (read_center_article != null) {
            // An empty or null name falls back to the default title "解读".
            read_center_article.setText(TextUtils.isEmpty(name) ? "解读" : name);
        }
    }

    @Override
    protected void initListener() {
        read_left_button.setOnClickListener(this);
        read_right_btn.setOnClickListener(this);

    }

    @Override
    protected void initIntent() {
        // Only a SendData under "send_activity" is read from the extras.
        Bundle bundle = getIntent().getExtras();
        // 获得传递过来的值
        if (bundle.containsKey("send_activity")) {
            mSendData = (SendData) bundle.getSerializable("send_activity");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_left_button:
                // Going back calls mApp.backToMain before this page finishes.
                mApp.backToMain();
                finish();
                break;
            case R.id.read_right_btn:
                showPop(read_right_btn);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化底部字体大小的调节窗口
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(ReadArticle.this).inflate(
                R.layout.read_article_font_popup_window, null);
        // The popup spans the full window width and has a fixed height of 400 pixels.
        int width = UIUtil.getWindowWidth(this);
        UIUtil.getWindowHeight(this);

        popupWindow = new PopupWindow(contentView, width, 400);

        // Restores full opacity when the popup closes, undoing the 0.9 dim set in showPop.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        views.font_seek_bar = (SeekBar) contentView
                .findViewById(R.id.font_seek_bar);
    }

    /**
     * 显示底部弹出窗口
     */
    public void showPop(View parent) {
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.9f);
        popupWindow.setAnimationStyle(R.style.PopupAnimationEXIT);
        popupWindow.update();
    }


    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window; 1f is fully opaque.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);

    }

    @Override
    protected boolean isPushAct() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
