/*
 * Base list adapter that loads pages of Model items on the application's shared executor and hands
 * each result back to the main thread through a Handler, which merges it into mList. Each
 * constructor registers the adapter with its activity or fragment, takes the executor and shows a
 * loading dialog at once. doRefreshNew, doRefreshHeader and doRefreshFooter each queue a
 * WorkThread that calls the subclass's refreshNew, refreshHeader or refreshFooter off the main
 * thread. The posted list then goes to addHeadList or addFooterList, which refresh the list, stop
 * the list view's loading state, close the dialog and attach a no-content or no-network
 * placeholder. setListView must be called before results arrive for the loading stop and
 * placeholder to work.
 */
package com.fenrerix.ecompany.adapter.base;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.util.NetUtil;
import com.fenrerix.ecompany.widget.BaseListView;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class MyBaseAdapter extends BaseAdapter {
    public MyApplication mApp;
    public BaseActivity mBaseActivity;
    /**
     * Every background load runs on this executor, taken from the application in both
     * constructors.
     */
    private ExecutorService mExecutor;
    private WorkThread mWork;
    public BaseListView mListView;
    public LayoutInflater mInflater;
    /**
     * Backing list for getCount and getItem; a non-null list passed to a constructor becomes this
     * field itself, so the caller's list sees every later change.
     */
    public List<Model> mList = new ArrayList<Model>();
    public BaseFragment mBaseFragment;
    protected LoadingDialog dialog;
    /**
     * Holds the last placeholder added, so setEmptyView can remove it before adding a new one and
     * placeholders never stack up in the parent.
     */
    private View emptyView;
    // 标记是否正在进行刷新操作
    public boolean isRefreshingFooter = false;
    /**
     * Only stored and returned through getContent and setContent in this class.
     */
    private String content;
    // 某页的长度
    private static final int REFRESH_COUNT = 20;
    /** 第一次加载列表数据 */
    private static final int REFRESH_NEW = 1;
    /** 刷新头部 */
    private static final int REFRESH_HEADER = 2;
    /** 刷新尾部 */
    private static final int REFRESH_FOOTER = 3;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's looper and
     * handleMessage runs there; first-load and header results are both prepended via addHeadList,
     * footer results appended.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_HEADER:
                    // msg.obj is the list set in WorkThread.sendMessage; header and footer results
                    // may be null if the subclass returns null.
                    List<Model> items = (List<Model>) msg.obj;
                    addHeadList(items);
                    break;
                case REFRESH_FOOTER:
                    List<Model> footerItems = (List<Model>) msg.obj;
                    addFooterList(footerItems);
                    break;
                case REFRESH_NEW:
                    List<Model> refreshData = (List<Model>) msg.obj;
                    addHeadList(refreshData);
                    break;
            }
        }
    };
    /**
     * Page counter that this class only resets to 0: in doRefreshHeader, and in
     * judgeSuccessRefreshFooter when a footer load returned null.
     */
    public int p = 0;
    /**
     * Shows the loading dialog immediately; it stays up until one of the addHeadList variants
     * dismisses it.
     */
    public MyBaseAdapter(BaseActivity activity, List<Model> list) {
        mBaseActivity = activity;
        mBaseActivity.setAdapter(this);
        mApp = (MyApplication) activity.getApplication();
        mExecutor = mApp.getExecutor();
        if (list != null) {
            mList = list;
        }
        mInflater = LayoutInflater.from(activity);
            dialog=new LoadingDialog(activity,"加载中...");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
    }
    /**
     * The fragment must already be attached, since its activity supplies the inflater, the
     * application and the dialog's context.
     */
    public MyBaseAdapter(BaseFragment fragmentActivity, List<Model> list) {
        mBaseFragment = fragmentActivity;
        mBaseActivity = (BaseActivity) mBaseFragment.getActivity();
        mInflater = LayoutInflater.from(mBaseActivity);
        mApp = (MyApplication) mBaseFragment.getActivity().getApplication();
        mExecutor = mApp.getExecutor();
        if (list != null) {
            mList = list;
        }
        mBaseFragment.setAdapter(this);
            dialog=new LoadingDialog(fragmentActivity.getActivity(),"加载中...");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 第一次加载列表数据 */
    public void doRefreshNew() {
        // Shows the dialog again if it was dismissed, for example when retrying from the
        // placeholder.
        if (dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
        mExecutor.execute(new WorkThread(REFRESH_NEW));
    }

    /**
     * 刷新头部
     */
    public void doRefreshHeader() {
        if (mList == null) {
            mList = new ArrayList<Model>();
        }
        p = 0;
        // A header load needs mList.get(0) as its anchor, so an empty list falls back to a full
        // first load.
        if (mList.size() > 0) {
            mExecutor.execute(new WorkThread(REFRESH_HEADER));
        } else {
            doRefreshNew();
        }
    }

    /**
     * 刷新尾部
     */
    public void doRefreshFooter() {
        // 判断是否正在进行刷新操作
        if (!isRefreshingFooter) {
            // Set before queuing so repeated scroll-to-end calls don't start overlapping footer
            // loads; addFooterList clears it when the result arrives.
            isRefreshingFooter = true;
            if (mList == null) {
                mList = new ArrayList<Model>();
            }
            if (!mList.isEmpty()) {
                mExecutor.execute(new WorkThread(REFRESH_FOOTER));
            } else {
                // An empty list has no last item to anchor a footer load, so the flag is released
                // at once.
                isRefreshingFooter = false;
            }
        }

    }

    /**
     * 把数据添加到集合的头部
     */
    public void addHeadList(List<Model> list) {
        // Keeps a copy of the current items, clears the list, then adds new items followed by the
        // old ones: current [C, D] with list [A, B] gives [A, B, C, D]; a null or empty list
        // leaves items unchanged but still runs the cleanup below.
        if (list != null && mList != null && list.size() > 0) {
            List<Model> cacheList = new ArrayList<Model>();
            if (mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    Model model = mList.get(i);
                    cacheList.add(model);
                }
            }
            // Removing the list from itself empties it, which is why the old items are copied into
            // cacheList first.
            mList.removeAll(mList);
            mList.addAll(list);
            mList.addAll(cacheList);
            notifyDataSetChanged();
        }
        dismissTheProgress();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        setEmptyView();
    }
    /**
     * 第2套方案 用新数据替换集合内容，无数据时清空集合
     */
    public void addHeadListWay2(List<Model> list) {
        // A null or empty list clears all items; setEmptyView runs twice on that path, but each
        // call first removes the previous placeholder, so only one remains.
        if (mList == null) {
            mList = new ArrayList<Model>();
        }
        if (list != null && list.size() > 0) {
            mList.removeAll(mList);
            mList.addAll(list);
            notifyDataSetChanged();
        } else {
            mList.removeAll(mList);
            setEmptyView();
            notifyDataSetChanged();
        }
        dismissTheProgress();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        setEmptyView();
    }

    /**
     * 第4套方案 用新数据替换集合内容
     */
    public void addHeadListWay4(List<Model> list) {
        // A null list leaves the items as they are, while an empty list clears them.
        if (list != null) {
            if (mList == null) {
                mList = new ArrayList<Model>();
            } else {
                mList.removeAll(mList);
            }
            mList.addAll(list);
            notifyDataSetChanged();
        }
        dismissTheProgress();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        setEmptyView();
    }

    /**
     * 第3套方案 用一个空的头部条目加上新数据替换集合内容
     */
    public void addHeadListWay3(List<Model> list) {
        // Any non-null list, empty included, passes this check, so the result always starts with
        // one blank Model: 3 new items give a count of 4.
        if (list != null && list.size() >= 0) {
            if (mList == null) {
                mList = new ArrayList<Model>();
            } else {
                mList.removeAll(mList);
            }
            Model model = new Model();
            mList.add(model);
            mList.addAll(list);
            notifyDataSetChanged();
        }
        dismissTheProgress();
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        setEmptyView();
    }

    /**
     * Has no effect until setListView has supplied a list view.
     */
    public void dismissTheProgress() {
        // 获取结果并停止加载效果
        if (mListView != null) {
            mListView.onLoad();
        }
    }

    /**
     * 把一条数据集合添加到集合的尾部
     */
    public void addFooterList(List<Model> list) {
        // A null result appends nothing, but the refresh flag is still cleared so the next footer
        // request can proceed.
        if (mList != null && list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
        isRefreshingFooter = false;
        dismissTheProgress();
    }

    /**
     * list为null时把页码p重置为0
     */
    public void judgeSuccessRefreshFooter(List<Model> list) {
        if (list == null) {
            p = 0;
        }
    }

    /**
     * 获取集合对象的第一个条目
     */
    public Model getFirstItem() {
        // Unlike getFirstPositionItem, this expects mList to be non-null.
        return mList.size() > 0 ? mList.get(0) : null;
    }

    /**
     * 获取集合对象的最后一个条目
     */
    public Model getLastItem() {
        return mList.size() > 0 ? mList.get(mList.size() - 1) : null;
    }

    /**
     * 删除集合中的全部数据
     */
    public void deleteAlltheItem() {
        if (mList.size() > 0) {
            mList.removeAll(mList);
            notifyDataSetChanged();
        }
    }

    public Model getLastPositionItem() {
        return (mList != null && !mList.isEmpty()) ? mList
                .get(mList.size() - 1) : null;
    }

    public Model getFirstPositionItem() {
        return (mList != null && !mList.isEmpty()) ? mList.get(0) : null;
    }

    /**
     * Runs on an executor thread, not the main thread; the returned list is posted to the Handler
     * and prepended.
     */
    public abstract List<Model> refreshNew();

    /**
     * 刷新头部的方法 headFirstItem:listview头部数据 REFRESH_COUNT:表示刷新的个数（预期加载的个数）
     */
    public abstract List<Model> refreshHeader(Model headFirstItem,
            int REFRESH_COUNT);

    /**
     * Receives the current last item as anchor and REFRESH_COUNT, which is 20 here.
     */
    public abstract List<Model> refreshFooter(Model lastItem,
            int REFRESH_COUNT);

    /**
     * 请求第一次的数据，子类返回null时用空的list代替
     */
    private List<Model> firstRefreshData() {
        // Replacing null with an empty list means the first-load message always carries a list.
        List<Model> list = null;
        list = refreshNew();
        if (list == null) {
            list = new ArrayList<Model>();
        }
        return list;
    }

    /**
     * Queued on the executor as a Runnable, so run executes on a pool thread and the Thread itself
     * is never started; type selects which subclass method is called.
     */
    private class WorkThread extends Thread {
        int type = 0;

        public WorkThread(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            List<Model> list;
            switch (type) {
                case REFRESH_NEW:
                    list = firstRefreshData();
                    sendMessage(REFRESH_NEW, list);
                    break;
                case REFRESH_HEADER:
                    // The anchors are read from mList when the task runs; doRefreshHeader and
                    // doRefreshFooter only queue these after checking that mList is non-empty.
                    sendMessage(REFRESH_HEADER, refreshHeader(
                            mList.get(0), REFRESH_COUNT));
                    break;
                case REFRESH_FOOTER:
                    sendMessage(REFRESH_FOOTER, refreshFooter(mList
                            .get(mList.size() - 1), REFRESH_COUNT));
                    break;
            }

        }

        private void sendMessage(int type, List<Model> items) {
            // Takes a Message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = type;
            message.obj = items;
            mHandle.sendMessage(message);
        }
    }

    /**
     * 根据网络状态在列表的位置显示无内容或无网络的view
     */
    public void setEmptyView() {

        // Does nothing when no list view has been set.
        AdapterView adapterView = getAdapterView();
        if (adapterView != null) {
            if (emptyView != null) {
                ((ViewGroup) (adapterView.getParent())).removeView(emptyView);
            }
            // When the network is down the no-internet layout is used; otherwise the no-content
            // layout.
            if (!NetUtil.isNetworkConnected(mApp.getApplicationContext())) {
                addEmptyView(false, adapterView);
            } else {
                addEmptyView(true, adapterView);
            }
        }
    }


    protected AdapterView getAdapterView() {
        return mListView;
    }

    protected void addEmptyView(boolean isConnect, final AdapterView adapterView) {
        int resId;
        if (isConnect) {
            resId = R.layout.view_no_content;
        } else {
            resId = R.layout.view_no_internet;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so match_parent layout params are set explicitly before
        // insertion.
        emptyView = LayoutInflater.from(mApp.getApplicationContext()).inflate(resId, null, false);
        emptyView.setLayoutParams(lp);
        // Inserts the placeholder just before the parent's last child when the parent has more
        // than one child, otherwise at 0: with 3 children it goes at index 2.
        int index = ((ViewGroup) (adapterView.getParent())).getChildCount();
        ((ViewGroup) (adapterView.getParent())).addView(emptyView, (index > 1 ? (index - 1) : 0));
        View reLoad;
        if (isConnect) {
            reLoad = emptyView.findViewById(R.id.no_content_iv);
        } else {
            reLoad = emptyView.findViewById(R.id.no_internet_iv);
        }
        // Tapping the placeholder image removes it, detaches it from the list view and reloads the
        // first page, which shows the dialog again.
        reLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ViewGroup) (adapterView.getParent())).removeView(emptyView);
                adapterView.setEmptyView(null);
                doRefreshNew();
            }

        });
        // The AdapterView shows this view only while the adapter's count is 0 and hides it once
        // items exist.
        adapterView.setEmptyView(emptyView);
    }

    public void setListView(BaseListView lv) {
        mListView = lv;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int postion) {
        // Returns null for an empty list; any other out-of-range position throws from List.get.
        return mList.isEmpty() ? null : (mList.get(postion));
    }

    @Override
    public long getItemId(int positon) {
        // The row id is just its position, so ids change when items are prepended.
        return positon;
    }

    /**
     * Returns the live list, not a copy, so changes made through it require notifyDataSetChanged.
     */
    public List<Model> getList() {
        return mList;
    }


}
