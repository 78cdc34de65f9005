/*
 * Shows the startup screen: a ClipDrawable reveal driven by a Timer, then either the three-page
 * first-run guide or the main screen. The timer thread only posts messages. The handler on the
 * main thread raises the clip level and, once the level reaches 10000, opens the guide or
 * MainActivity. updateRelatedDb fetches the stock, broker, survey-company and subscribed-stock
 * lists on mApp's executor and hands them back through the same handler. The save helpers then
 * write them through operateMyStockTable. The app_state preferences hold is_first_start,
 * save_stock_time and the new-version flag.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.SplashService;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.VersionModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    //请求服务器得到所有股票的集合
    private static final int MESSAGE_1 = 1;

    private static final int PAUSE_TIME = 2000;

    //股票保存到数据库之后
    private static final int MESSAGE_2 = 2;

    //播放动画
    private static final int MESSAGE_5 = 5;

    //动画和请求结束处理信息
    private static final int MESSAGE_START_END = 7;

    //服务器返回的券商集合 存入本地
    private static final int MESSAGE_3 = 3;

    //服务器返回的个人股票集合 存入本地
    private static final int MESSAGE_4 = 4;

    //服务器返回的调研公司集合 存入本地
    private static final int MESSAGE_6 = 6;

    //启动页 图片
    private ImageView start_page;

    //动画移动底部文字
    private ImageView guide_text;

    //裁剪画布信息
    private ClipDrawable clipDrawable;

    //用户引导
    private ViewPager guide_pager;

    //引导页 适配器
    private GuidePagerAdapter adapter;

    //本地股票数据是否已是最新
    private boolean isStockDataLatest = false;

    //是否为第一次启动 默认是
    private boolean isFirstStart = true;

    /**
     * Created only in updateRelatedDb, before any fetch is started there, so the save helpers
     * reached from those fetch results find it set.
     */
    private OperateMyStockTable operateMyStockTable;

    //显示动画是否播放结束
    private boolean animation_end = false;

    //启动页动画的定时器，页面销毁时停止
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置全屏
        SplashActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setPageName("启动页面");
        // initUI below uses guide_text, guide_pager and clipDrawable, which only initView assigns,
        // so the views must be looked up before initUI runs.
        super.onCreate(savedInstanceState);
        // When the intent only brings an already running task to the front, the splash closes at
        // once; the return skips the update check, the animation and the service start.
        int intentFlags = getIntent().getFlags();
        //应用已在运行 被带到前台时直接关闭启动页
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //判断是否有新版本
        checkUpdate();
        //默认第一次
        SharedPreferences sp = SharePreferUtil.getMySharedPreference(this, "app_state");
        // Defaults to true when the key is absent; only the last guide page's button writes false,
        // so the guide keeps appearing until the user gets through it.
        isFirstStart = sp.getBoolean("is_first_start", true);
        //设置启动页和动画
        initUI();
        // Started on every creation that gets past the brought-to-front check.
        Intent intent = new Intent(this, SplashService.class);
        startService(intent);
    }

    /**
     * Only on first start does guide_pager get an adapter; showGuideUi is also reached only when
     * isFirstStart is true, so the pager is never shown without one.
     */
    private void initUI() {
        //默认不显示
        guide_text.setVisibility(View.GONE);
        guide_pager.setVisibility(View.GONE);
        //第一次才出现
        //判断是否第一次启动
        if (isFirstStart) {
            adapter = new GuidePagerAdapter();
            guide_pager.setAdapter(adapter);
        }
        //2.展示动画 文字 每一次启动应用 都是会出现启动页
        startAnimation();
    }

    /**
     * 更新数据库
     *
     * @param time 上次更新时间
     */
    private void updateRelatedDb(long time) {
        // The stock, broker and survey tables are refreshed only when needUpdateDB reports the
        // given time as stale; otherwise isStockDataLatest marks the data current. The user's own
        // stock list is fetched in both cases.
        operateMyStockTable = new OperateMyStockTable(this);
        // MESSAGE_1 later stores a new save_stock_time, but only when the stock list comes back
        // non-empty.
        if (DateUtil.needUpdateDB(time)) {
            //保存股票数据
            getStockList();
            //保存券商数据
            getQuanShangList();
            //保存调研公司
            getSurveyCompanyList();
        } else {
            //说明数据是新的
            isStockDataLatest = true;
        }
        //请求 保存和用户关联的股票数据
        getMyStockList();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        guide_text = (ImageView) findViewById(R.id.guide_text);
        guide_pager = (ViewPager) findViewById(R.id.guide_pager);
        start_page = (ImageView) findViewById(R.id.start_page);
        // The cast requires the guide_text layout to give the image a ClipDrawable; its level, 0
        // to 10000, sets how much of the image the reveal shows.
        clipDrawable = (ClipDrawable) guide_text.getDrawable();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initIntent() {

    }

    /**
     * 播放启动页动画 并且判断显示是否引导 or 启动页
     */
    private void startAnimation() {
        //显示启动页
        start_page.setVisibility(View.VISIBLE);
        //显示启动页 滚动文字
        guide_text.setVisibility(View.VISIBLE);
        //隐藏引导页
        guide_pager.setVisibility(View.GONE);
        //为clipDrawable设置定时器动画
        timer = new Timer();
        // Runs on the Timer's own thread from time 0, every 200 ms, so it never touches views
        // itself. Each tick posts MESSAGE_5, and the handler adds 1000 to the level. From level 0,
        // ten handled ticks reach 10000, about two seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MESSAGE_5;
                //发送动画消息
                handler.sendMessage(msg);
                //判断clipDrawable的当前level是否大于等于最大值
                if (clipDrawable.getLevel() >= 10000) {
                    Message msg1 = Message.obtain();
                    msg1.what = MESSAGE_START_END;
                    handler.sendMessage(msg1);
                    //达到最大值就停止定时器
                    timer.cancel();
                    // Set on the timer thread; read by the handler's MESSAGE_2 case.
                    animation_end = true;
                }
            }
        }, 0, 200);
    }

    /**
     * 显示引导用户页
     */
    private void showGuideUi() {
        // Swaps the splash views for the pager and rewinds it to the first of the three guide
        // pages.
        start_page.setVisibility(View.GONE);
        guide_text.setVisibility(View.GONE);
        guide_pager.setVisibility(View.VISIBLE);
        guide_pager.setCurrentItem(0);
    }

    /**
     * 请求所有股票数据
     */
    private void getStockList() {
        // The network call runs on the shared executor. The list, which may be null, goes to the
        // handler as MESSAGE_1, which records the save time and passes the list to saveStockToDB.
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Model> model = Api.getAllStockList(getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_1;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求券商信息列表
     */
    private void getQuanShangList() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other fetches, this passes the page name and this activity rather
                // than the application context; the result arrives as MESSAGE_3.
                List<Model> model = Api.getQuanShangList(getPageName(), SplashActivity.this);
                Message msg = Message.obtain();
                msg.what = MESSAGE_3;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求调研公司列表
     */
    private void getSurveyCompanyList() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The result arrives as MESSAGE_6, which saves it only when it is non-empty.
                List<Model> model = Api.getSurveyCompanyList(getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_6;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the executor. The result of saveStockInfo goes to isStockDataLatest, and MESSAGE_2 is
     * posted after the write.
     */
    private void saveStockToDB(final List<Model> list) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                isStockDataLatest = operateMyStockTable.saveStockInfo(list);
                handler.sendEmptyMessage(MESSAGE_2);
            }
        });
    }

    private void saveQuanShangToDB(final List<Model> list) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Writes the broker list off the main thread; nothing is posted back when the
                // write completes.
                operateMyStockTable.saveQuanToDB(list);
            }
        });
    }

    private void saveSurveyCompantToDB(final List<Model> list) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as saveQuanShangToDB: the write runs on the executor and posts no
                // completion message.
                operateMyStockTable.saveSurveyCompantToDB(list);
            }
        });
    }

    private void getMyStockList() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Fetched whether or not the other tables were stale; MESSAGE_4 passes the list,
                // even a null one, to saveMyStockToDB.
                List<Model> list = Api.mySubscribeStock(getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_4;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }

    private void saveMyStockToDB(List<Model> models) {
        // Unlike the other save helpers, this writes synchronously on the calling thread, which is
        // the main thread when reached from MESSAGE_4.
        operateMyStockTable.saveMyStock(models);
    }

    /**
     * Builds all three guide pages up front and returns the same View objects whenever the pager
     * asks for them. A page must therefore be detached by destroyItem before instantiateItem adds
     * it again, since a View can have only one parent.
     */
    class GuidePagerAdapter extends PagerAdapter {

        /**
         * Loop temporaries for the constructor; after it finishes they point at the last page's
         * views.
         */
        private View content;

        private ImageButton itemIb;

        private ImageView itemIv;

        private List<View> list;

        public GuidePagerAdapter() {
            list = new ArrayList<>();
            //添加需要显示引导页
            List<Integer> guideRes = Arrays.asList(R.mipmap.start_page_1, R.mipmap.start_page_2,
                    R.mipmap.start_page_3);
            // With three resources lastPos is 2; only that page gets a visible button and the
            // click listener.
            int lastPos = guideRes.size() - 1;
            for (int i = 0; i < guideRes.size(); i++) {
                content = LayoutInflater.from(SplashActivity.this).inflate(R.layout.item_guide_img, null);
                itemIv = (ImageView) content.findViewById(R.id.item_guide_iv);
                itemIb = (ImageButton) content.findViewById(R.id.item_go_btn);
                itemIv.setImageResource(guideRes.get(i));
                if (i == lastPos) {
                    itemIb.setVisibility(View.VISIBLE);
                    itemIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writing is_first_start as false before opening MainActivity makes
                            // the next launch skip the guide and go straight to the main screen
                            // after the reveal.
                            SharedPreferences.Editor sp = SharePreferUtil.getMyEditor(SplashActivity.this,
                                    "app_state");
                            sp.putBoolean("is_first_start", false);
                            sp.commit();
                            MyApplication.startActivity(SplashActivity.this, MainActivity.class, null);
                            finish();
                        }
                    });
                } else {
                    itemIb.setVisibility(View.GONE);
                }
                list.add(content);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so a page matches only its
            // own view.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Takes the prebuilt page by position; positions 0 to 2 follow the order of the guide
            // resources.
            View v = list.get(position);
            ((ViewPager) container).addView(v, 0);
            return v;
        }
    }

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper; every
     * executor and timer message is handled here on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //保存获取的股票集合
            switch (msg.what) {
                case MESSAGE_1:
                    List<Model> stock_res = (List<Model>) msg.obj;
                    // The save time is recorded only for a non-empty list, but saveStockToDB is
                    // called in either case.
                    if (stock_res != null && stock_res.size() > 0) {
                        saveTimeToSp();
                    }
                    saveStockToDB(stock_res);
                    break;
                case MESSAGE_2:
                    if (!isFirstStart && animation_end) {
                    }
                    break;
                case MESSAGE_5:
                    // Each tick adds a tenth of the ClipDrawable's 0 to 10000 range.
                    clipDrawable.setLevel(clipDrawable.getLevel() + 1000);
                    break;
                case MESSAGE_START_END:
                    // On first start the guide is shown and the screen waits for its last-page
                    // button; otherwise MainActivity opens and this screen finishes.
                    if (isFirstStart) { //第一次启动
                        //显示用户引导
                        showGuideUi();
                    } else if (!isFirstStart) { //不是
                        //直接进入主页
                        MyApplication.startActivity(SplashActivity.this, MainActivity.class, null);
                        finish();
                    }
                    break;
                case MESSAGE_3:
                    List<Model> quanshang_res = (List<Model>) msg.obj;
                    // Saved without the non-empty check that MESSAGE_6 applies.
                    saveQuanShangToDB(quanshang_res);
                    break;
                case MESSAGE_4: //获取了用户股票之后保存数据
                    List<Model> my_stock = (List<Model>) msg.obj;
                    saveMyStockToDB(my_stock);
                    break;
                case MESSAGE_6:
                    List<Model> surveyCompanyBeans = (List<Model>) msg.obj;
                    if (surveyCompanyBeans != null && surveyCompanyBeans.size() > 0) {
                        saveSurveyCompantToDB(surveyCompanyBeans);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 存储时间到sp中
     */
    private void saveTimeToSp() {
        // Uses the same app_state file as is_first_start; commit writes synchronously on the main
        // thread.
        SharedPreferences.Editor sp = SharePreferUtil.getMyEditor(this, "app_state");
        sp.putLong("save_stock_time", System.currentTimeMillis());
        sp.commit();
    }

    /**
     * Acts only on status 1, setting have_new_version and storing the model under new_apk_info; a
     * null model or any other status leaves the preferences untouched.
     */
    private Handler mUpgradeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Model model = (Model) msg.obj;
            if (model == null) {
                return;
            }
            if (model.getStatus() == 1) {
                SharedPreferences.Editor sp = SharePreferUtil.getMyEditor(SplashActivity.this, "app_state");
                //标记有新版本
                sp.putBoolean("have_new_version", true);
                sp.commit();
                SharePreferUtil.saveAPPData(mApp, "new_apk_info", model);
            }
        }
    };

    /**
     * 检查是否需要更新APP
     */
    private void checkUpdate() {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The model posted here carries status 0, so mUpgradeHandler records no new
                // version for it.
                Model model = new VersionModel();
                model.setStatus(0);
                Message msg = Message.obtain();
                msg.obj = model;
                mUpgradeHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the reveal stops it, so the main screen does not open afterwards.
        if (timer != null) {
            timer.cancel();
        }
        // Drops a MESSAGE_START_END that is queued but not yet handled; MESSAGE_5 ticks already
        // queued may still run, and they only change the level.
        handler.removeMessages(MESSAGE_START_END);
    }
}
