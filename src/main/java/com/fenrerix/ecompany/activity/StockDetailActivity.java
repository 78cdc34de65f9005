/*
 * Shows one stock, passed in as a StockModel extra, with a three-tab list (announcements, news and
 * F10) and a collect button. The tab chosen in the top LineIndicator is stored in the static
 * StockDetailsAdapter.selectPos and the list is redrawn. That indicator floats over the list only
 * once the list has scrolled past its first two rows. For logged-in users the collect state lives
 * in my_stock_table and changes only after the server confirms through the handler. For guests it
 * lives in no_log_stock_table and changes at once on click.
 */
package com.fenrerix.ecompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.StockDetailsAdapter;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.LineIndicator;
import com.fenrerix.ecompany.widget.StockDetailListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 股票详情
 */
public class StockDetailActivity extends BaseActivity {
    /**
     * Set by initIntent from the send_activity extra; initView reads its name and code, so it must
     * be set before initView runs.
     */
    private StockModel stockModel;
    private LineIndicator indicator;
    //悬浮指示器下方的分割线
    private View float_line;
    //股票名称 和 股票编码
    private TextView sto_stock_code, sto_stock_name;
    //左右两button
    private ImageButton sto_left_button, sto_right_button;
    private StockDetailListView listView;
    /**
     * The only what-code used; it carries collect replies posted by collectStock.
     */
    private final int MESSAGE = 1;
    //股票详情列表适配器
    private StockDetailsAdapter adapter;
    //标记当前展示的是否收藏 默认为未收藏
    private boolean isCollected = false;
    //sqlite数据访问对象
    private OperateMyStockTable operateMyStockTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("股票详情");
        // initStockCollectState, called from initView, queries this table, so it is created before
        // the base class setup runs.
        operateMyStockTable = new OperateMyStockTable(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_stock_detail;
    }

    @Override
    protected void initView() {
        indicator = (LineIndicator) findViewById(R.id.line_indicator);
        float_line = findViewById(R.id.line);
        sto_left_button = (ImageButton) findViewById(R.id.sto_left_button);
        sto_right_button = (ImageButton) findViewById(R.id.sto_right_button);
        sto_stock_name = (TextView) findViewById(R.id.sto_stock_name);
        sto_stock_code = (TextView) findViewById(R.id.sto_stock_code);
        listView = (StockDetailListView) findViewById(R.id.sto_listview);

        //设置顶部指示器 公告 新闻 F10
        indicator.setType(1);
        // The tab positions 0, 1 and 2 passed to onselect follow this order.
        indicator.setTitles(Arrays.asList("公告", "新闻", "F10"));
        //设置 股票名称和代码 文本
        sto_stock_name.setText(stockModel.getStockName());
        sto_stock_code.setText("(" + stockModel.getStockCode() + ")");
        //设置 右侧按钮 股票收藏的状态
        initStockCollectState();
        adapter = new StockDetailsAdapter(this, stockModel, new ArrayList<Model>());
        listView.setAdapter(adapter);
        //将listview对象传入 修改adapter相应的ListView内的控件
        adapter.setListView(listView);
    }

    @Override
    protected void initListener() {
        //左button监听
        sto_left_button.setOnClickListener(clickListener);
        //标签点击监听
        indicator.setOnItemSelectListener(new LineIndicator.OnItemSelectListener() {
            @Override
            public void onselect(int pos) {
                // selectPos is static, so the choice is shared by every StockDetailsAdapter
                // instance; notifyDataSetChanged redraws the rows for the new tab.
                StockDetailsAdapter.selectPos = pos;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While row 0 or 1 is the first visible row, the floating indicator and its line
                // stay hidden. Once row 2 or a later row is first, they appear, and the indicator
                // is synced to selectPos so it shows the tab last chosen.
                if (firstVisibleItem == 0 || 1 == firstVisibleItem) {
                    indicator.setVisibility(View.GONE);
                    float_line.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    //已滑出界面
                    float_line.setVisibility(View.VISIBLE);
                    indicator.setSelect(StockDetailsAdapter.selectPos);
                }
            }
        });
    }

    @Override
    protected void initIntent() {
        stockModel = (StockModel) getIntent().getSerializableExtra("send_activity");
    }

    @Override
    protected boolean isPushAct() {
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sto_left_button:
                    // Goes back through mApp.backToMain and then closes this screen.
                    mApp.backToMain();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 收藏 or 取消收藏股票
     *
     * @param scode 股票代码
     * @param st    类型 1 股票
     * @param op    1 取消收藏 2 收藏
     */
    private void collectStock(final String scode, final int st, final int op) {
        //判断用户是否登录
        if (!mApp.IsLogin()) {
            // When not logged in, only a toast is shown and no request is sent.
            ToastUtils.showToast(getResources().getString(R.string.pls_login_in));
        } else {
            mApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor; the reply, which may be null, returns to the handler
                    // as MESSAGE.
                    Model model = Api.collectStock(scode, st, op, getApplicationContext());
                    Message message = Message.obtain();
                    message.what = MESSAGE;
                    message.obj = model;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 初始化股票收藏状态：已收藏，未收藏
     */
    private void initStockCollectState() {
        final String stock_code = stockModel.getStockCode();
        if (mApp.IsLogin()) {
            // Logged-in users are checked against my_stock_table and guests against
            // no_log_stock_table; the icon shows cancle_add when the stock is collected.
            isCollected = operateMyStockTable.stockIsCollected(stock_code, "my_stock_table");
        } else {
            isCollected = operateMyStockTable.stockIsCollected(stock_code, "no_log_stock_table");
        }
        sto_right_button.setImageResource(isCollected ? R.mipmap.cancle_add : R.mipmap.add);
        //监听
        sto_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in: op 1 removes and op 2 adds, and isCollected changes only when the
                // server's answer arrives in the handler.
                if (mApp.IsLogin()) {
                    if (isCollected) {
                        collectStock(stock_code, 1, 1);
                    } else {
                        collectStock(stock_code, 1, 2);
                    }
                } else {
                    if (isCollected) { //取消收藏
                        // Guest: the local table, isCollected and the icon change immediately,
                        // with a toast naming the new state.
                        operateMyStockTable.deleteMyStock(stockModel, "no_log_stock_table");
                        isCollected = false;
                    } else { //收藏
                        operateMyStockTable.addMyStock(stockModel, "no_log_stock_table");
                        isCollected = true;
                    }
                    //显示当前状态
                    ToastUtils.showToast(isCollected ? R.string.stock_collect :
                            R.string.stock_discollect);
                    sto_right_button.setImageResource(isCollected ? R.mipmap.cancle_add : R.mipmap.add);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    Model model = (Model) msg.obj;
                    // For a null reply isCollected still holds the pre-click state, so true means
                    // a removal failed and false means an add failed, and that picks the toast.
                    if (model != null) {
                        int status = model.getStatus();
                        // Status 1 flips isCollected and mirrors the change into my_stock_table;
                        // any other status leaves the state and icon alone but still shows the
                        // server's message.
                        if (status == 1) {
                            if (isCollected) { //已经收藏了
                                isCollected = false;
                                //取消收藏
                                operateMyStockTable.deleteMyStock(stockModel, "my_stock_table");
                            } else { //未收藏
                                isCollected = true;
                                //将本股票信息添加到我的关注中
                                operateMyStockTable.addMyStock(stockModel, "my_stock_table");
                            }
                            //设置当前状态
                            sto_right_button.setImageResource(isCollected ? R.mipmap.cancle_add : R.mipmap.add);
                        }
                        ToastUtils.showToast(model.getMsg());
                    } else {
                        //显示失败
                        ToastUtils.showToast(isCollected ? R.string.stock_faileddiscollect :
                                R.string.stock_failedcollect);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destory();
    }
}
