/*
 * Signs a user in with phone and password or through a third-party OAuth platform. When a
 * ThirdAccount arrives in the launching intent, it instead binds that account to an existing phone
 * account. Each network call runs on the application executor and posts a Message to the handler.
 * On success the handler saves the tokens, sets a push alias, and then fetches the profile and the
 * stock list side by side. The page finishes only when both of those results have returned. The
 * static loginInstance and forceExitFlag let other code see whether a login page is open; onCreate
 * sets them and onDestroy resets them.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.LoginModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {
    //登录界面实例
    public static LoginActivity loginInstance;
    //登录界面打开时为 "exit"，关闭后为 "normal"
    public static String forceExitFlag = "normal";

    /**
     * Handler message codes: MESSAGE_1 carries a LoginModel from phone or third-party login,
     * MESSAGE_2 the UserModel profile, MESSAGE_3 the stock list, and MESSAGE_BIND_LOGIN the
     * LoginModel returned by binding.
     */
    private static final int MESSAGE_1 = 1;
    private static final int MESSAGE_2 = 2;
    private static final int MESSAGE_3 = 3;
    private static final int MESSAGE_BIND_LOGIN = 4;
    /**
     * Bundle key under which loginByThird attaches the ThirdAccount, so the handler can forward it
     * to registration when the server answers status -1.
     */
    private final String BUNDLE_THIRD = "thirdInfo";
    //登录方式
    private String Login_type = "";
    private Button log_btn;
    private EditText log_phone, log_pass;
    private TextView log_right_button, log_forget_pass;
    private ImageButton log_left_button, weibo, qq, weixin;
    //友盟
    private UMShareAPI mShareAPI;
    //友盟登录的三方信息
    private ThirdAccount thirdInfo;

    private LoadingDialog dialog;

    private OperateMyStockTable operateMyStockTable;

    /**
     * Set to false after a bound login finishes, so onDestroy then clears loginInstance, as it
     * does when this page is the kept instance.
     */
    private boolean isInstanceNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name set here is later passed to Api.getUserInfo through getPageName.
        setPageName("登录界面");
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
        // Only a page opened while no login page is registered becomes loginInstance. A second
        // page opened on top leaves it pointing at the earlier one.
        if (loginInstance == null) {
            loginInstance = this;
        }
        // Stays "exit" while any login page is alive; onDestroy puts it back to "normal".
        forceExitFlag = "exit";
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

        // The back key can cancel the dialog, but touching outside cannot. Every failure branch
        // dismisses it and makes log_btn clickable again.
        dialog = new LoadingDialog(this, "加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        operateMyStockTable = new OperateMyStockTable(this);

        log_right_button = (TextView) findViewById(R.id.log_right_button);

        log_forget_pass = (TextView) findViewById(R.id.log_forget_pass);
        // Underlines the forgot-password text so it reads as a link.
        log_forget_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        log_left_button = (ImageButton) findViewById(R.id.log_left_button);

        weibo = (ImageButton) findViewById(R.id.weibo);

        qq = (ImageButton) findViewById(R.id.qq);

        weixin = (ImageButton) findViewById(R.id.weixin);

        log_phone = (EditText) findViewById(R.id.log_phone);

        log_pass = (EditText) findViewById(R.id.log_pass);

        log_btn = (Button) findViewById(R.id.log_btn);

        initBindAccount();

    }

    private void initBindAccount() {
        // In bind mode the register link and the three third-party buttons are hidden and the main
        // button is relabelled. The only action left is a phone/password submit, which
        // loginWithPhone turns into a bind request.
        if (thirdInfo != null) {
            log_right_button.setVisibility(View.GONE);
            weibo.setVisibility(View.GONE);
            qq.setVisibility(View.GONE);
            weixin.setVisibility(View.GONE);
            log_btn.setText("绑定账号");
        }
    }

    @Override
    protected void initListener() {
        log_right_button.setOnClickListener(clickListener);
        qq.setOnClickListener(clickListener);
        weibo.setOnClickListener(clickListener);
        weixin.setOnClickListener(clickListener);
        log_btn.setOnClickListener(clickListener);
        log_left_button.setOnClickListener(clickListener);
        log_forget_pass.setOnClickListener(clickListener);
    }

    @Override
    protected void initIntent() {
        // A ThirdAccount under "send_activity" switches the page into bind mode. Without it,
        // thirdInfo stays null and the page does a normal login.
        if (getIntent().hasExtra("send_activity")) {
            thirdInfo = (ThirdAccount) getIntent().getSerializableExtra("send_activity");
        }
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.log_right_button:
                    //注册
                    MyApplication.startActivity(LoginActivity.this, RegisterActivity.class, null);
                    break;
                case R.id.log_forget_pass:
                    MyApplication.startActivity(LoginActivity.this, AlterPassWord.class, null);
                    break;
                case R.id.log_left_button:
                    finish();
                    break;
                // Login_type is assigned after loginWithPhone returns. That is still in time,
                // because the request only queues work and the handler reads Login_type later on
                // this same main thread.
                case R.id.log_btn:
                    loginWithPhone();
                    Login_type = "Phone";
                    break;

                //第三方登录
                case R.id.weibo:
                    // Every OAuth attempt reports to umAuthListener. Login_type records the
                    // platform name that the profile step passes to the sign-in statistics.
                    mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                    Login_type = "WeiBo";
                    break;
                case R.id.qq:
                    mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                    Login_type = "QQ";
                    break;
                case R.id.weixin:
                    mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    Login_type = "WeiXin";
                    break;
            }
        }
    };

    /**
     * 手机登录
     */
    private void loginWithPhone() {
        final String phone = log_phone.getText().toString();
        final String pass = log_pass.getText().toString();
        // The phone is checked first, so when both fields are empty only the missing-phone toast
        // appears.
        if (phone == null || phone.isEmpty()) {
            ToastUtils.showToast(getResources().getString(R.string.no_phone));
        } else {
            if (pass == null || pass.isEmpty()) {
                ToastUtils.showToast(getResources().getString(R.string.no_pass_1));
            } else {
                //登录
                log_btn.setClickable(false);
                // The button stays disabled and the dialog stays up until a handler branch
                // finishes or fails the request.
                dialog.show();
                mApp.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        Model model;
                        // In bind mode the same credentials bind the existing account instead of
                        // logging in, and the result is routed to MESSAGE_BIND_LOGIN.
                        if (thirdInfo == null) {
                            model = Api.login(phone, pass, getApplicationContext());
                            msg.what = MESSAGE_1;
                        } else {
                            model = Api.bindExistUser(phone, pass, thirdInfo, getApplicationContext());
                            msg.what = MESSAGE_BIND_LOGIN;
                        }
                        msg.obj = model;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs only after MyApplication.saveUserInfo has stored the tokens from the login
                // result.
                Model model = Api.getUserInfo(getPageName(),LoginActivity.this);
                Message msg = Message.obtain();
                msg.obj = model;
                msg.what = MESSAGE_2;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param thirdInfo 第三方账号相关信息
     */
    private void loginByThird(final ThirdAccount thirdInfo) {
        // The ThirdAccount travels in the message's Bundle so the status -1 branch can hand it to
        // RegisterActivity. The result shares MESSAGE_1 with phone login.
        mApp.getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Model model = Api.loginByThird(thirdInfo, getApplicationContext());
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_1;
                        msg.obj = model;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_THIRD, thirdInfo);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * Created without a looper argument on the main thread, so every result is handled there, one
     * at a time, and the fields it touches need no locking.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_1) {
                LoginModel model = (LoginModel) msg.obj;
                if (model != null) {
                    // Status 1 saves a minimal UserModel holding only the token, the secret and
                    // the uid. It then starts the alias, profile and stock requests, and the
                    // dialog stays up until the last two come back.
                    if (model.getStatus() == 1) {
                        UserModel userModel = new UserModel();
                        userModel.setOauth_token(model.getOauth_token());
                        userModel.setOauth_token_secret(model.getOauth_token_secret());
                        userModel.setUid(model.getUid());
                        MyApplication.saveUserInfo(userModel);

                        //设置别名
                        setAlias(String.valueOf(model.getUid()));
                        getUserInfo();
                        //同步自选股
                        getMyStockList();
                    } else if (-1 == model.getStatus()) {
                        // Status -1 means the third-party account has no linked user. The
                        // ThirdAccount from the message bundle is passed to RegisterActivity under
                        // "send_activity".
                        flag_saveMyStock = false;
                        ToastUtils.showToast(model.getMsg());
                        //进入绑定
                        ThirdAccount thirdInfo = (ThirdAccount) msg.getData().getSerializable(BUNDLE_THIRD);
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("send_activity", thirdInfo);
                        startActivity(intent);
                    } else {
                        Login_type = "";
                        dialog.dismiss();
                        log_btn.setClickable(true);
                        ToastUtils.showToast(model.getMsg());
                    }
                } else {
                    // A null result clears the login type and lets the user retry.
                    Login_type = "";
                    dialog.dismiss();
                    log_btn.setClickable(true);
                    ToastUtils.showToast("登录失败！");
                }
            } else if (msg.what == MESSAGE_2) {
                // The flag is set even when the profile is null, so a failed profile request still
                // lets the page close.
                flag_saveUserInfo = true;
                UserModel userModel = (UserModel) msg.obj;
                // A phone sign-in is reported without a provider. Other types pass their platform
                // name. A failed request keeps the user saved at login.
                if (userModel != null) {
                    if ("Phone".equals(Login_type)) {
                        //友盟账号统计:登录
                        MobclickAgent.onProfileSignIn("" + userModel.getUid());
                    } else {
                        MobclickAgent.onProfileSignIn(Login_type, "" + userModel.getUid());
                    }
                    MyApplication.saveUserInfo(userModel);
                }
            } else if (msg.what == MESSAGE_3) {
                // The flag is set whatever the list holds, and the list is handed unchanged to the
                // stock table.
                flag_saveMyStock = true;
                List<Model> stockList = (List<Model>) msg.obj;
                saveMyStockToDB(stockList);
            } else if (msg.what == MESSAGE_BIND_LOGIN) {
                LoginModel model = (LoginModel) msg.obj;
                if (model != null) {
                    // Any status other than 1 shows the server message and stops here. Status 1
                    // repeats the normal-login steps and also sets the 403 flag.
                    if (model.getStatus() != 1) {
                        ToastUtils.showToast(model.getMsg());
                        dialog.dismiss();
                        log_btn.setClickable(true);
                        return;
                    }
                    UserModel userModel = new UserModel();
                    userModel.setOauth_token(model.getOauth_token());
                    userModel.setOauth_token_secret(model.getOauth_token_secret());
                    userModel.setUid(model.getUid());
                    MyApplication.saveUserInfo(userModel);

                    //设置别名
                    setAlias(String.valueOf(model.getUid()));
                    getUserInfo();
                    //同步自选股
                    getMyStockList();
                    MyApplication.mApp.setSend_status_403(true);
                } else {
                    dialog.dismiss();
                    log_btn.setClickable(true);
                    ToastUtils.showToast("绑定失败");
                }
            }

            // The page closes only after both the profile (flag_saveUserInfo) and the stock list
            // (flag_saveMyStock) have arrived, in either order.
            if (flag_saveUserInfo && flag_saveMyStock) {
                dialog.dismiss();
                log_btn.setClickable(true);
                finish();
                MyApplication.mApp.setSend_status_403(true);
                // A plain login only shows a success toast.
                if (thirdInfo == null) {
                    ToastUtils.showToast("登录成功！");
                } else {
                    // A finished bind also closes any open RegisterActivity and the login page
                    // held in loginInstance, which may be an earlier page than this one, and then
                    // clears the reference.
                    isInstanceNull = false;
                    if (RegisterActivity.registerInstance != null){
                        RegisterActivity.registerInstance.finish();
                    }
                    if (loginInstance!=null){
                        loginInstance.finish();
                        loginInstance = null;
                    }
                }

            }
        }
    };

    /**
     * 友盟登录监听
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // parseThirdInfo turns the platform and its data map into a ThirdAccount, which is
            // sent straight to the server.
            ThirdAccount thirdInfo = parseThirdInfo(platform, data);
            loginByThird(thirdInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel only show a toast. No dialog was shown for third-party login, so
            // there is nothing to dismiss.
            ToastUtils.showToast("登陆失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消登录");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets UMShareAPI finish any OAuth flow that returns through an
        // activity result and call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取自选股集合
     */
    private void getMyStockList() {

        // The list is delivered as MESSAGE_3, and the handler sets flag_saveMyStock when it
        // arrives.
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> list = Api.mySubscribeStock(getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_3;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 同步自选股
     */
    private void saveMyStockToDB(List<Model> list) {
        operateMyStockTable.saveMyStock(list);
    }

    //用户信息已获取
    boolean flag_saveUserInfo = false;
    //自选股已同步
    boolean flag_saveMyStock = false;


    private void setAlias(final String alias) {
        // Any nonzero result code requests the same alias again from the callback, with no delay
        // and no retry limit.
        JPushInterface.setAlias(this, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String message, Set<String> tags) {
                if (code != 0) {
                    setAlias(alias);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginInstance is cleared when this page is the registered one, or when a bind has
        // finished on this page.
        forceExitFlag = "normal";
        if (!isInstanceNull || loginInstance == this){
            loginInstance = null;
        }
    }
}
