/*
 * Lists the articles of one information channel, chosen by the intelligence id in the SendData
 * passed in at construction. Every load goes through getPayList to Api.getIntelliNewsList, with
 * max_id 0 for a fresh load or pull at the head and the last loaded item's max_id for the next
 * page. getView shows each ArticleDetailModel's title, audit time and first image.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.InformationList;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.model.ArticleDetailModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;

import java.util.List;

/**
 *  栏目资讯列表 Adapter
 */
public class InformationListViewAdapter extends MyBaseAdapter {

    private Context context;
    private InformationList activity;
    private SendData sendData;

    public InformationListViewAdapter(BaseActivity activity, List<Model> list,Context context,SendData sendData) {
        super(activity, list);
        this.context = context;
        // Cast to InformationList, which supplies the page name for the request.
        this.activity = (InformationList) activity;
        this.sendData = sendData;

    }

    @Override
    public List<Model> refreshNew() {
        // Both a fresh load and a pull at the head restart from max_id 0.
        List<Model> list = getPayList(0);

        return list;
    }

    @Override
    public List<Model> refreshHeader(Model item, int pager) {
        List<Model> list = getPayList(0);

        return list;
    }

    @Override
    public List<Model> refreshFooter(Model item, int pager) {
    	// Returns null when nothing has been loaded yet, since there is no last item to continue
    	// from.
    	if (mList == null || mList.isEmpty())
    		return null;
        // The next page starts from the max_id of the last loaded item; its item and pager
        // arguments are ignored.
        List<Model> list = getPayList(mList.get(mList.size() -1).getMax_id());

        return list;
    }

    private List<Model> getPayList(int max_id) {

        // The channel is fixed by the SendData given at construction.
        List<Model> list = Api.getIntelliNewsList(activity.getPageName(),context, sendData.getIntelligenceID(),max_id);

        return list;
    }

    static class ViewHolder {
        ImageView read_pic;
        TextView read_title;
        TextView read_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.read_listview_body_layout, null);
            holder.read_pic = (ImageView)convertView.findViewById(R.id.read_pic);
            holder.read_title = (TextView)convertView.findViewById(R.id.read_title);
            holder.read_time = (TextView) convertView.findViewById(R.id.read_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleDetailModel model = (ArticleDetailModel)mList.get(position);
        holder.read_title.setText(model.getTitle());
        holder.read_time.setText(DateUtil.stamp2humanDate(model.getAudit_time()));
        List<String> imgs = model.getAttach();
        // When attach is null or empty, the empty string is passed instead of an image path.
        String img = "";
        if(imgs!=null && !imgs.isEmpty()){
           img = imgs.get(0);
        }
        mApp.displayImage(img,
        		holder.read_pic);

        return convertView;

    }

    @Override
    public void addHeadList(List<Model> list) {
        super.addHeadListWay2(list);
    }

}
