/*
 * Backs the personal activity lists with one of three row layouts chosen once by the constructor's
 * type. Watched and joined activities share a row with cover, title, time, status badge and a
 * toggle button, while intent rows show a survey company, time and review state. Pages come from
 * Api.getMyMoveList with a type string matched to the adapter type, starting at id 0 and
 * continuing from an item's max id. getView stores the current row's ViewHolder in a field before
 * binding, and every binding helper writes through that field. Toggle clicks run requests on the
 * application executor and hand results to a Handler that edits the item and refreshes the list.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.JoinMove;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.ResearchIntention;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.MyJoinedFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.ResearchModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMoveAdapter extends MyBaseAdapter
{
    /**
     * Row kinds chosen at construction. getData, refreshFooter, initConvertview and bindDataToView
     * each branch only on the first three; TYPE_ALL has no case there.
     */
    public static final int TYPE_WATCHED = 0;

    public static final int TYPE_JOINED = 1;

    public static final int TYPE_INTENT = 2;

    public static final int TYPE_ALL = 3;

    static class ViewHolder
    {
        /** 活动图片 */
        ImageView move_img;

        /** 活动标题 */
        TextView move_title;

        /** 活动时间 */
        TextView move_time;

        /** 活动状态 */
        TextView move_state;

        /** 关注和取消关注按钮 */
        TextView move_siwtch;

        /** 调研单位 */
        TextView intent_name;

        /** 调研时间 */
        TextView intent_time;

        /** 调研状态 */
        TextView intent_state;
    }

    /**
     * Fixed for the adapter's lifetime; it selects the API type string, the row layout and the
     * binding branch, and is also the view type of every row.
     */
    private int type;

    private Context context;

    /**
     * Used to start the join screen and, on the joined list, cast to MyJoinedFragment for the
     * cancel prompt, so a joined adapter needs that fragment.
     */
    private BaseFragment fragment;

    /**
     * Holder of the row being bound right now. getView assigns it before binding, and the binding
     * helpers read this field instead of taking a parameter, so binding has to follow that
     * assignment and stay on one thread.
     */
    private ViewHolder holder;

    public MyMoveAdapter(Context context, BaseFragment fragment, int type,
            List<Model> list)
    {
        super(fragment, list);
        this.fragment = fragment;
        this.context = context;
        this.type = type;
    }

    @Override
    public List<Model> refreshNew()
    {
        // Full refresh and pull-to-refresh both reload the first page from id 0, ignoring item and
        // count.
        return getData();
    }

    @Override
    public List<Model> refreshHeader(Model item, int count)
    {
        return getData();
    }

    private List<Model> getData()
    {
        // For a type with no case, such as TYPE_ALL, this returns null.
        List<Model> list = null;
        switch (type)
        {
            case TYPE_WATCHED:
                list = Api.getMyMoveList(context, "guanzhu", 0);
                break;
            case TYPE_JOINED:
                list = Api.getMyMoveList(context, "baoming", 0);
                break;
            case TYPE_INTENT:
                list = Api.getMyMoveList(context, "diaoyan", 0);
                break;
        }
        return list;
    }

    @Override
    public List<Model> refreshFooter(Model item, int count)
    {
        List<Model> list = new ArrayList<Model>();
        String apiType = "";
        switch (type)
        {
            case TYPE_WATCHED:
                apiType = "guanzhu";
                break;
            case TYPE_JOINED:
                apiType = "baoming";
                break;
            case TYPE_INTENT:
                apiType = "diaoyan";
                break;
        }
        // The next page starts after the given item's max id; count is not passed to the API.
        list = Api.getMyMoveList(context, apiType, item.getMax_id());
        return list;
    }

    @Override
    public void addHeadList(List<Model> list)
    {
        super.addHeadListWay2(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // 初始一个对象
        if (convertView == null)
        {
            // A new row gets a fresh holder filled by initConvertview for this adapter's layout; a
            // recycled row reuses the holder stored as its tag, which fits because every row has
            // the same view type.
            holder = new ViewHolder();
            convertView = initConvertview(convertView, parent, holder);
            // 为View设置标签
            convertView.setTag(holder);
        }
        else
        {
            // 通过标签找到缓存的布局
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据的绑定
        final Model model = (Model) getItem(position);
        bindDataToView(model, position, convertView);
        return convertView;
    }

    private void bindDataToView(final Model model, int position, View convertView)
    {
        // Watched and joined rows share one binder that differs only in which flag drives the
        // toggle; intent rows are filled inline from a ResearchModel.
        switch (type)
        {
            case TYPE_WATCHED:
                bindData2TwoType((MoveBaseModel) model, true, position);
                break;
            case TYPE_JOINED:
                bindData2TwoType((MoveBaseModel) model, false, position);
                break;
            case TYPE_INTENT:
                ResearchModel research = (ResearchModel) model;
                // The survey time is handed to DateUtil.strTodateAndTime as its decimal string.
                long startTime = research.getSurvey_time();
                holder.intent_name.setText(research.getSurvey_company());
                holder.intent_time.setText(DateUtil
                        .strTodateAndTime(String.valueOf(startTime)));
                initIntentState(research.getSurvey_status(), holder.intent_state);
                break;
        }

        // The click listener is replaced on every bind so a recycled row opens the item now at
        // this position.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Intent rows pass the whole model with type 1 to ResearchIntention; other rows
                // send only the activity id and status in a SendData to Living.
                if (TYPE_INTENT == type)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putSerializable("send_activity", model);
                    MyApplication.startActivity(context,
                    		ResearchIntention.class, bundle);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    SendData data = new SendData();
                    data.setNewsID(((MoveBaseModel) model).getActivity_id());
                    data.setMoveStatus(((MoveBaseModel) model).getStatus());
                    bundle.putSerializable("send_activity", data);
                    MyApplication.startActivity(context, Living.class, bundle);
                }
            }
        });
    }

    private void bindData2TwoType(MoveBaseModel model, boolean isWatch, int position)
    {
        List<String> attaches = model.getAttach();
        // 设置图标
        if (null != attaches && attaches.size() > 0)
        {
            // Only the first attachment is shown as the cover. When there are none, the recycled
            // row's cover is cleared.
            mApp.displayImage(attaches.get(0), holder.move_img);
        }
        else
        {
            mApp.displayImage(null, holder.move_img);
        }
        // 活动名称
        holder.move_title.setText(model.getTitle());
        // 活动时间
        holder.move_time.setText(DateUtil
                .strTodateAndTime(String.valueOf(model.getStart_time())));
        // 设置活动状态
        int status = model.getStatus();
        // Status 3 and 4 both read as starting soon, 5 as live and 6 as expired; any other value
        // clears the text but still sets the expired background, so a recycled row never keeps a
        // stale label.
        if (3 == status || 4 == status)
        {
            // 即将开始
            holder.move_state.setText(R.string.is_starting);
            holder.move_state.setBackground(context.getResources().getDrawable(
                    R.drawable.move_state_soon_live));
        }
        else if (5 == status)
        {
            // 正在直播
            holder.move_state.setText(R.string.is_living);
            holder.move_state.setBackground(context.getResources().getDrawable(
                    R.drawable.move_state_living));
        }
        else if (6 == status)
        {
            // 过期直播
            holder.move_state.setText(R.string.have_dated);
            holder.move_state.setBackground(context.getResources().getDrawable(
                    R.drawable.move_state_timeout));
        }
        else
        {
            // 其他状态
            holder.move_state.setText("");
            holder.move_state.setBackground(context.getResources().getDrawable(
                    R.drawable.move_state_timeout));
        }
        // The watched list drives the toggle from is_collection and the joined list from
        // is_enroll; in both, 0 gets the watched or joined label and 1 gets the unwatch or unjoin
        // label.
        if (isWatch)
        {
            updateSwitchState(true, model.getIs_collection(), model
                    .getActivity_id(), position);
        }
        else
        {
            updateSwitchState(false, model.getIs_enroll(), model.getActivity_id(), position);
        }

    }

    /**
     * Created without a looper argument, so it delivers on the thread that builds the adapter;
     * executor tasks post here so item changes, toasts and notifyDataSetChanged run on that
     * thread. arg1 carries the position captured at click time and obj the API result.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Model model = (Model) msg.obj;
            switch (msg.what)
            {
                case 0:
                    // 关注或取消关注 后更新
                    if (model == null)
                    {
                        ToastUtils.showToast("关注或取消关注失败");
                        return;
                    }
                    // Status 1 means the request succeeded, and the cached flag is flipped locally
                    // instead of reloading. Example: a row with is_collection 1 shows the unwatch
                    // label; a successful toggle toasts watch_success, stores 0, and the redraw
                    // shows the watched label.
                    if (1 == model.getStatus())
                    {
                        MoveBaseModel data = (MoveBaseModel) getItem(msg.arg1);
                        if (1 == data.getIs_collection())
                        {
                            ToastUtils.showToast(R.string.watch_success);
                            data.setIs_collection(0);
                        }
                        else if (data.getIs_collection() == 0)
                        {
                            ToastUtils.showToast(R.string.watch_cancel_success);
                            data.setIs_collection(1);
                        }
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // On any other status the server message is shown and the item is left
                        // unchanged.
                        ToastUtils.showToast(model.getMsg());
                    }
                    break;
                case 1:
                    // 取消报名 后更新
                    if (model != null)
                    {
                        // The server message is shown whatever the status; only status 1 stores
                        // is_enroll 1 and redraws, turning the button back into a join offer.
                        ToastUtils.showToast(model.getMsg());
                        if (1 == model.getStatus())
                        {
                            // 取消报名成功后
                            int pos = msg.arg1;
                            ((MoveBaseModel) getItem(pos)).setIs_enroll(1);
                            notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // A null result returns without a toast and skips super.handleMessage.
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 设置按钮的点击状态
     * 
     * @param isWatch 是我关注的页面
     * @param switchValue 关注或报名的状态值
     * @param moveId activityID
     * @param pos 在list中的位置
     */
    private void updateSwitchState(boolean isWatch, int switchValue, int moveId, int pos)
    {
        holder.move_siwtch.setVisibility(View.VISIBLE);
        // Values other than 0 and 1 leave the recycled button's text and colors as they were,
        // though the click listener below is still replaced.
        if (switchValue == 0)
        {
            // On the watched list a 0 only changes the text, while on the joined list it also
            // greys the button.
            if (isWatch)
            {
                holder.move_siwtch.setText(context.getResources().getString(
                        R.string.watched));
            }
            else
            {
                holder.move_siwtch.setText(context.getResources().getString(
                        R.string.joined));
                holder.move_siwtch.setTextColor(context.getResources().getColor(
                        R.color.gray_858585));
                holder.move_siwtch
                        .setBackgroundResource(R.drawable.move_btn_gray_shape);

            }

        }
        else if (1 == switchValue)
        {

            if (isWatch)
            {
                holder.move_siwtch.setText(context.getResources().getString(
                        R.string.unwatch));
            }
            else
            {
                holder.move_siwtch.setText(context.getResources().getString(
                        R.string.unjoin));
            }
            holder.move_siwtch.setTextColor(context.getResources()
                    .getColor(R.color.bg_up_color));
            holder.move_siwtch
                    .setBackgroundResource(R.drawable.move_btn_watch_shape);
        }
        // The listener captures this row's values at bind time; after a successful request the
        // handler's notifyDataSetChanged rebinds the row with the new flag.
        holder.move_siwtch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Watched rows always send the toggle request, whichever state they show; joined
                // rows with 1 open the join screen and with 0 ask MyJoinedFragment for its cancel
                // prompt.
                if (isWatch)
                {
                    watchOrCancelWatch(moveId, pos);
                }
                else
                {
                    if (1 == switchValue)
                    {
                        join(moveId, pos);
                    }
                    else if (switchValue == 0)
                    {
                        // 取消报名逻辑
                        ((MyJoinedFragment)fragment).showCancelPop(moveId, pos);
                    }
                }

            }
        });
    }

    /**
     * 关注或取消关注请求数据
     */
    private void watchOrCancelWatch(final int moveId, final int pos)
    {
        // The request runs on the application executor, off the calling thread; its result, null
        // on failure, goes to the handler as what 0 with the row position in arg1.
        mApp.getExecutor().execute(new Runnable()
        {

            @Override
            public void run()
            {
                Model model = Api.collectOrDiscollect(moveId,
                        3, context);
                Message msg = Message.obtain();
                msg.arg1 = pos;
                msg.obj = model;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 取消报名请求数据
     */
    public void cancelJoin(final int moveId, final int pos)
    {
        // Public, and follows the same executor-to-handler path as the watch toggle, but reports
        // with what 1.
        mApp.getExecutor().execute(new Runnable()
        {

            @Override
            public void run()
            {
                Model cancelJoin = Api.moveJoinCancel(moveId, context);
                Message msg = Message.obtain();
                msg.arg1 = pos;
                msg.what = 1;
                msg.obj = cancelJoin;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 跳转报名页面
     */
    private void join(int moveId, int pos)
    {
        // The item is looked up again by position only to read its start time, which is sent as
        // entrol_time together with the id and position.
        MoveBaseModel model = (MoveBaseModel) getItem(pos);
        Intent intent = new Intent(context, JoinMove.class);
        intent.putExtra("activity_id", moveId);
        intent.putExtra("select_position", pos);
        intent.putExtra("entrol_time", model.getStart_time());
        fragment.startActivity(intent);
    }

    private void initIntentState(int state, TextView tv)
    {
        // Survey statuses 1 to 5 each get a fixed label and color; any other value leaves the
        // recycled view's previous text and color.
        switch (state)
        {
            case 1:
                tv.setText("正在审核");
                tv.setTextColor(context.getResources().getColor(R.color.red_ff0000));
                break;
            case 2:
                tv.setText("审核通过");
                tv.setTextColor(context.getResources().getColor(R.color.stock_color));
                break;
            case 3:
                tv.setText("审核拒绝");
                tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 4:
                tv.setText("正在进行");
                tv.setTextColor(context.getResources().getColor(R.color.red_ff0000));
                break;
            case 5:
                tv.setText("已经结束");
                tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
        }
    }

    private View initConvertview(View convertview, ViewGroup parent, ViewHolder holder)
    {
        // Both activity list types inflate the same row layout and fill the same holder fields,
        // differing only in the default button text that updateSwitchState overwrites later;
        // intent rows fill only the three intent fields.
        switch (type)
        {
            case TYPE_WATCHED:
                // Inflating with the parent but attachToRoot false takes layout params from the
                // ListView without adding the row to it; the other branches pass null instead.
                convertview = mInflater.inflate(R.layout.my_move_list_item,
                        parent, false);
                holder.move_img = (ImageView) convertview
                        .findViewById(R.id.move_img);
                holder.move_title = (TextView) convertview
                        .findViewById(R.id.move_title);
                holder.move_time = (TextView) convertview
                        .findViewById(R.id.move_time);
                holder.move_state = (TextView) convertview
                        .findViewById(R.id.move_state);
                holder.move_siwtch = (TextView) convertview
                        .findViewById(R.id.move_watched_join);
                holder.move_siwtch.setText(R.string.watched);
                break;
            case TYPE_JOINED:
                convertview = mInflater
                        .inflate(R.layout.my_move_list_item, null, false);
                holder.move_img = (ImageView) convertview
                        .findViewById(R.id.move_img);
                holder.move_title = (TextView) convertview
                        .findViewById(R.id.move_title);
                holder.move_time = (TextView) convertview
                        .findViewById(R.id.move_time);
                holder.move_state = (TextView) convertview
                        .findViewById(R.id.move_state);
                holder.move_siwtch = (TextView) convertview
                        .findViewById(R.id.move_watched_join);
                holder.move_siwtch.setText(R.string.joined);
                break;
            case TYPE_INTENT:
                convertview = mInflater.inflate(R.layout.item_mymove_research,
                        null);
                holder.intent_name = (TextView) convertview
                        .findViewById(R.id.move_intent_name_tv);
                holder.intent_time = (TextView) convertview
                        .findViewById(R.id.move_intent_time_tv);
                holder.intent_state = (TextView) convertview
                        .findViewById(R.id.move_intent_state_tv);
                break;
        }
        return convertview;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row reports the adapter's type, so the ListView only recycles views of this one
        // layout.
        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        // Three slots cover types 0 to 2, and getItemViewType must return a value below this
        // count.
        return 3;
    }

}
