/*
 * Shows the user's saved stocks as swipeable, draggable rows and lets the user open, reorder or
 * delete them. Binding fills each row from a StockModel, and the rate is coloured by its sign. A
 * row's delete button records that row's index in the position field and opens one shared
 * confirmation popup. The popup's OK button passes that index to onItemDismiss. When the user is
 * logged in, removal waits for a background request, and its MyHandler removes the row on the main
 * thread. Otherwise the row is removed at once. Dragging swaps rows and hands the reordered list
 * to the fragment.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.MarketFragment;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.itemHelper.ItemTouchHelperAdapter;
import com.fenrerix.ecompany.widget.itemHelper.ItemTouchHelperViewHolder;
import com.fenrerix.ecompany.widget.swipemenurecyclerview.SwipeMenuLayout;

import java.util.Collections;
import java.util.List;

public class MarketRecyclerViewAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
    private Context context;
    private List<Model> list;
    private PopupWindow popupWindow;
    private TextView pop_ok;
    private TextView pop_cancle;
    /**
     * Index of the row whose delete button was pressed last. The popup's OK button reads it later.
     */
    private int position;
    private MyApplication mApp;
    /**
     * Replaced on each logged-in removal, so each request carries its own row index and stock
     * code.
     */
    private Handler handler;
    private final static int MESSAGE_4 = 4;    // 收藏/取消
    private MarketFragment fragment;
    private ImageButton right_button;

    public MarketRecyclerViewAdapter(Context context, List<Model> list, MarketFragment fragment, ImageButton right_button) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        this.right_button = right_button;
        // The fragment must already be attached to an activity, because its activity is
        // dereferenced here and again whenever the window alpha changes.
        mApp = (MyApplication) fragment.getActivity().getApplication();

        // A single popup is built once and reused for every row's delete confirmation.
        initPopWindow();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.market_recycler_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        {
            // A recycled row may still have its swipe menu open from the item it showed before, so
            // the menu is closed before new data is bound.
            View itemView = myHolder.itemView;
            if (itemView instanceof SwipeMenuLayout) {
                SwipeMenuLayout sml = (SwipeMenuLayout) itemView;
                if (sml.isMenuOpen()) {
                    sml.smoothCloseRightMenu();
                }
            }
        }
        final StockModel model = (StockModel) list.get(position);
        myHolder.tv_stock_name.setText(model.getStockName());
        myHolder.tv_stock_code.setText(model.getStockCode());
        String nowPrice = model.getNowPrice();
        myHolder.tv_stock_price.setText(StringUtils.getFormatStringForPrice(nowPrice, ""));
        String rate = model.getRate();
        // The rate must be a numeric string, since parseDouble throws on null or unparsable text.
        // For example, "1.5" is coloured up, "-0.3" down and "0" with the suspended colour.
        double dRate = Double.parseDouble(rate);
        if (dRate > 0) {
            myHolder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.bg_up_color));
        } else if (dRate < 0) {
            myHolder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.bg_down_color));
        } else if (dRate == 0) {
            myHolder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.tingpai_color));
        }
        myHolder.tv_stock_rate.setText(StringUtils.getFormatStringForPrice(rate, "%"));

        {
            // Views are recycled, so each listener is attached only once per holder. The listeners
            // therefore read the row from the holder's current position or from the view tag,
            // never from the bound position.
            if (!myHolder.delete.hasOnClickListeners()) {
                myHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPop(right_button);
                        // The position is set after the popup opens, but it is only read when OK
                        // is tapped, so it is already in place by then.
                        MarketRecyclerViewAdapter.this.position = holder.getLayoutPosition();
                    }
                });
            }
        }
        {
            if (!myHolder.notify.hasOnClickListeners()) {
                myHolder.notify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "通知", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // The tag is refreshed on every bind, so the listener attached only once still opens
        // whichever stock the row now shows.
        myHolder.smContentView.setTag(model);
        {
            if (!myHolder.smContentView.hasOnClickListeners()) {
                myHolder.smContentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stock is taken from the tag rather than captured, so the detail
                        // screen receives the current row's model.
                        StockModel model1 = (StockModel) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("send_activity", model1);
                        Intent it = new Intent();
                        it.setClass(context, StockDetailActivity.class);
                        it.putExtras(bundle);
                        context.startActivity(it);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the backing list. The fragment is then given the new order, and
        // the move is always accepted.
        Collections.swap(list, fromPosition, toPosition);
        fragment.sortMyStock(list);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        StockModel stockModel = (StockModel) list.get(position);
        // Logged-in removal is confirmed by the server first, while logged-out removal only
        // touches local storage and the list.
        if (mApp.IsLogin()) {
            // The handler is created before collectStock, which captures it, so the reply is tied
            // to this row's index and code.
            handler = new MyHandler(position, stockModel.getStockCode());
            collectStock(stockModel.getStockCode(), 1, 1);
        } else {
            fragment.deleteMyStock(stockModel);
            list.remove(position);
            if (list == null || list.size() == 0) {
                // When the last stock has been removed, the fragment shows its empty page.
                fragment.defaultPageShow(true);
            }
            notifyItemRemoved(position);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private Button delete;
        private Button notify;
        TextView tv_stock_name;
        TextView tv_stock_code;
        TextView tv_stock_price;
        TextView tv_stock_rate;
        LinearLayout smContentView;

        public MyHolder(View itemView) {
            super(itemView);
            delete = (Button) itemView.findViewById(R.id.delete);
            notify = (Button) itemView.findViewById(R.id.notify);
            tv_stock_name = (TextView) itemView.findViewById(R.id.tv_stock_name);
            tv_stock_code = (TextView) itemView.findViewById(R.id.tv_stock_code);
            tv_stock_price = (TextView) itemView.findViewById(R.id.tv_stock_price);
            tv_stock_rate = (TextView) itemView.findViewById(R.id.tv_stock_rate);
            smContentView = (LinearLayout) itemView.findViewById(R.id.smContentView);
        }

        @Override
        public void onItemSelected() {
           // Marks the row grey while it is being dragged.
           itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }

    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.delete_mystock_popupwindow, null);
        int width = UIUtil.getWindowWidth(context);
        int height = UIUtil.getWindowHeight(context);
        // The popup is sized from the window. For example, a 1080 by 1920 window gives a 777 by
        // 288 pixel popup, because (int) truncates 777.6.
        popupWindow = new PopupWindow(view, (int) (width * 0.72), (int) (height * 0.15));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Full opacity is restored however the popup closes, whether by OK, by cancel or
                // by other dismissal.
                setWindowAlpha(1.0f);
            }
        });
        pop_ok = (TextView) view.findViewById(R.id.pop_ok);
        pop_cancle = (TextView) view.findViewById(R.id.pop_cancle);
        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row recorded by the last delete-button click.
                MarketRecyclerViewAdapter.this.onItemDismiss(position);
                popupWindow.dismiss();
            }
        });
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void showPop(View parent) {
        // The vertical offset scales with screen height. Because the multiplication happens before
        // the integer division, a 1334-pixel window gives 235 and a 1920-pixel window gives
        // 451200/1334 = 338. This raises the popup above centre.
        int offY = UIUtil.getWindowHeight(context) * 235 / 1334;
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, -offY);
        // Dims the activity window while the popup is showing. The dismiss listener undoes this.
        setWindowAlpha(0.8f);
        // Focusable and outside-touch are set after the popup is shown, so update() is needed to
        // apply them.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        fragment.getActivity().getWindow().setAttributes(params);
    }


    // 收藏/取消收藏
    public void collectStock(final String code, final int type, final int is_cancel) {
        // The request runs off the calling thread. Its result is posted to the handler, which must
        // be set before this is called; a later removal's handler does not take it.
        final Handler resultHandler = handler;
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an executor thread. A null result is treated by the handler as a failed
                // request.
                Model model = Api.collectStock(code, type, is_cancel, context);
                // Obtained from the message pool, and delivered on the thread whose looper the
                // handler was created on.
                Message message = Message.obtain();
                message.what = MESSAGE_4;
                message.obj = model;
                resultHandler.sendMessage(message);
            }
        });
    }

    private class MyHandler extends Handler {
        private int position;
        private String stockCode;

        public MyHandler(int position, String stockCode) {
            this.position = position;
            this.stockCode = stockCode;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with the collect/cancel code are handled, and others are ignored.
            if (msg.what == MESSAGE_4) {
                Model model = (Model) msg.obj;
                if (model != null) {
                    int status = model.getStatus();
                    // Only status 1 removes the row. The server's message is shown as a toast
                    // whatever the status.
                    if (status == 1) {
                        // The row is found again by its code, since earlier removals or a drag
                        // may have moved it.
                        for (int i = 0; i < list.size(); i++) {
                            if (stockCode.equals(((StockModel) list.get(i)).getStockCode())) {
                                position = i;
                            }
                        }
                        // The stored record is looked up by code in the my_stock_table table and
                        // passed to the fragment for deletion.
                        StockModel stockModel = (StockModel) fragment.operateMyStockTable.getStockByAllStock(stockCode, "my_stock_table");
                        fragment.deleteMyStock(stockModel);
                        // If the code is no longer in the list, the index captured when the
                        // handler was created is used unchanged.
                        list.remove(position);
                        if (list == null || list.size() == 0) {
                            fragment.defaultPageShow(true);
                        }
                        notifyItemRemoved(position);
                    }
                    ToastUtils.showToast(model.getMsg());
                } else {
                    // A null reply means the request failed, so a generic failure toast is shown
                    // and the list is left as it is.
                    ToastUtils.showToast(R.string.stock_faileddiscollect);
                }
            }
        }
    }
}
