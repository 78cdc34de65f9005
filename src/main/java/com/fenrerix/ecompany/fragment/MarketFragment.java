/*
 * Shows a market page: three index header panels above a drag-sortable list of the user's saved
 * stocks, with pull-to-refresh. Each load, from onStart, onRefresh or autoRefresh, runs getData
 * for the indices and getMyStock for the saved list. The network calls run on the application
 * executor and post MESSAGE_1 and MESSAGE_3 to the handler, which fills the headers and the list
 * on the thread that created the fragment. The indexLoaded and myStockLoaded flags let the handler
 * close the loading dialog and stop the refresh spinner only after both parts finish. Saved stocks
 * come from OperateMyStockTable, and the public sortMyStock, deleteMyStock and alterPushState
 * methods write changes back to it.
 */
package com.fenrerix.ecompany.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.CompositeIndexDetail;
import com.fenrerix.ecompany.activity.PersonalCenter;
import com.fenrerix.ecompany.activity.SearchStocks;
import com.fenrerix.ecompany.adapter.MarketRecyclerViewAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.StockPriceModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;
import com.fenrerix.ecompany.widget.itemHelper.OnStartDragListener;
import com.fenrerix.ecompany.widget.itemHelper.SimpleItemTouchHelperCallback;
import com.fenrerix.ecompany.widget.swipemenurecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment implements OnStartDragListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Message codes for the handler: 1 carries index data and 3 the saved-stock prices. Code 2 has
     * no handling.
     */
    private static final int MESSAGE_1 = 1;
    private static final int MESSAGE_2 = 2;
    private static final int MESSAGE_3 = 3;
    private ImageButton left_button;
    private ImageButton right_button;
    private SwipeMenuRecyclerView market_stock_recycler;
    private SwipeToLoadLayout swipeToLoadLayout;
    private MarketRecyclerViewAdapter adapter;
    private List<Model> mList;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout market_defaut_layout;
    private TextView default_add;
    private View tag_stock;
    private LoadingDialog dialog;
    private View in1;
    private View in2;
    private View in3;
    /**
     * Header panels in the order in1, in2, in3. The handler writes the i-th index result to
     * views[i].
     */
    private View[] views = new View[3];
    public OperateMyStockTable operateMyStockTable;
    /**
     * Starts true so startAnim does nothing before onStart. onStart clears it, and the first stock
     * result after that plays the list animation once and sets it again.
     */
    private boolean hasStarted = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setPageName("行情页面");
        operateMyStockTable = new OperateMyStockTable(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Clearing the flag here makes each start replay the list animation with its next stock
        // data. onRefresh and autoRefresh leave the flag set, so they do not animate.
        hasStarted = false;
        getData();
        getMyStock();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView(View v) {

        // Shown while the view is built. The handler dismisses it once indexLoaded and
        // myStockLoaded are both set.
        dialog = new LoadingDialog(getActivity(), "加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        left_button = (ImageButton) v.findViewById(R.id.left_button);
        right_button = (ImageButton) v.findViewById(R.id.right_button);
        default_add = (TextView) v.findViewById(R.id.default_add);
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);

        tag_stock = v.findViewById(R.id.tag_stock);
        market_defaut_layout = (RelativeLayout) v.findViewById(R.id.market_defaut_layout);
        market_stock_recycler = (SwipeMenuRecyclerView) v.findViewById(R.id.swipe_target);
        market_stock_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        market_stock_recycler.addItemDecoration(new VerticalSpaceItemDecoration(getActivity(), R.drawable.market_recycler_line));
        market_stock_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the first visible row's top is at or below
                // the list's top edge. For example, a top of -40 after scrolling down disables it,
                // and an empty list counts as 0 and keeps it enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeToLoadLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        initHeader(v);
        mList = new ArrayList<>();
        adapter = new MarketRecyclerViewAdapter(getActivity(), mList, this , right_button);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // The helper is kept in itemTouchHelper so onStartDrag can start drags on it later.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(market_stock_recycler);

        market_stock_recycler.setAdapter(adapter);

    }

    private void startAnim() {
        if (!hasStarted && getContext()!=null) {
            Animation controlAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gf_flip_horizontal_in);
            LayoutAnimationController controller = new LayoutAnimationController(controlAnimation);
            // Each row starts half of one row animation's duration after the previous one, in list
            // order.
            controller.setDelay(0.5f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

            market_stock_recycler.setLayoutAnimation(controller);
            controller.start();

            hasStarted = true;
        }
    }

    public void autoRefresh() {
        getData();
        getMyStock();
    }

    private void initHeader(View v) {
        in1 = v.findViewById(R.id.in1);
        in2 = v.findViewById(R.id.in2);
        in3 = v.findViewById(R.id.in3);
        views[0] = in1;
        views[1] = in2;
        views[2] = in3;

    }

    private void initHeaderData(View v) {
        if (v != null) {
            // The tag must already hold a StockPriceModel; the handler sets it just before calling
            // this method.
            StockPriceModel model = (StockPriceModel) v.getTag();
            TextView tv_stock_name = (TextView) v.findViewById(R.id.tv_stock_name);
            tv_stock_name.setText(model.getStockName());
            TextView tv_stock_price = (TextView) v.findViewById(R.id.tv_stock_price);
            tv_stock_price.setText(StringUtils.getFormatStringForPrice(model.getNowprice(), ""));
            TextView tv_stock_updown = (TextView) v.findViewById(R.id.tv_stock_updown);
            String change = model.getChange();
            tv_stock_updown.setText(StringUtils.getFormatStringForPrice(change, ""));
            TextView tv_stock_rate = (TextView) v.findViewById(R.id.tv_stock_rate);
            tv_stock_rate.setText(StringUtils.getFormatStringForPrice(model.getRate(), "%"));
            // The sign of change picks the panel color: for example "1.25" gives the up color,
            // "-0.30" the down color and "0" tingpai_color.
            double dChange = Double.parseDouble(change);

            // Colors are read from the activity's resources, so the background is left unchanged
            // when the fragment is not attached.
            if (getActivity() != null) {
                if (dChange > 0) {
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_up_color));
                } else if (dChange < 0) {
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_down_color));
                } else if (dChange == 0) {
                    v.setBackgroundColor(getActivity().getResources().getColor(R.color.tingpai_color));
                }
            }

            // Tapping the panel opens CompositeIndexDetail with this model under the send_activity
            // key. This replaces any listener that was set on the panel before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("send_activity", model);
                    Intent it = new Intent();
                    it.setClass(getContext(), CompositeIndexDetail.class);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Characters 13 to 15 of the default text become a link that opens SearchStocks; the span
        // end 16 is exclusive.
        setClickableSpanForTextView(default_add, clickableSpan, default_add.getText().toString(), 13, 16);

        left_button.setOnClickListener(clickListener);
        right_button.setOnClickListener(clickListener);
        // clickListener has no case for the panel ids, so while this listener is set, a tap on a
        // panel does nothing.
        in1.setOnClickListener(clickListener);
        in2.setOnClickListener(clickListener);
        in3.setOnClickListener(clickListener);
    }

    private ClickableSpan clickableSpan = new ClickableSpan() {
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the underline so the link shows only in the link color set on the view.
            ds.setUnderlineText(false);
        }

        public void onClick(View widget) {
            if ((widget instanceof TextView)) {
                MyApplication.startActivity(getActivity(), SearchStocks.class, null);
            }
        }
    };


    private void setClickableSpanForTextView(TextView tv, ClickableSpan clickableSpan, String text, int start, int end) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        tv.setLinkTextColor(Color.RED);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod turns focusable and clickable on, so they are set back to false after
        // it.
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_button:
                    MyApplication.startActivity(getContext(), PersonalCenter.class, null);
                    break;
                case R.id.right_button:
                    MyApplication.startActivity(getContext(), SearchStocks.class, null);
                    break;
            }
        }
    };

    @Override
    protected void initIntent() {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs itemTouchHelper, which initView creates and attaches to the list.
        itemTouchHelper.startDrag(viewHolder);
    }

    private void getData() {
        mApp.getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the three index codes in one call. The result goes to the
                        // handler even when it is null or empty, so indexLoaded is still set.
                        List<Model> list = Api.getMarketData(getActivity(), getPageName() + "0", "http://stockDetail.service.example", "zhishuData", "http://service.example/ws/StockDetailService", new Object[]{"000001,399001,399006"});
                        final Message msg = Message.obtain();
                        msg.what = MESSAGE_1;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                });


    }

    private void getMyStock() {
        // Logged-in users' stocks are kept in my_stock_table and other users' in
        // no_log_stock_table. sortMyStock and deleteMyStock make the same choice.
        List<Model> model = operateMyStockTable.getMyStockList(mApp.IsLogin() ? "my_stock_table" : "no_log_stock_table");
        StringBuilder sBuilder = new StringBuilder();
        // With no saved stocks, the default page is shown and myStockLoaded is set directly, so the
        // dialog can still close without a stock request.
        if (null != mList && !model.isEmpty()) {
            // Joins the codes with commas and no trailing comma; for example, codes 600000 and
            // 000002 give "600000,000002".
            for (int i = 0; i < model.size(); i++) {
                StockModel bean = (StockModel) model.get(i);
                sBuilder.append(bean.getStockCode());
                if (i != model.size() - 1) {
                    sBuilder.append(",");
                }
            }
            defaultPageShow(false);
            getStockData(sBuilder.toString());
        } else {
            defaultPageShow(true);
            myStockLoaded = true;
        }
    }

    public void sortMyStock(List<Model> list) {
        operateMyStockTable.sortMyStock(list, mApp.IsLogin() ? "my_stock_table" : "no_log_stock_table");
    }

    public void deleteMyStock(StockModel stockModel) {
        operateMyStockTable.deleteMyStock(stockModel, mApp.IsLogin() ? "my_stock_table" : "no_log_stock_table");
    }

    public void alterPushState(StockModel stockModel) {
        operateMyStockTable.myStockNotifySetting(stockModel);
    }

    private void getStockData(final String codeString) {
        mApp.getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        // codeString is the fourth request parameter. A null or empty result still
                        // reaches the handler, so myStockLoaded is set.
                        List<Model> list = Api.getMyStockData(getActivity(), getPageName() + "1", "http://priceCenterIndexData.service.example", "quanqiushichangextend", "http://service.example/ws/priceCenterIndexData", new Object[]{"stcn", "009", "-1", codeString, "secuCode,secuAbbr,nowPrice,change,changeRate,openPrice,tradingDay", "json", "-1", "2", "-1"});
                        final Message msg = Message.obtain();
                        msg.what = MESSAGE_3;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // The swipe layout's spinner is stopped by the handler once both loads report back.
        getData();
        getMyStock();
    }

    /**
     * Completion flags for the current load, read and reset by the handler.
     */
    boolean indexLoaded = false;
    boolean myStockLoaded = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_1) {
                List<Model> list = (List<Model>) msg.obj;
                if (!(list == null || list.isEmpty())) {
                    // Codes and panels are assigned by result position, so results must come in
                    // the requested order and number at most three, one per header panel.
                    String[] indexCodes = new String[]{"002", "001", "001"};
                    for (int i = 0; i < list.size(); i++) {
                        StockPriceModel model = (StockPriceModel) list.get(i);
                        model.setIndexCode(indexCodes[i]);
                        views[i].setTag(model);
                        initHeaderData(views[i]);
                    }
                }


                indexLoaded = true;
            } else if (msg.what == MESSAGE_2) {

            } else if (msg.what == MESSAGE_3) {
                List<Model> list = (List<Model>) msg.obj;
                // A null or empty result leaves the previous list in place but still counts as
                // loaded.
                if (!(list == null || list.isEmpty())) {
                    mList.clear();
                    for (Model model : list) {
                        mList.add(model);
                    }

                }
                adapter.notifyDataSetChanged();
                // Plays the row animation only on the first stock result after onStart.
                if (!hasStarted) {
                    startAnim();
                }
                myStockLoaded = true;

            }
            // Both the index header and the stock list have loaded
            if (indexLoaded && myStockLoaded) {
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }

                // Resetting both flags makes the next refresh wait for both parts again.
                indexLoaded = false;
                myStockLoaded = false;
                swipeToLoadLayout.setRefreshing(false);
            }
        }
    };

    public void defaultPageShow(boolean show) {
        // true shows the add-stock placeholder and hides the list and tag_stock; false does the
        // reverse.
        if (show) {
            tag_stock.setVisibility(View.GONE);
            market_stock_recycler.setVisibility(View.GONE);
            market_defaut_layout.setVisibility(View.VISIBLE);
        } else {
            market_defaut_layout.setVisibility(View.GONE);
            market_stock_recycler.setVisibility(View.VISIBLE);
            tag_stock.setVisibility(View.VISIBLE);
        }
    }

    static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDrawable;

        public VerticalSpaceItemDecoration(Context context, int resId) {
            mDrawable = context.getResources().getDrawable(resId);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves space below each row equal to the divider's intrinsic height, which
            // onDrawOver then fills.
            outRect.set(0,0,0,mDrawable.getIntrinsicHeight());
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            // Dividers are inset 30 px on each side; with width 1080 and no padding they span x 30
            // to 1050. Each runs from the row's bottom plus its bottom margin down by the drawable
            // height.
            int pW = 30;
            final int left = parent.getPaddingLeft() + pW;
            final int right = parent.getWidth() - parent.getPaddingRight() - pW;

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDrawable.getIntrinsicHeight();
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }
        }

    }
}
