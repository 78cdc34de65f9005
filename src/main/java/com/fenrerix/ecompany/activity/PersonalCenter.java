/*
 * Shows the personal-center screen, swapping between a logged-out header with phone and
 * third-party login buttons and a logged-in header with avatar, name, score and verification
 * badge. A third-party login goes from the Umeng OAuth callback into loginByThird. Its reply
 * reaches the main-thread handler, which saves the tokens and starts two more background requests,
 * one for the profile and one for the subscribed stocks. Every background request posts its result
 * to that one handler under its own message code. Two boolean flags shared by those cases decide
 * when both login replies have arrived, so the success toast and header swap can run.
 * Pull-to-refresh reloads the profile only while logged in.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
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
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.model.ThirdAccount;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.RoundImageView;

import java.util.List;
import java.util.Map;

import jpush.PushUtils;

/**
 * 个人中心
 */
public class PersonalCenter extends BaseActivity implements View.OnClickListener {

    private ImageButton left_button_unlog;// 未登录状态下头布局的返回键
    private TextView head_my_points;// 头布局我的积分
    private ImageButton left_button_logged;// 个人中心已经登录的头布局 返回按钮

    private View my_subscrip;// 我的订阅
    private View my_move;// 我的动态
    private View my_collection;// 我的收藏
    private View my_notification;// 我的通知
    private View my_points;// 我的积分
    private View my_identity;// 我的身份
    private View my_recom_friends;// 推荐好友 微信 新浪 QQ

    private View my_setting;// 设置

    /**
     * Both header views are inflated once in initView and swapped in and out of title_container;
     * removeAllViews before each addView keeps exactly one attached.
     */
    private View head_unlog;
    private View head_logged;

    private OperateMyStockTable operateMyStockTable;

    /**
     * flag_saveUserInfo is set only by MESSAGE_2; flag_saveMyStock is set by MESSAGE_5 and cleared
     * by the login-failure, refresh and score cases and by the success block.
     */
    private boolean flag_saveUserInfo = false;
    private boolean flag_saveMyStock = false;

    private SwipeToLoadLayout swipeRefreshLayout;

    private LinearLayout title_container;

    /**
     * Codes that tell the handler what msg.obj holds: MESSAGE_LOGIN a LoginModel, MESSAGE_2 and
     * MESSAGE_4 a UserModel, MESSAGE_5 a stock list; MESSAGE_3 carries nothing and reads the score
     * field instead.
     */
    private final int MESSAGE_LOGIN = 1;
    private final int MESSAGE_2 = 2;
    private final int MESSAGE_3 = 3;
    private final int MESSAGE_4 = 4;
    private final int MESSAGE_5 = 5;

    /**
     * Set in onClick to the platform label before OAuth starts and later passed to
     * MobclickAgent.onProfileSignIn; stays empty until a third-party button is tapped.
     */
    private String Login_type = "";

    /**
     * Share text from the latest profile; when empty, the recommend-friends share uses a fixed
     * fallback text.
     */
    private String shareContent = "";

    /**
     * Built with the no-argument Handler constructor while the activity is created, so replies
     * from executor threads are handled one at a time on the main thread in arrival order.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // The subscribed stock list has arrived. flag_saveMyStock is one of the two
                // conditions the "登录成功" block at the end waits for.
                case MESSAGE_5:
                    flag_saveMyStock = true;
                    List<Model> list = (List<Model>) msg.obj;
                    // The list is written to the local table before the login-success check at the
                    // end of handleMessage runs.
                    saveMyStockToDB(list);
                    break;
                case MESSAGE_4:// 刷新
                    // Clearing flag_saveMyStock here stops a refresh from re-running the
                    // login-success block.
                    flag_saveMyStock = false;
                    swipeRefreshLayout.setRefreshing(false);
                    UserModel info = (UserModel) msg.obj;
                    if (info != null) {
                        shareContent = info.getShare_content();
                        mApp.saveUserInfo(info);
                        // Passing false skips a second score request, so the header shows the
                        // score carried by the refreshed profile.
                        initheadData(false);
                    }
                    break;
                case MESSAGE_LOGIN:// 登录
                    // Status 1 is success; -1 sends the user to registration with the third-party
                    // account; any other status only shows the server message.
                    LoginModel model = (LoginModel) msg.obj;
                    if (model != null) {
                        // 根据状态
                        if (model.getStatus() == 1) {
                            // Only the tokens and uid are known at this point; the full profile
                            // replaces this object when MESSAGE_2 arrives with a user.
                            UserModel user = new UserModel();
                            // 保存用户信息
                            user.setOauth_token(model.getOauth_token());
                            user.setOauth_token_secret(model.getOauth_token_secret());
                            user.setUid(model.getUid());
                            MyApplication.mApp.saveUserInfo(user);
                            // 获得用户的运营信息
                            getUserInfo();

                            // 获取订阅的股票
                            getMyStockList();

                            // 设置推送的别名
                            PushUtils.setAlias(PersonalCenter.this, model.getUid() + "");
                            mApp.setSend_status_403(true);// 登录成功，刷新请求过期了的接口
                        } else {
                            ToastUtils.showToast(model.getMsg());
                            if (model.getStatus() == -1) {
                                // Clearing the flag keeps the success block from running for this
                                // failed login.
                                flag_saveMyStock = false;
                                // 跳转到注册界面
                                ThirdAccount thirdInfo = (ThirdAccount) msg.getData().getSerializable("thirdInfo");
                                Intent intent = new Intent(PersonalCenter.this, RegisterActivity.class);
                                intent.putExtra("send_activity", thirdInfo);
                                startActivity(intent);

                            }
                        }
                    } else {
                        // A null reply, as from a failed request, only shows a failure toast and
                        // changes no state.
                        ToastUtils.showToast("登录失败！");
                    }
                    break;
                // This is the MESSAGE_2 reply to a third-party login, so Login_type still holds the
                // platform chosen in onClick. flag_saveUserInfo is only ever set to true, so after
                // the first login it stays true and only flag_saveMyStock gates the block below.
                case MESSAGE_2:// 获得用户运营信息
                    flag_saveUserInfo = true;
                    UserModel user = (UserModel) msg.obj;
                    // A failed request keeps the user saved at login, as the refresh does.
                    if (user != null) {
                        shareContent = user.getShare_content();
                        mApp.saveUserInfo(user);
                        MobclickAgent.onProfileSignIn(Login_type, user.getUid() + "");
                    }

                    break;
                case MESSAGE_3:// 获取用户积分
                    // A score of -10000 leaves the header, the shared score and flag_saveMyStock as
                    // they were.
                    if (score != -10000) {
                        // A score arriving after the stock list clears flag_saveMyStock, so the
                        // success toast cannot fire a second time.
                        flag_saveMyStock = false;
                        head_my_points.setText(score + "");
                        MyApplication.syncronizedScore(score);
                    }
                    break;

            }

            // The toast and header swap require both the profile (flag_saveUserInfo) and the stock
            // list (flag_saveMyStock). For example, MESSAGE_2 then MESSAGE_5 runs this block once,
            // on the MESSAGE_5 pass.
            if (flag_saveUserInfo && flag_saveMyStock) {
                // Cleared so that later messages do not run this block again.
                flag_saveMyStock = false;
                ToastUtils.showToast("登录成功！");

                // Unlike onStart, this passes false, so no new score request is made and the
                // header shows the score stored in the saved profile.
                if (title_container != null) {
                    title_container.removeAllViews();
                    title_container.addView(head_logged);
                    initheadData(false);
                    mApp.setSend_status_403(true);// 登录成功，刷新请求过期了的接口
                }
            }
        }
    };

    /**
     * Umeng handle obtained in initView and used both to start OAuth and to receive activity
     * results.
     */
    private UMShareAPI mShareAPI;
    private RoundImageView personal_head;// 个人头像
    private ImageView personal_small_icon;// 大V图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name is set before super.onCreate so it is already in place during the base
        // setup; getPageName is also sent with the profile requests.
        setPageName("个人中心");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void onStart() {
        // Runs each time the page becomes visible, so returning from LoginActivity or another
        // screen picks the header again from the current login state, and the logged-in branch
        // also requests a fresh score.
        super.onStart();
        // 动态切换头布局
        if (mApp.IsLogin()) {
            if (title_container != null) {
                title_container.removeAllViews();
                title_container.addView(head_logged);
                initheadData(true);
            }
        } else {
            if (title_container != null) {
                title_container.removeAllViews();
                title_container.addView(head_unlog);
            }
        }
    }


    /**
     * Fills the logged-in header from the stored profile. With isRequestScore true it also starts
     * a background score request whose MESSAGE_3 reply overwrites the score set here. The badge
     * shows blue for group-verified, otherwise orange for verified, otherwise it is hidden.
     */
    private void initheadData(boolean isRequestScore) {
        UserModel model = mApp.getUserInfo();
        // 如果已经登录，则显示头像，已经备注信息
        head_name.setText(model.getuName());
        shareContent = model.getShare_content();
        getScore(isRequestScore);
        head_my_points.setText(model.getScore() + "");
        mApp.displayImageByDefault(model.getHeadIcon(), personal_head, R.mipmap.default_head);
        personal_small_icon.setVisibility(View.VISIBLE);
        if (mApp.IsGroupVerified()) {
            personal_small_icon.setImageResource(R.mipmap.icon_vip_blue);
        } else if (mApp.IsVerified()) {
            personal_small_icon.setImageResource(R.mipmap.icon_vip_orange);
        } else {
            personal_small_icon.setVisibility(View.GONE);
        }
    }

    private ImageButton phone_log;// 手机登录
    private ImageButton weibo_log;// 微博登录
    private ImageButton qq_log;// qq登录
    private ImageButton weixin_log;// wx登录
    private TextView head_name;

    @Override
    protected void initView() {
        mShareAPI = UMShareAPI.get(this);
        swipeRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh_layout);

        // Both headers are inflated with a null parent so they stay detached until onStart or the
        // login-success block adds one to title_container.
        title_container = (LinearLayout) findViewById(R.id.title_container);
        // 未登录头布局
        head_unlog = LayoutInflater.from(this).inflate(R.layout.presonal_center_head_unlog, null);
        left_button_unlog = (ImageButton) head_unlog.findViewById(R.id.left_button_unlog);

        // 联合登录按钮
        phone_log = (ImageButton) head_unlog.findViewById(R.id.phone_log);// 手机登录
        weibo_log = (ImageButton) head_unlog.findViewById(R.id.weibo_log);// 微博登录
        qq_log = (ImageButton) head_unlog.findViewById(R.id.qq_log);// qq登录
        weixin_log = (ImageButton) head_unlog.findViewById(R.id.weixin_log);// wx登录

        // 已登录头布局
        head_logged = LayoutInflater.from(this).inflate(R.layout.personal_center_head_logged, null);
        left_button_logged = (ImageButton) head_logged.findViewById(R.id.left_button_logged);
        personal_head = (RoundImageView) head_logged.findViewById(R.id.personal_head);
        personal_small_icon = (ImageView) head_logged.findViewById(R.id.personal_small_icon);
        head_name = (TextView) head_logged.findViewById(R.id.head_name);
        head_my_points = (TextView) head_logged.findViewById(R.id.head_my_points);


        my_subscrip = findViewById(R.id.my_subscrip);
        my_move = findViewById(R.id.my_move);
        my_collection = findViewById(R.id.my_collection);
        my_notification = findViewById(R.id.my_notification);
        my_points = findViewById(R.id.my_points);
        my_identity = findViewById(R.id.my_identity);
        my_recom_friends = findViewById(R.id.my_recom_friends);
        my_setting = findViewById(R.id.my_setting);

        swipeRefreshLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Local stock table helper that MESSAGE_5 writes the subscribed list into.
        operateMyStockTable = new OperateMyStockTable(this);
    }

    @Override
    protected void initListener() {
        // The login buttons live in head_unlog and personal_head in head_logged, so these
        // listeners stay attached however often the headers are swapped.
        left_button_logged.setOnClickListener(this);
        left_button_unlog.setOnClickListener(this);
        my_subscrip.setOnClickListener(this);
        my_move.setOnClickListener(this);
        my_collection.setOnClickListener(this);
        my_notification.setOnClickListener(this);
        my_points.setOnClickListener(this);
        my_identity.setOnClickListener(this);
        my_recom_friends.setOnClickListener(this);
        my_setting.setOnClickListener(this);

        personal_head.setOnClickListener(this);// 用户头像点击跳转
        // 联合登录点击事件
        phone_log.setOnClickListener(this);// 手机登录
        weibo_log.setOnClickListener(this);// 微博登录
        weixin_log.setOnClickListener(this);// wx登录
        qq_log.setOnClickListener(this);// qq登录

        setRefreshingListener();
    }

    @Override
    protected void initIntent() {

    }

    /**
     * Clicks from both headers and the menu arrive here and are told apart by view id. For the
     * gated entries the screen opens only when mApp.toLogin returns false; settings, the avatar
     * and the login buttons skip that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_points:// 我的积分
                if (!mApp.toLogin(PersonalCenter.this)) {
                    MyApplication.startActivity(this, MyPoints.class, null);
                }
                break;
            case R.id.my_subscrip:// 我的订阅
                if (!mApp.toLogin(this)) {
                    MyApplication.startActivity(this, MySubscribe.class, null);
                }
                break;
            case R.id.my_move:// 我的动态
                if (!mApp.toLogin(this)) {
                    MyApplication.startActivity(this, MyMove.class, null);
                }
                break;
            case R.id.my_collection:// 我的收藏
                if (!mApp.toLogin(this)) {
                    MyApplication.startActivity(this, MyCollection.class, null);
                }
                break;
            case R.id.my_notification:// 我的通知
                if (!mApp.toLogin(this)) {
                    MyApplication.startActivity(this, MyNotifycation.class, null);
                }
                break;
            case R.id.my_identity:// 我的身份
                if (!mApp.toLogin(this)) {
                    MyApplication.startActivity(this, MyIdentity.class, null);
                }
                break;
            case R.id.my_recom_friends:// 推荐好友
                if (!mApp.toLogin(this)) {
                    ShareBean bean = new ShareBean();
                    bean.setTitle(getResources().getString(R.string.myapp_name));
                    // A missing or empty shareContent falls back to the fixed introduction text.
                    bean.setContent(TextUtils.isEmpty(shareContent) ? "立志打造A股上市公司资讯第一平台，主打上市公司一手信息和一线互动。" : shareContent);
                    bean.setType("share_download");
                    preformShare(bean);
                }
                break;
            case R.id.my_setting:// 通用设置
                MyApplication.startActivity(this, MySetting.class, null);
                break;
            case R.id.left_button_logged:
            case R.id.left_button_unlog:
                finish();
                break;
            case R.id.personal_head:// 用户头像
                MyApplication.startActivity(this, AccountInfo.class, null);
                break;
            case R.id.phone_log:// 手机号登录
                MyApplication.startActivity(this, LoginActivity.class, null);
                break;

            case R.id.weibo_log:// 微博登录
                // The label is stored before OAuth starts so the later MESSAGE_2 handling can
                // report which platform was used.
                Login_type = "WeiBo";
                clickThirdLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.qq_log:// qq登录
                Login_type = "QQ";
                clickThirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.weixin_log:// 微信登录
                Login_type = "WeiXin";
                clickThirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    /**
     * 联合登陆
     */
    private void clickThirdLogin(SHARE_MEDIA medial) {
        // umAuthListener receives the outcome; only onComplete goes on to the server login, while
        // error and cancel just show a toast.
        mShareAPI.doOauthVerify(PersonalCenter.this, medial, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform's OAuth data becomes a ThirdAccount that is sent to the server and, on
            // status -1, passed on to registration.
            ThirdAccount thirdInfo = parseThirdInfo(platform, data);
            loginByThird(thirdInfo);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToast("登陆失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消登录");
        }
    };

    /**
     * Runs the server login on the app executor and posts the result as MESSAGE_LOGIN, attaching
     * the ThirdAccount in the message Bundle so the handler can reach it.
     */
    private void loginByThird(final ThirdAccount thirdInfo) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model model = Api.loginByThird(thirdInfo, getApplicationContext());
                android.os.Message msg = android.os.Message.obtain();
                msg.what = MESSAGE_LOGIN;
                msg.obj = model;
                Bundle bundle = new Bundle();
                bundle.putSerializable("thirdInfo", thirdInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Posts the profile as MESSAGE_2, which sets flag_saveUserInfo for the login-success check;
     * getUserAllInfo makes the same request but posts MESSAGE_4.
     */
    private void getUserInfo() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model model = Api.getUserInfo(getPageName(), PersonalCenter.this);
                android.os.Message msg = android.os.Message.obtain();
                msg.obj = model;
                msg.what = MESSAGE_2;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Written on an executor thread by getScore and read by the handler on MESSAGE_3; the value is
     * passed through this field, not in the message.
     */
    private int score;

    /**
     * With isRequest false nothing is requested and no MESSAGE_3 is sent.
     */
    private void getScore(boolean isRequest) {
        if (isRequest) {
            mApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    score = Api.getUserPoint(getApplicationContext());
                    handler.sendEmptyMessage(MESSAGE_3);
                }
            });
        }
    }


    /**
     * While logged out the spinner is stopped at once, since there is no profile to reload.
     */
    private void setRefreshingListener() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mApp.IsLogin()) {
                    getUserAllInfo();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 获得用户所有的信息
     */
    private void getUserAllInfo() {
        // The reply comes as MESSAGE_4, which only updates the page and does not touch
        // flag_saveUserInfo.
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model model = Api.getUserInfo(getPageName(), PersonalCenter.this);
                android.os.Message msg = android.os.Message.obtain();
                msg.obj = model;
                msg.what = MESSAGE_4;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获得订阅的股票列表
     */
    private void getMyStockList() {
        // The reply comes as MESSAGE_5, which sets flag_saveMyStock and saves the list locally.
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The list goes to the handler as msg.obj without checks; MESSAGE_5 casts it back
                // and saves it.
                List<Model> list = Api.mySubscribeStock(getApplicationContext());
                android.os.Message msg = android.os.Message.obtain();
                msg.what = MESSAGE_5;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Called from the handler on MESSAGE_5, so the table write runs on the main thread.
     */
    private void saveMyStockToDB(final List<Model> list) {

                        operateMyStockTable.saveMyStock(list);

    }
}
