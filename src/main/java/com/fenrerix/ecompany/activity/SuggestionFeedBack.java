/*
 * Collects a feedback title, content and contact and submits them. submitFeedBack trims each field
 * and checks login, title, content and contact in that order; it toasts the first failure and
 * stops. Only when every check passes does the request run on mApp's executor. The reply comes
 * back through the handler: status 1 toasts success and closes the screen, other statuses show the
 * server's message, and a null reply shows a failure toast.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;

/**
 * 意见反馈
 */
public class SuggestionFeedBack extends BaseActivity implements View.OnClickListener {

    private static final int MESSAGE = 1;
    //返回
    private ImageButton sug_leftbutton;
    //提交
    private TextView sug_submit;
    //反馈内容
    private EditText sug_title, sug_content, sug_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("用户反馈");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_suggestion_feed_back;
    }

    @Override
    protected void initView() {
        sug_leftbutton = (ImageButton) findViewById(R.id.sug_leftbutton);
        sug_submit = (TextView) findViewById(R.id.sug_submit);
        sug_title = (EditText) findViewById(R.id.sug_title);
        sug_content = (EditText) findViewById(R.id.sug_content);
        sug_contact = (EditText) findViewById(R.id.sug_contact);
    }

    @Override
    protected void initListener() {
        sug_leftbutton.setOnClickListener(this);
        sug_submit.setOnClickListener(this);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without sending anything; submit runs the validation chain.
        switch (v.getId()) {
            case R.id.sug_leftbutton:
                finish();
                break;
            case R.id.sug_submit:
                submitFeedBack();
                break;
            default:
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedBack() {
        // Each field is trimmed, so one made only of spaces counts as empty: a title of three
        // spaces becomes empty and stops the submit at the title check.
        final String title = sug_title.getText().toString().trim();
        final String content = sug_content.getText().toString().trim();
        final String contact = sug_contact.getText().toString().trim();
        if (!mApp.IsLogin()) {
            ToastUtils.showToast("请先登录");
        } else if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入内容");
        } else if (TextUtils.isEmpty(contact)) {
            ToastUtils.showToast("请输入联系方式");
        } else { //参数全部正确了 提交
            mApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on the executor; the result reaches the handler, which
                    // was created on the main thread, so the toasts and finish run on the UI
                    // thread.
                    Model model = Api.submitUserFeedBack(title, content, contact, getApplicationContext());
                    Message msg = Message.obtain();
                    msg.obj = model;
                    msg.what = MESSAGE;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    Model model = (Model) msg.obj;
                    if (model != null) {
                        if (model.getStatus() == 1) {
                            ToastUtils.showToast("提交成功");
                            // The screen finishes only on status 1, so after any failure the typed
                            // text stays on screen and can be sent again.
                            finish();
                        } else {
                            ToastUtils.showToast(model.getMsg());
                        }
                    } else {
                        ToastUtils.showToast("提交失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
