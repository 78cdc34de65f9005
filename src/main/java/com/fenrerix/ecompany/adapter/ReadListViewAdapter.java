/*
 * Feeds the reading list, whose first row is a header carousel and whose other rows are articles.
 * getRead fetches one ReadModel for the fragment's page name and a max id. On refresh the model
 * itself goes to position 0 and its news list follows; on paging only the news are returned. The
 * header row binds the model's application slides to a MyADView, and body rows show title, audit
 * time and first attachment. The max id of the last non-empty page is kept in p and used as the
 * next footer cursor.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.fragment.ReadFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.ArticleModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.ReadModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.widget.ad.MyADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页面的ListView adapter
 * */
public class ReadListViewAdapter extends MyBaseAdapter {
    static class ViewHolder {
        TextView read_title;
        ImageView read_pic;
        TextView read_time;
        MyADView my_ad;
    }

    private ReadFragment fragment;
    private Context context;

    /**
     * The fragment must be a ReadFragment, since its page name selects the list; any other
     * BaseFragment fails this cast.
     */
    public ReadListViewAdapter(BaseFragment fragment, List<Model> list, Context context) {
        super(fragment, list);
        this.context = context;
        this.fragment = (ReadFragment) fragment;
    }

    private static final int TYPE_FIRST = 0;

    private static final int TYPE_BODY = 1;
    
    
    private static final int TYPE_COUNT = 2;

 

    @Override
    public List<Model> refreshNew() {
        // Full refresh and pull-to-refresh both restart from id 0 with the header model, ignoring
        // item and count.
        return getRead(0, true);
    }

    @Override
    public List<Model> refreshHeader(Model item,int count) {
        return getRead(0, true);
    }

    @Override
    public List<Model> refreshFooter(Model item,int count) {
        // p holds the max id of the last page that returned articles. Passing withHeader false
        // keeps the header model out, because any item past position 0 is bound as TYPE_BODY and
        // cast to ArticleModel.
        return getRead(p, false);
    }

    @Override
    public void addHeadList(List<Model> list) {
        super.addHeadListWay2(list);
    }

    private List<Model> getRead(int max_id, boolean withHeader) {
        List<Model> list = new ArrayList<Model>();

        // A null result yields an empty list and leaves p unchanged.
        ReadModel model = (ReadModel) Api.getReadArticleList(fragment.getPageName(),
                context, max_id);
        if (model != null) {
            List<Model> news = model.getNews_list();
            if (withHeader) {
                list.add(model);
            }
            if (news != null && !news.isEmpty()) {
                list.addAll(news);
                // p moves only when the page has articles. Example: a refresh returning a model
                // with 10 news gives a list of 11 with the header at 0 and sets p to that model's
                // max id; an empty page keeps the old p, so the next footer load asks with the
                // same cursor.
                this.p = model.getMax_id();
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The type is worked out first so a new view gets the matching layout; a recycled view
        // comes from the ListView's pool for the same type and carries its holder as its tag.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initConvertView(type, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bundleDataToView(position, holder, type);

        return convertView;
    }

    /**
     * 把内容设置给控件
     * @param type item的类型
     * @param holder ViewHolder
     * @param position item的position
     * */
    private void bundleDataToView(int position, ViewHolder holder, int type) {
    	// 绑定数据
        if (type == TYPE_FIRST) {
            // The header always reads item 0, which is the only position reported as TYPE_FIRST.
            ReadModel model = (ReadModel) mList.get(0);
            List<Model> list = model.getApplication_slide();
            // Carousel setup errors are caught and printed so a bad slide list does not stop the
            // row from being returned.
            try {
                holder.my_ad.setTransformerDelay(2000);
                holder.my_ad.setTransformDuration(500);
                holder.my_ad.setData(list);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (type == TYPE_BODY) {
            ArticleModel model = (ArticleModel) mList.get(position);
            holder.read_title.setText(model.getTitle());
            holder.read_time.setText(DateUtil.stamp2humanDate(model.getAudit_time()));
            List<String> pics = model.getAttach();
            if(pics!=null && !pics.isEmpty()){
            	mApp.displayImage(pics.get(0), holder.read_pic);
            }else {
            	// Passing null clears the recycled row's picture when the article has no
            	// attachment.
            	mApp.displayImage(null, holder.read_pic);
			}
        }
    }

    /**
     * 根据不同的type初始化不同的控件
     * @param type item的类型
     * @param holder ViewHolder 控件
     * @return view 初始化好的view
     * */
    private View initConvertView(int type, ViewHolder holder) {
        View convertView = null;
        if (type == TYPE_FIRST) {
            convertView = mInflater.inflate(
                    R.layout.myad_layout, null);
            holder.my_ad = (MyADView) convertView.findViewById(R.id.my_ad);
        } else if (type == TYPE_BODY) {
            convertView = mInflater.inflate(
                    R.layout.read_listview_body_layout, null);
            holder.read_pic = (ImageView) convertView.findViewById(R.id.read_pic);
            holder.read_title = (TextView) convertView
                    .findViewById(R.id.read_title);
            holder.read_time = (TextView) convertView.findViewById(R.id.read_time);

        }
        // Both branches tag the view with its holder, which getView reads back on reuse.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is treated as the header, which matches the data only when the first item is
        // the ReadModel added by a refresh; footer pages only add body rows.
        return position == 0 ? TYPE_FIRST : TYPE_BODY;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

}
