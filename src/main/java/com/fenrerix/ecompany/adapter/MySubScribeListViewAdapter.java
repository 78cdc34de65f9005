/*
 * Shows the user's subscribed stock news as rows of title, audit time and first tag, and each row
 * opens the article reader. Pages come from Api.mySubscribeStockNews: a full refresh asks for 10
 * from 0, a header refresh asks for the given count from 0, and a footer load asks for count items
 * after the given item's news id. Binding casts every item to ArticleModel, so each loaded list
 * must hold only such models.
 */
package com.fenrerix.ecompany.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.TagModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅列表adapter
 * */
public class MySubScribeListViewAdapter extends MyBaseAdapter {
    /**
     * Serves both as the API context and as the context that starts the reader.
     */
    private BaseActivity activity;
    static class ViewHolder {
        TextView sub_tag;
        TextView sub_stock_name;
        TextView sub_time;
    }
    private final int MESSAGE_1 = 1;

    public MySubScribeListViewAdapter(BaseActivity activity,List<Model> list) {
        super(activity,list);
        this.activity = activity;
    }

    @Override
    public List<Model> refreshNew() {
        List<Model> list = new ArrayList<Model>();
        list = Api.mySubscribeStockNews(0, 10, activity);
        return list;
    }
    
    @Override
    public List<Model> refreshHeader(Model item,int count) {
        List<Model> list = new ArrayList<Model>();
        // Pull-to-refresh reloads from 0 with the caller's count rather than the fixed 10 used by
        // refreshNew.
        list = Api.mySubscribeStockNews(0, count, activity);
        return list;
    }
    
    @Override
    public void addHeadList(List<Model> list) {
    	// 在列表头部添加数据
    	super.addHeadListWay2(list);
    }
    
    @Override
    public List<Model> refreshFooter(Model item,int count) {
        List<Model> list = new ArrayList<Model>();
        // The cursor is the news id of the passed item, which must be an ArticleModel.
        list = Api.mySubscribeStockNews(((ArticleModel)item).getNews_id(), count, activity);
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_sub_list_item, null);
            holder.sub_tag = (TextView) convertView.findViewById(R.id.sub_tag);
            holder.sub_stock_name = (TextView) convertView.findViewById(R.id.sub_stock_name);
            holder.sub_time = (TextView) convertView.findViewById(R.id.sub_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final ArticleModel model = (ArticleModel) getItem(position);
        holder.sub_stock_name.setText(model.getTitle());
        holder.sub_time.setText(DateUtil.stamp2humanDate(model.getAudit_time()));
        List<Model> tags = model.getNews_tag();
        // Only the first tag is shown; with no tags the view is made INVISIBLE rather than GONE,
        // so it keeps its space and the row layout does not shift.
        if(tags != null && tags.size() > 0){
            holder.sub_tag.setVisibility(View.VISIBLE);
            holder.sub_tag.setText(((TagModel)tags.get(0)).getTitle());
        }else{
            holder.sub_tag.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind so a recycled row opens the article now at its
        // position, sending its news id with whatPage set to 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SendData data = new SendData();
                data.setNewsID(model.getNews_id());
                data.setWhatPage(0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("send_activity", data);
                MyApplication.startActivity(activity, ReadArticle.class, bundle);
            }
        });
        return convertView;
    }

}
