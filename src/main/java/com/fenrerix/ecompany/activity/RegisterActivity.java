/*
 * Registers a new account by phone number, SMS code, password and nickname, optionally tied to a
 * third-party account passed in the intent. Button clicks check the input, then run network calls
 * on the app executor; each background result is posted to one Handler that updates the UI on the
 * main thread, keyed by a message code. A plain registration ends with a prompt to log in. A
 * third-party registration instead stores the returned credentials and then fetches the user
 * profile and subscribed stocks in parallel, closing this screen and any open login screen once
 * both replies have arrived.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.LoginModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;

import java.util.List;

import jpush.PushUtils;

/**
 * The layout, listener and intent hooks are overridden from BaseActivity; thirdInfo drives both
 * the bind link's visibility and which registration API is used.
 */
public class RegisterActivity extends BaseActivity {
    private EditText reg_phone;
    private EditText reg_codes;
    private EditText reg_pass;
    private EditText reg_name;
    private Button getCodes_btn;
    private Button reg_btn;
    private ImageButton reg_left_button;
    private LoadingDialog dialog;
    private ThirdAccount thirdInfo;
    private TextView bindTv;
    /**
     * Length of the resend countdown in milliseconds (45 seconds), ticked once per second.
     */
    private static final int COUNT_TIME = 45000;
    
    /**
     * Points at the live instance from onCreate until onDestroy clears it, so other screens can
     * reach it while it exists.
     */
    public static RegisterActivity registerInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerInstance = this;
    }
    

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        dialog = new LoadingDialog(this, "加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        reg_left_button = (ImageButton) findViewById(R.id.reg_left_button);

        reg_phone = (EditText) findViewById(R.id.reg_phone);
        reg_codes = (EditText) findViewById(R.id.reg_codes);
        reg_pass = (EditText) findViewById(R.id.reg_pass);
        reg_name = (EditText) findViewById(R.id.reg_name);

        getCodes_btn = (Button) findViewById(R.id.getCodes_btn);
        reg_btn = (Button) findViewById(R.id.reg_btn);
        bindTv = (TextView) findViewById(R.id.bind_tv);
        
        // This check only sees thirdInfo if initIntent has already run before initView; otherwise
        // the bind link always stays hidden.
        if (thirdInfo != null) {
            bindTv.setVisibility(View.VISIBLE);
        } else {
            bindTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        reg_left_button.setOnClickListener(clickListener);
        getCodes_btn.setOnClickListener(clickListener);
        reg_btn.setOnClickListener(clickListener);
        bindTv.setOnClickListener(clickListener);
    }

    @Override
    protected void initIntent() {
        if(getIntent().hasExtra("send_activity")){
            thirdInfo = (ThirdAccount) getIntent().getSerializableExtra(
                    "send_activity");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reg_left_button:
                    finish();
                    break;
                case R.id.bind_tv:
                    // Sends the user to the login screen with the same third-party account under
                    // the same "send_activity" key, so it can be bound to an existing login
                    // instead.
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("send_activity", thirdInfo);
                    startActivity(intent);
                    break;
                case R.id.getCodes_btn:
                    sendregCode();
                    break;
                case R.id.reg_btn:
                    submitRegister();
                    break;
            }
        }
    };
    /**
     * Each flag is set when its reply arrives, whether or not that reply held data; the login
     * finishes only once both are true, so the two parallel requests may come back in either
     * order.
     */
    private boolean flag_saveUserInfo = false;
    private boolean flag_saveMyStock = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply to the SMS code request: status 1 starts the resend countdown, and the
            // server's message is shown whatever the status.
            if (msg.what == MESSAGE_1) {
                Model result = (Model) msg.obj;
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 1) {
                        countTime();
                    }
                    ToastUtils.showToast(result.getMsg());
                } else {
                    ToastUtils.showToast("发送失败！");
                }
            } else if (msg.what == MESSAGE_2) {
                Model result = (Model) msg.obj;
                // The dialog and the disabled register button set in submitRegister are restored
                // here before the result is inspected, so a failed attempt can be retried.
                dialog.dismiss();
                reg_btn.setClickable(true);
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 1) {
                        // A successful reply that is not a LoginModel falls through to the plain
                        // "registered, please log in" path even when a third-party account is
                        // present.
                        if (thirdInfo != null && result instanceof LoginModel) {
                            loginByRegisterThird((LoginModel) result);
                        } else {
                            ToastUtils.showToast("注册成功，请登录");
                            finish();
                        }
                        
                    } else {
                        ToastUtils.showToast(result.getMsg());
                    }
                } else {
                    ToastUtils.showToast("注册失败！");
                }
            } else if (msg.what == MESSAGE_SAVEUSER) {
                flag_saveUserInfo = true;
                UserModel model = (UserModel) msg.obj;
                // This message comes only from loginByRegisterThird, which runs only when
                // thirdInfo is non-null. "Phone" signs in without a provider name, and other types
                // are passed as the provider. A failed request keeps the minimal user.
                if (model != null) {
                    if ("Phone".equals(thirdInfo.getType())) {
                        MobclickAgent.onProfileSignIn(""+model.getUid());
                    } else {
                        MobclickAgent.onProfileSignIn(thirdInfo.getType(), ""+model.getUid());
                    }
                    MyApplication.saveUserInfo(model);
                }
            } else if (msg.what == MESSAGE_SAVESTOCK) {
                flag_saveMyStock = true;
                List<Model> list = (List<Model>) msg.obj;
                new OperateMyStockTable(RegisterActivity.this).saveMyStock(list);
            }
            // Runs after every message type; both flags start false and are only set by the two
            // save replies, so this fires once both have been handled.
            if (flag_saveMyStock && flag_saveUserInfo) {
                ToastUtils.showToast("登录成功！");
                finish();
                if (LoginActivity.loginInstance != null) {
                    // Closes the login screen too when registration was reached from it, leaving
                    // the user past both screens.
                    LoginActivity.loginInstance.finish();
                }
            }
        }
    };

    /**
     * Saves a user holding only the returned token, secret and uid before the two follow-up
     * requests start, so the stored user already has them while those requests run. The push alias
     * is the uid as a string, e.g. uid 1024 becomes "1024".
     */
    private void loginByRegisterThird(final LoginModel model) {
        UserModel userModel = new UserModel();
        userModel.setOauth_token(model.getOauth_token());
        userModel.setOauth_token_secret(model.getOauth_token_secret());
        userModel.setUid(model.getUid());
        MyApplication.saveUserInfo(userModel);
        PushUtils.setAlias(RegisterActivity.this, String.valueOf(model.getUid()));
        getUserInfo();
        getMyStockList();
    }
    
    private void submitRegister() {
        final String phone = reg_phone.getText().toString();
        final String code = reg_codes.getText().toString();
        final String pass = reg_pass.getText().toString();
        final String name = reg_name.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, each with its own message:
        // phone empty, phone format, code, password, nickname empty, nickname length.
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.no_phone));
            return;
        }

        if (!StringUtils.checkThePhoneNumber(phone)) {
            ToastUtils.showToast(getResources().getString(R.string.erro_phone));
            return;
        }

        if (code == null || code.isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.no_code));
            return;
        }

        if (pass == null || pass.isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.no_pass));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getResources().getString(R.string.no_nickname));
            return;
        }
        // Only the nickname is trimmed, so "  ab " counts as length 2 and passes, while "a" or a
        // nine-character name is rejected.
        if (name.length() < 2 || name.length() > 8) {
            ToastUtils.showToast(R.string.nick_length);
            return;
        }
        // The button is disabled and the dialog shown until the MESSAGE_2 reply re-enables it,
        // which stops duplicate submissions while the request runs.
        reg_btn.setClickable(false);
        dialog.show();
        mApp.getExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                Model result;
                // Without a third-party account the plain register call is used; otherwise the
                // account is sent along with the same form fields.
                if (thirdInfo == null) {
                    result = Api.register(phone, code, pass, name,
                            RegisterActivity.this.getApplicationContext());
                } else {
                    result = Api.registerThird(RegisterActivity.this.getApplicationContext(),
                            phone, code, pass, name, thirdInfo);
                }
                
                Message msg = Message.obtain();
                msg.what = MESSAGE_2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Uses the same two phone checks as submitRegister before requesting a code; the button stays
     * usable until a status-1 reply starts the countdown.
     */
    private void sendregCode() {
        final String phone = reg_phone.getText().toString();
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.no_phone));
            return;
        }

        if (!StringUtils.checkThePhoneNumber(phone)) {
            ToastUtils.showToast(getResources().getString(R.string.erro_phone));
            return;
        }
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model result = Api.getRegCode(phone, RegisterActivity.this.getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /** The resend countdown, cancelled when the screen is destroyed. */
    private CountDownTimer countDownTimer;

    private void countTime() {
        // CountDownTimer calls onTick as soon as start() runs, so the button is disabled straight
        // away; the shown seconds are rounded down, e.g. 30,600 ms left displays "30s后重发".
        countDownTimer = new CountDownTimer(COUNT_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodes_btn.setClickable(false);
                getCodes_btn.setGravity(Gravity.CENTER);
                getCodes_btn.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                // Restores the clickable button, its right alignment and its original label once
                // the countdown ends.
                getCodes_btn.setClickable(true);
                getCodes_btn.setGravity(Gravity.RIGHT);
                getCodes_btn.setText("获取验证码");
            }
        }.start();
    }
    
    /**
     * Message codes shared by the background tasks and the handler; each task sends exactly one
     * message with its result in obj.
     */
    private static final int MESSAGE_1 = 0x01;
    private static final int MESSAGE_2 = 0x02;
    private static final int MESSAGE_SAVEUSER = 0x03;
    private static final int MESSAGE_SAVESTOCK = 0x04;

    
    private void getUserInfo() {
        mApp.getExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                // Unlike the other calls, this one passes the activity itself and the page name
                // rather than the application context.
                Model result = Api.getUserInfo(getPageName(), RegisterActivity.this);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = MESSAGE_SAVEUSER;
                handler.sendMessage(msg);
            }
        });
    }
    private void getMyStockList() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> list = Api.mySubscribeStock(RegisterActivity.this
                        .getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_SAVESTOCK;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference and cancelling the timer stop later use of this destroyed
        // screen, such as the timer's callbacks touching its button.
        super.onDestroy();
        registerInstance = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    
}
