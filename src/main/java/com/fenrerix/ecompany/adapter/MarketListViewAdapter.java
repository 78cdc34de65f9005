/*
 * Shows stock rows, each with its name, code, price and change rate, the rate colored by its sign.
 * refreshNew builds a fixed list of MarketModel entries locally rather than calling the network,
 * and the header and footer refreshes return empty lists. getView reuses a ViewHolder from the
 * recycled view's tag and fills it from the model at that position.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.MarketModel;
import com.fenrerix.ecompany.model.Model;

import java.util.ArrayList;
import java.util.List;

public class MarketListViewAdapter extends MyBaseAdapter {

    private Context context;
    private BaseFragment fragment;

    public MarketListViewAdapter(BaseFragment fragment, List<Model> list, Context context) {
        super(fragment, list);
        this.context = context;
        this.fragment=fragment;

    }

    @Override
    public List<Model> refreshNew() {
        // Builds 10 rows: five copies of a first stock, three of a second and two of a third.
        List<Model> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MarketModel marketModel = new MarketModel();
            marketModel.setStockCode("000045");
            marketModel.setStockName("长江一号");
            marketModel.setStockPrice("19.34");
            marketModel.setStockRate("-1.5%");
            list.add(marketModel);
        }
        for (int i = 0; i < 3; i++) {
            MarketModel marketModel = new MarketModel();
            marketModel.setStockCode("004548");
            marketModel.setStockName("河北钢铁");
            marketModel.setStockPrice("40.01");
            marketModel.setStockRate("00.00%");
            list.add(marketModel);
        }
        for (int i = 0; i < 2; i++) {
            MarketModel marketModel = new MarketModel();
            marketModel.setStockCode("003046");
            marketModel.setStockName("黄河大曲");
            marketModel.setStockPrice("20.00");
            marketModel.setStockRate("+4.6%");
            list.add(marketModel);
        }
        return list;
    }

    /**
     * Both paging directions return an empty list, so they add no rows.
     */
    @Override
    public List<Model> refreshHeader(Model item, int pager) {
        return new ArrayList<>();
    }

    @Override
    public List<Model> refreshFooter(Model item, int pager) {
        return new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.market_listview_second_layout, null);
            holder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
            holder.tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);
            holder.tv_stock_price = (TextView) convertView.findViewById(R.id.tv_stock_price);
            holder.tv_stock_rate= (TextView) convertView.findViewById(R.id.tv_stock_rate);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the recycled row showing whatever it held before.
        MarketModel marketModel = (MarketModel) mList.get(position);
        if (marketModel != null) {
            holder.tv_stock_name.setText(marketModel.getStockName());
            holder.tv_stock_code.setText(marketModel.getStockCode());
            holder.tv_stock_price.setText(marketModel.getStockPrice());
            String rate = marketModel.getStockRate();
            // The leading character picks the color: "+4.6%" shows red, "-1.5%" green, and
            // "00.00%", with neither sign, the neutral stock-rate color.
            if (rate.startsWith("+")) {
                holder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.red_ff0000));
            } else if (rate.startsWith("-")) {
                holder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.green_00ff00));
            } else {
                holder.tv_stock_rate.setTextColor(context.getResources().getColor(R.color.stockrate_text_color));
            }
            holder.tv_stock_rate.setText(rate);
        }
        return convertView;
    }
    /**
     * Holds the four text views looked up once per inflated row.
     */
    public static class ViewHolder {
        TextView tv_stock_name;
        TextView tv_stock_code;
        TextView tv_stock_price;
        TextView tv_stock_rate;
    }
}
