/*
 * Feeds the list on one live-event page from a single shared list. Row 0 is the event header, row
 * 1 is a two-tab indicator, and later rows mix host or guest posts for the left tab with visitor
 * comments for the right tab. getAllData loads the event, fills the list and sets a paging id and
 * a polling id for each tab; refreshFooter pages older rows of the selected tab with the paging
 * ids. After the first load, a Timer polls both tabs on a background thread and passes each batch
 * to newHandler, which inserts new rows after the indicator and applies deletion ids.
 * getItemViewType uses the static what_type to pick which tab's rows get real layouts and turns
 * every other row into an empty view.
 */
package com.fenrerix.ecompany.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.DeleteModel;
import com.fenrerix.ecompany.model.LiveInterviewModel;
import com.fenrerix.ecompany.model.LiveModel;
import com.fenrerix.ecompany.model.LivingActiveModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.widget.LineIndicator;
import com.fenrerix.ecompany.widget.textview.JustifyTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jcvideoplayer_lib.JCMediaManager;
import jcvideoplayer_lib.JCVideoPlayer;
import jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * mList, mListView, mInflater and mApp are used here but not declared here, so they come from
 * MyBaseAdapter. Each bind reads rows through getItem, and the header is always read from index 0.
 */
public class LivingListViewAdapter extends MyBaseAdapter{

    /**
     * ListView requires every value from getItemViewType to lie in the range 0 to getViewTypeCount
     * minus one, so this count must cover the seven type constants below, 0 through 6.
     */
    private static final int TYPE_COUNT = 7;
    private static final int FIRST_TYPE = 0;
    private static final int SECOND_TYPE_LIVE = 1;
    private static final int SECOND_TYPE_INTERVIEW = 2;
    private static final int SECOND_TYPE_NETFRIEND = 3;
    private static final int TYPE_INDICATOR = 4;
    private static final int TYPE_EMPTY = 5;
    private static final int TYPE_ZERO = 6;
    /**
     * MESSAGE_2 has two meanings: it is the collect result in handler and the comment batch in
     * newHandler. The two handlers are separate objects, so the codes never meet.
     */
    private static final int MESSAGE_1 = 1;
    private static final int MESSAGE_2 = 2;
    /**
     * Holds the holder from the most recent getView call, whatever row type it was. hideVideo
     * reads this field.
     */
    private ViewHolder holder = null;
    private Living.ViewPackage viewPackage;
    private SendData sendData;
    private Living activity;
    /**上拉加载更多的maxid*/
    private int left_maxId = 0;
    /**
     * Mirrors left_maxId for the comment tab. It is replaced by the comment id of the last row of
     * each page.
     */
    private int right_maxId = 0;
    /**轮训的next_id*/
    private int left_newstId = 0;
    /**
     * Sent by the polling task as the cursor for the comment tab. It becomes the comment id of the
     * first row of each non-empty poll result.
     */
    private int right_newstId = 0;

    /**
     * Set only when getAllData runs with isNet true. Until then the indicator row keeps whatever
     * titles its layout has.
     */
    public List<String> indicators = null;
    /**
     * Static, so every adapter instance shares the selected indicator index. destory resets it to
     * 0.
     */
    public static int pos = 0;
    /**头像图片的加载配置*/
    private DisplayImageOptions options;
    /**当前选中的tab：10为左侧，11为网友互动*/
    public static int what_type = 10;
    /**是否为现场直播*/
    private static boolean is_living_interview = false;

    /**
     * The context must be a Living activity, because the cast below throws ClassCastException for
     * any other BaseActivity.
     */
    public LivingListViewAdapter(BaseActivity context, Living.ViewPackage viewPackage, List<Model> list, SendData sendData) {
        super(context, list);

        this.viewPackage = viewPackage;
        activity = (Living) context;
        this.sendData = sendData;
        // Avatar options: the default portrait shows while loading, on failure and for an empty
        // URI. Images are cached in memory and on disk and drawn with a 10 px corner radius.
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_portrait)
                .showImageOnFail(R.drawable.img_default_portrait)
                .showImageForEmptyUri(R.drawable.img_default_portrait)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))//圆角
                .build();
    }

    /**
     * 刷新最新的轮询数据
     */
    @Override
    public List<Model> refreshNew() {
        // Clearing the flag lets refresh2NewstData, which runs inside getAllData, set it again.
        // Because the timer is created only while the timer field is null, a repeated refreshNew
        // does not start a second timer.
        refresh_task = false;//刷新最新后开启线程自动轮训
        // isNet true also recomputes the indicator titles and the live flag from the fresh event
        // data.
        return getAllData(true, sendData.getNewsID());
    }

    /**
     * 下拉刷新的数据
     */
    @Override
    public List<Model> refreshHeader(Model item, int type) {
        // Passes isNet false, so the indicator titles and the live flag keep their values. The
        // paging and polling ids are still reset from the new response.
        return getAllData(false, sendData.getNewsID());
    }

    /**
     * 上拉加载更多
     */
    @Override
    public List<Model> refreshFooter(Model item, int count) {
        // Stays null when what_type is neither 10 nor 11, so no page is loaded in that case.
        List<Model> footerList = null;
        int activityId = sendData.getNewsID();
        switch (what_type) {
            case 10:
                // The second argument picks the tab: 1 for posts, 2 for comments. For example, if
                // the page returns rows with content ids 90, 85 and 80, left_maxId becomes 80 and
                // the next pull sends 80.
                footerList = Api.getMoveDetailsComments(activityId, 1, left_maxId, count, activity);
                // A null or empty page leaves the cursor unchanged, so the next pull sends the
                // same request again. The cast requires the last row of a left page to be a
                // LiveInterviewModel.
                if (footerList != null && footerList.size() > 0) {
                    //更新上拉加载的下标位置
                    left_maxId = ((LiveInterviewModel)footerList.get(footerList.size() - 1)).getActivity_content_id();
                }
                break;
            case 11:

                footerList = Api.getMoveDetailsComments(activityId, 2, right_maxId, count, activity);
                if (footerList != null && footerList.size() > 0) {
                    int actibeCount = footerList.size();
                    right_maxId = ((LivingActiveModel)footerList.get(actibeCount - 1)).getComment_id();
                }
                break;
        }

        return footerList;
    }

    @Override
    public void addHeadList(List<Model> data) {
        //加载最新数据
        super.addHeadListWay2(data);
    }

    /**
     * 从网络请求需要的所有数据
     */
    private List<Model> getAllData(boolean isNet, int activityId) {
        // Returns null when there is no activity or the event request fails. Otherwise it returns
        // header, indicator placeholder, left rows, then right rows.
        List<Model> allList = new ArrayList<>();
        if (activity == null) {
            return null;
        }
        // activity doubles as the request context and the source of the page name sent with the
        // request.
        LiveModel live = (LiveModel) Api.getMoveDetails(activity, activityId, activity.getPageName());
        if (live == null) {
            return null;
        }

        MoveBaseModel baseModel = (MoveBaseModel) live.getActivity_info();

        if (isNet) {
            //记录该活动的种类
            is_living_interview = baseModel.isLiving();
            /**根据不同的种类显示 指示器的显示情况*/
            if (is_living_interview) {
                indicators = Arrays.asList("现场直播", "网友互动");
            } else {
                indicators = Arrays.asList("嘉宾访谈", "网友互动");
            }
        }

        // Position decides the first two row types: getItemViewType maps index 0 to FIRST_TYPE and
        // index 1 to TYPE_INDICATOR. The plain Model at index 1 only holds that slot.
        allList.add(0 , baseModel);//写入头部上半部分
        allList.add(1, new Model());//是写入头部下半部分（指示器）
        //服务器第一次没有返回数据的情况 会在相应的tab添加一个空数据
        List<Model> leftList = live.getActivity_content();
        List<Model> rightList = live.getActivity_comment();
        // An empty tab gets a BlankModel so that tab still shows a message row. Its ids drop to 0,
        // and removeEmptyData reads 0 as "still blank".
        int startId = 2;//下标起始点
        if (leftList == null || leftList.size() == 0) {
            // With both tabs empty the list ends up as header, placeholder, BlankModel(true),
            // BlankModel(false).
            allList.add(startId, new BlankModel(true));
            left_maxId = 0;
            left_newstId = 0;
        } else {
            //添加上拉加载的最大id
            left_maxId = live.getLeft_maxId();
            //添加轮询最大id
            left_newstId = ((LiveInterviewModel)leftList.get(0)).getActivity_content_id();
            for (Model left : leftList) {
                allList.add(left);
            }
        }

        //添加右边的数据
        if (rightList == null || rightList.size() == 0) {
            // startId + 1 is index 3. Rows are told apart by class and BlankModel flag, not by
            // where they sit, so getItemViewType can still pick each tab from the mixed list.
            allList.add(startId + 1, new BlankModel(false));
            right_maxId = 0;
            right_newstId = 0;
        } else {
            right_maxId = live.getRigth_maxId();
            right_newstId = ((LivingActiveModel)rightList.get(0)).getComment_id();
            for (Model right : rightList) {
                allList.add(right);
            }
        }
        //开启轮训数据拉取
        refresh2NewstData(allList);

        return allList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount lets ListView hand back only a convertView of the same type, so the
        // holder taken from its tag has the fields this type needs.
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initConvertView(type, convertView, holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, new view or reused, so each bind must overwrite everything
        // an earlier row may have left behind.
        bindDataToView(convertView, type, position, holder);
        return convertView;
    }

    private void bindDataToView(View convertview, final int type, final int position, final ViewHolder holder) {
        Model content = (Model) getItem(position);
        switch (type) {
            case FIRST_TYPE:
                // The header binds from item 0 directly. MyClickListener and the collect handler
                // cast that same item to MoveBaseModel.
                final MoveBaseModel baseModel = (MoveBaseModel) getItem(0);

                holder.living_name.setText(activity.getResources().getString(R.string.move_state_tab) + baseModel.getTitle());
                changedMoveState(holder.living_state, baseModel.getStatus());
                String startTime = DateUtil.timeToFullStr(baseModel.getStart_time());
                holder.living_time.setText(startTime);
                holder.living_hoster.setText(baseModel.getCompany());
                holder.living_reading_count.setText("浏览：" + baseModel.getRead_count());
                holder.living_des.setIsMatchStock(true);
                holder.living_des.setText(baseModel.getIntro());

                final List<String> attaches = baseModel.getAttach();
                // An empty video field or the literal string "false" means image mode. Each
                // ViewStub can be inflated only once, so it is inflated only while its view is
                // still null. The other view is hidden instead of removed, so the holder can
                // switch modes on a later bind.
                if (TextUtils.isEmpty(baseModel.getVideo()) || "false".equals(baseModel.getVideo())) {
                    if (holder.living_first_img == null){
                        View view = holder.img_stub.inflate();
                        holder.living_first_img = (ImageView) view.findViewById(R.id.first_img);
                    }
                    if (holder.jcvideo != null) {
                        holder.jcvideo.setVisibility(View.GONE);
                    }
                    holder.living_first_img.setVisibility(View.VISIBLE);
                    // With attachments, the first one is shown and a tap opens ImageWatcher at
                    // index 0. With none, a loading picture is shown and no new click listener is
                    // set.
                    if (attaches != null && attaches.size() > 0) {
                        mApp.displayImage(attaches.get(0), holder.living_first_img);
                        holder.living_first_img.setOnClickListener(new MyClickListener());
                    }else {
                        holder.living_first_img.setImageResource(R.mipmap.pic_loading);
                    }
                }else {
                    if (holder.jcvideo == null) {
                        View view = holder.video_stub.inflate();
                        holder.jcvideo = (JCVideoPlayerStandard) view.findViewById(R.id.jcvideo);
                    }
                    if (holder.living_first_img != null) {
                        holder.living_first_img.setVisibility(View.GONE);
                    }
                    holder.jcvideo.setVisibility(View.VISIBLE);
                    holder.jcvideo.setUp(baseModel.getVideo(), "");
                }

                // 1 shows the filled icon and 0 the hollow one; any other value leaves the icon as
                // it was.
                if (1 == baseModel.getIs_collection()) {
                    viewPackage.living_collect_ib.setImageResource(R.mipmap.like_it);
                } else if (baseModel.getIs_collection() == 0) {
                    viewPackage.living_collect_ib.setImageResource(R.mipmap.not_like_yet);
                }

                // These buttons belong to the activity's viewPackage, not to the row, so they are
                // bound again each time row 0 binds. The share listener gets position 0, so its
                // click reads the header model.
                viewPackage.living_collect_ib.setOnClickListener(new MyClickListener());
                viewPackage.living_share_ib.setOnClickListener(new MyClickListener(position));
                // When is_can_comment is 1, the comment field cannot take focus and every touch on
                // it is consumed with a toast.
                if (1 == baseModel.getIs_can_comment()) {
                    viewPackage.living_comment_et.setFocusable(false);
                    viewPackage.living_comment_et.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ToastUtils.showToast("该活动不允许评论");
                            return true;
                        }
                    });

                }
                break;
            case SECOND_TYPE_LIVE:
                // The instanceof guard skips binding when the row at this position is not a post.
                if (content instanceof LiveInterviewModel) {
                    LiveInterviewModel data = (LiveInterviewModel) content;
                    holder.living_item_time.setText(DateUtil.timeToHM(data.getAudit_time()));
                    isGuestOrHost(holder.person_type, data.getType());
                    holder.person_content.setText(data.getContent());
                    if (!TextUtils.isEmpty(data.getName())) {
                        holder.person_name.setText(data.getName());
                    } else {
                        holder.person_name.setText("");
                    }

                    // Rebuilds the thumbnail strip from this row's attachments, because the
                    // recycled container may still hold the previous row's images.
                    addCotentPicList(holder.person_img_container, data.getAttach());
                    holder.person_share.setOnClickListener(new MyClickListener(position));

                    //不少于10条时允许上拉加载更多
                    if (getItemCount(false) < 10) {
                        mListView.setPullLoadEnable(false);
                        mListView.setFooterGone();
                    }else {
                        mListView.setPullLoadEnable(true);
                    }
                    /**复制内容*/
                    holder.person_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            String content = holder.person_content.getText().toString().trim().replaceAll("\n", "");
                            cmb.setText(content + "（来自示例资讯APP）");
                            ToastUtils.showToast("已成功复制");
                            return true;
                        }
                    });
                }
                break;
            case SECOND_TYPE_INTERVIEW:
                if (content instanceof LiveInterviewModel) {
                    LiveInterviewModel date = (LiveInterviewModel) content;
                    /**用于加载用户头像*/
                    mApp.displayImage(date.getAttach_id(), holder.interview_head, options);
                    isGuestOrHost(holder.interview_type, date.getType());

                    if (!TextUtils.isEmpty(date.getName())) {
                        holder.interview_name.setText(date.getName());
                    } else {
                        holder.interview_name.setText("");
                    }
                    // Interview rows format the time with stamp2humanDate, while live rows use
                    // timeToHM.
                    holder.interview_time.setText(DateUtil.stamp2humanDate(date.getAudit_time()));
                    holder.interview_content.setText(date.getContent());
                    holder.interview_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            String content = holder.interview_content.getText().toString().trim().replaceAll("\n", "");
                            cmb.setText(content + "（来自示例资讯APP）");
                            ToastUtils.showToast("已成功复制");
                            return true;
                        }
                    });
                    addCotentPicList(holder.interview_img_container, date.getAttach());
                    holder.interview_share.setOnClickListener(new MyClickListener(position));

                    if (getItemCount(false) < 10) {
                        mListView.setPullLoadEnable(false);
                        mListView.setFooterGone();
                    }else {
                        mListView.setPullLoadEnable(true);
                    }
                }
                break;
            case SECOND_TYPE_NETFRIEND:
                if (content instanceof LivingActiveModel) {
                    LivingActiveModel date = (LivingActiveModel) content;

                    mApp.displayImage(date.getHead_image(), holder.net_head, options);
                    /**V图标*/
                    if (5 == date.getVerified()) {
                        holder.net_user_type.setImageResource(R.mipmap.icon_vip_orange);
                    }else if (6 == date.getVerified()){
                        holder.net_user_type.setImageResource(R.mipmap.icon_vip_blue);
                    }else {
                        holder.net_user_type.setImageResource(0);
                    }

                    holder.net_name.setText(date.getUname());
                    holder.net_time.setText(DateUtil.stamp2humanDate(date.getAudit_time()));
                    holder.net_content.setText(date.getContent());
                    // Passes true, so the pull-up rule counts comment rows, not posts.
                    if (getItemCount(true) < 10) {
                        mListView.setPullLoadEnable(false);
                        mListView.setFooterGone();
                    }else {
                        mListView.setPullLoadEnable(true);
                    }
                }
                break;
            case TYPE_INDICATOR:
                /**写入指示器*/
                if (indicators != null) {
                    holder.indicator.setTitles(indicators);
                    holder.indicator.setOnItemSelectListener(mListener);
                }
                holder.indicator.setSelect(pos);
                break;
            case TYPE_EMPTY:
                // The same empty layout serves both tabs. Only the message changes with the
                // selected tab, and loading more is always turned off while it shows.
                if (what_type == 11) {
                    holder.emptyTv.setText(activity.getString(R.string.no_comment));
                }else {
                    holder.emptyTv.setText(activity.getString(R.string.no_content));
                }

                mListView.setPullLoadEnable(false);
                mListView.setFooterGone();
                break;
            case TYPE_ZERO:

                break;
        }
    }

    /**
     * Status 3 or 4 shows the preview label, 5 the live label, 6 the review label. Any other value
     * shows "活动详情" with the same background as status 6.
     */
    private void changedMoveState(TextView living_state, int status) {
        switch (status) {
            case 3:
            case 4:
                living_state.setText(R.string.move_preview);
                living_state.setBackground(activity.getResources().getDrawable(R.drawable.move_state_soon_live));
                break;
            case 5:
                living_state.setText(R.string.is_living);
                living_state.setBackground(activity.getResources().getDrawable(R.drawable.move_state_living));
                break;
            case 6:
                living_state.setText(R.string.move_review);
                living_state.setBackground(activity.getResources().getDrawable(R.drawable.move_state_timeout));
                break;
            default:
                living_state.setText("活动详情");
                living_state.setBackground(activity.getResources().getDrawable(R.drawable.move_state_timeout));
                break;
        }
    }

    /**
     * from 1 or 3 shows the guest label and 2 the host label. Any other value leaves the label as
     * it was.
     */
    private void isGuestOrHost(TextView type, int from) {
        if (1 == from || 3 == from) {
            type.setText(R.string.move_guest);
        } else if (2 == from) {
            type.setText(R.string.move_hoster);
        }

    }

    /**
     * Inflates the layout for the type with no parent and fills only that layout's holder fields,
     * so other fields stay null. The holder is stored as the tag so getView can reuse it.
     */
    private View initConvertView(int type, View convertView, ViewHolder holder) {
        switch (type) {
            case FIRST_TYPE:
                convertView = mInflater.inflate(
                        R.layout.living_first_item_layout, null);
                holder.living_name = (TextView) convertView.findViewById(R.id.living_name);
                holder.living_time = (TextView) convertView.findViewById(R.id.living_time);
                holder.living_hoster = (TextView) convertView.findViewById(R.id.living_hoster);
                holder.living_reading_count = (TextView) convertView.findViewById(R.id.living_reading_count);
                holder.living_des = (JustifyTextView) convertView.findViewById(R.id.living_des);
                holder.living_state = (TextView) convertView.findViewById(R.id.living_state);
                holder.videoContainer = (FrameLayout) convertView.findViewById(R.id.video_container);
                holder.img_stub = (ViewStub) convertView.findViewById(R.id.img_stub);
                holder.video_stub = (ViewStub) convertView.findViewById(R.id.video_stub);
                break;
            case SECOND_TYPE_LIVE:
                convertView = mInflater.inflate(
                        R.layout.living_item_third_layout_live, null);
                holder.live_layout = (LinearLayout) convertView.findViewById(R.id.living_live_layout);
                holder.living_item_time = (TextView) convertView.findViewById(R.id.living_item_time);
                holder.person_type = (TextView) convertView.findViewById(R.id.person_type);
                holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
                holder.person_content = (TextView) convertView.findViewById(R.id.person_content);
                holder.person_share = (ImageButton) convertView.findViewById(R.id.person_share);
                holder.person_img_container = (LinearLayout) convertView.findViewById(R.id.person_img_container);
                break;
            case SECOND_TYPE_INTERVIEW:
                convertView = mInflater.inflate(
                        R.layout.living_item_third_layout_interview, null);
                holder.interview_layout = (LinearLayout) convertView.findViewById(R.id.living_interview_layout);
                holder.interview_content = (TextView) convertView.findViewById(R.id.interview_content);
                holder.interview_head = (ImageView) convertView.findViewById(R.id.interview_head);
                holder.interview_name = (TextView) convertView.findViewById(R.id.interview_name);
                holder.interview_share = (ImageButton) convertView.findViewById(R.id.interview_share);
                holder.interview_time = (TextView) convertView.findViewById(R.id.interview_time);
                holder.interview_img_container = (LinearLayout) convertView.findViewById(R.id.interview_img_container);
                holder.interview_type = (TextView) convertView.findViewById(R.id.interview_type);
                break;
            case SECOND_TYPE_NETFRIEND:
                convertView = mInflater.inflate(
                        R.layout.living_item_third_layout_netfriend, null);
                holder.net_layout = (LinearLayout) convertView.findViewById(R.id.living_net_layout);
                holder.net_head = (ImageView) convertView.findViewById(R.id.net_head);
                holder.net_user_type = (ImageView) convertView.findViewById(R.id.net_user_type);
                holder.net_name = (TextView) convertView.findViewById(R.id.net_name);
                holder.net_time = (TextView) convertView.findViewById(R.id.net_time);
                holder.net_content = (TextView) convertView.findViewById(R.id.net_content);
                holder.net_type = (TextView) convertView.findViewById(R.id.net_type);
                break;
            case TYPE_INDICATOR:
                convertView = mInflater.inflate(R.layout.living_item_second_indicator, null);
                holder.indicator = (LineIndicator)convertView.findViewById(R.id.line_indicator);
                // Hides the divider that the indicator layout has.
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
                break;
            case TYPE_EMPTY:
                convertView = mInflater.inflate(R.layout.view_no_content, null);
                holder.emptyTv = (TextView) convertView.findViewById(R.id.set_content);
                // setPadding takes pixels, so the message gets 200 px above it and 300 px below
                // it.
                convertView.setPadding(0, 200, 0, 300);
                mListView.setPullLoadEnable(false);
                mListView.setFooterGone();
                break;
            case TYPE_ZERO: //无效数据
                convertView = mInflater.inflate(R.layout.item_empty_view, null);
                break;
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Example on tab 11 with rows [header, placeholder, post, post, comment]: the types come out
     * as 0, 4, 6, 6, 3. On tab 10 the comment and BlankModel(false) fall to TYPE_ZERO, while the
     * posts become LIVE or INTERVIEW depending on is_living_interview.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ZERO;//默认返回一个无效数据
        if (position == 0) {
            itemViewType = FIRST_TYPE;
        } else if (position == 1) {
            itemViewType = TYPE_INDICATOR;
        } else if (position > 1) {
            Model model = (Model) getItem(position);
            /**现场直播*/
            if (what_type == 10 && is_living_interview) {
                if (model instanceof BlankModel && ((BlankModel) model).isLeft()) {
                    itemViewType = TYPE_EMPTY;
                } else if (model instanceof LiveInterviewModel) {
                    itemViewType = SECOND_TYPE_LIVE;
                }
            } else if (what_type == 10 && !is_living_interview) {
                if (model instanceof BlankModel && ((BlankModel) model).isLeft()) {
                    itemViewType = TYPE_EMPTY;
                } else if (model instanceof LiveInterviewModel) {
                    itemViewType = SECOND_TYPE_INTERVIEW;
                }
            } else if (what_type == 11) {
                if (model instanceof BlankModel && !((BlankModel) model).isLeft()) {
                    itemViewType = TYPE_EMPTY;
                } else if (model instanceof LivingActiveModel) {
                    itemViewType = SECOND_TYPE_NETFRIEND;
                }
            }

        }
        return itemViewType;
    }


    /**
     * Dispatches on the clicked view's id. The no-argument constructor leaves position at 0 and is
     * used for collect and the header image, which never read it.
     */
    class MyClickListener implements View.OnClickListener {

        private int position;
        private ShareBean shareBean;

        public MyClickListener() {

        }

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // position is 0 here, so the header model is shared. Its first attachment, if any,
                // becomes the icon, and the intro is shortened by StringUtils.getStringLength100.
                case R.id.living_share:
                    MoveBaseModel move = (MoveBaseModel) getItem(position);

                    shareBean = new ShareBean();
                    shareBean.setType("share_news");
                    if (move.getAttach() != null && !move.getAttach().isEmpty()) {
                        shareBean.setIcon(move.getAttach().get(0));
                    }
                    shareBean.setTitle(move.getTitle());
                    shareBean.setContent(StringUtils.getStringLength100(move
                            .getIntro()));
                    activity.preformShare(shareBean);
                    break;
                case R.id.living_collect:
                    // Collecting requires login. Otherwise a toast shows and the login screen
                    // opens.
                    if (mApp.IsLogin())
                        collectOrDisCollect(sendData.getNewsID());
                    else {
                        ToastUtils.showToast(R.string.pls_login_in);

                        mApp.startLoginActivity();
                    }
                    break;
                case R.id.interview_share:
                    // Interview and live shares both use the tapped row's content as the share
                    // text and the poster's name as the title.
                    LiveInterviewModel mode = (LiveInterviewModel) getItem(position);
                    shareBean = new ShareBean();
                    shareBean.setContent(mode.getContent());
                    shareBean.setTitle(mode.getName());
                    activity.preformShare(shareBean);
                    break;
                case R.id.person_share:
                    LiveInterviewModel model = (LiveInterviewModel) getItem(position);
                    shareBean = new ShareBean();
                    shareBean.setContent(model.getContent());
                    shareBean.setTitle(model.getName());
                    activity.preformShare(shareBean);

                    break;
                case R.id.first_img:
                    Intent intent = new Intent(activity, ImageWatcher.class);
                    // The intent is started through mApp rather than an activity, and Android
                    // requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("image_index", 0);
                    // The cast requires the header's attach list to be an ArrayList.
                    intent.putStringArrayListExtra("image_urls", (ArrayList<String>) ((MoveBaseModel) getItem(0)).getAttach());
                    mApp.startActivity(intent);

                    break;
            }

        }
    }

    /**
     * The request runs on mApp's executor, off the main thread. The header's is_collection value
     * at that moment travels in arg1, so the handler knows which way the toggle went.
     */
    private void collectOrDisCollect(final int newsID) {
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Model data = Api.collectOrDiscollect(newsID, 3, activity);
                MoveBaseModel base = (MoveBaseModel) getItem(0);
                Message msg = Message.obtain();
                msg.what = MESSAGE_2;
                msg.obj = data;
                msg.arg1 = base.getIs_collection();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * A null result shows a failure toast. Status 1 flips is_collection based on the state before
     * the call: 1 becomes 0 with the cancel toast, 0 becomes 1 with the success toast. Any other
     * status shows the server's message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_2:
                    Model data = (Model) msg.obj;
                    if (data == null) {
                        ToastUtils.showToast("关注或取消关注失败");
                    } else {
                        int status = data.getStatus();

                        MoveBaseModel base = (MoveBaseModel) getItem(0);
                        if (status == 1) {
                            int state = msg.arg1;
                            if (1 == state) {
                                ToastUtils.showToast(R.string.watch_cancel_success);
                                base.setIs_collection(0);
                                viewPackage.living_collect_ib.setImageResource(R.mipmap.not_like_yet);
                            } else if (state == 0) {
                                ToastUtils.showToast(R.string.watch_success);
                                viewPackage.living_collect_ib.setImageResource(R.mipmap.like_it);
                                base.setIs_collection(1);
                            }
                            // Rebinding updates row 0, which binds the collect icon again from the
                            // new is_collection value.
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(data.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * One holder class serves all seven types, and only the fields of the inflated layout are set.
     * jcvideo and living_first_img stay null until their ViewStub is inflated during binding.
     */
    static class ViewHolder {
        TextView living_name, living_time, living_hoster, living_reading_count;
        JustifyTextView living_des;
        FrameLayout videoContainer;
        LineIndicator indicator;
        TextView living_state;
        TextView emptyTv;

        /**现场直播*/
        TextView living_item_time, person_type ,person_name, person_content;
        ImageButton person_share;
        LinearLayout person_img_container,live_layout;
        /**视频播放器*/
        JCVideoPlayerStandard jcvideo;
        ImageView living_first_img;
        ViewStub img_stub, video_stub;
        /**嘉宾访谈*/
        TextView interview_content,interview_name ,interview_time, interview_type;
        ImageView interview_head;
        ImageButton interview_share;
        LinearLayout interview_img_container,interview_layout;
        /**网友互动*/
        TextView net_type,net_name,net_time, net_content;
        ImageView net_head, net_user_type;
        LinearLayout net_layout;
    }

    /**
     * Index 0 selects the left tab (10) and index 1 the comment tab (11). Nothing is fetched
     * again: notifyDataSetChanged makes getItemViewType sort the same list again by the new
     * what_type.
     */
    LineIndicator.OnItemSelectListener mListener = new LineIndicator.OnItemSelectListener() {
        @Override
        public void onselect(int posi) {
           switch (posi){
               case 0:
                   pos = 0;
                   what_type = 10;
                   break;
               case 1:
                   pos = 1;
                   what_type = 11;
                   break;
           }
            notifyDataSetChanged();
        }
    };

    /**
     * Clears the container first because it is recycled. It then adds one thumbnail per URL and
     * passes the index, so the viewer opens at the image that was tapped.
     */
    private void addCotentPicList(LinearLayout linear, List<String> attach) {
        linear.removeAllViews();
        if (attach != null && attach.size() > 0) {
            int length = attach.size();
            for (int i = 0; i < length; i++) {
                linear.addView(generateImageView(attach.get(i), i, attach));
            }
        }
    }

    /**主要作用是用于自己添加view到linearlayout底部，动态添加需要的view*/
    private ImageView generateImageView(String resId, final int position, final List<String> attach) {
        /**动态的添加view*/
        ImageView tv = new ImageView(activity);
        /**定义view在根布局中的样式*/
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width and height use the same dimension, so every thumbnail is square, with fixed bottom
        // and right spacing between thumbnails.
        params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.marginbottom_15dp);
        params.rightMargin = (int) activity.getResources().getDimension(R.dimen.margin_10);
        params.height = (int) activity.getResources().getDimension(R.dimen.iv_height_65);
        params.width = (int) activity.getResources().getDimension(R.dimen.iv_height_65);
        tv.setLayoutParams(params);
        tv.setScaleType(ImageView.ScaleType.CENTER);//图片填充到view会裁剪
        mApp.displayImage(resId, tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageWatcher.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast requires the attach list to be an ArrayList. The tapped thumbnail's
                // index becomes the viewer's start position.
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) attach);
                intent.putExtra("image_index", position);
                mApp.startActivity(intent);
            }
        });
        return tv;
    }

    /**
     * Receives poll batches from the timer thread. MESSAGE_1 carries posts and MESSAGE_2 carries
     * comments, so mList is changed on this handler's thread, not on the timer thread.
     */
    private Handler newHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_1:
                    List<Model> moveContent = (List<Model>) msg.obj;
                    appendNewestData(true, moveContent);
                    break;
                case MESSAGE_2:
                    List<Model> moveComments = (List<Model>) msg.obj;
                    appendNewestData(false, moveComments);
                    break;
            }
        }
    };

    /**
     * 前面为用户定义的消息what
     */
    private final int MESSAGE_CONTENT = 0x00000001;
    private final int MESSAGE_COMMENT = 0x00000002;
    /**
     * 加载最新数据
     */
    private void appendNewestData(boolean isContent, List<Model> moveModels) {
        // A null or empty batch changes nothing.
        if (moveModels == null || moveModels.size() == 0) {
            return;
        }

        // Removes the matching tab's BlankModel before the batch is inserted, so a tab that was
        // empty does not show the empty message above new rows.
        removeEmptyData(isContent, moveModels);
        int size = getCount();
        int length = moveModels.size();
        // With only the two header rows, or fewer, the batch is dropped.
        if (mList == null || size <= 2) {
            return;
        }
        /**新数据插入到指示器之后（下标2起）*/
        if (length > 0 && !(moveModels.get(0) instanceof DeleteModel)) {
            // Rows go in order from index 2, right after the indicator. For example, batch [a, b]
            // on [header, ind, x] gives [header, ind, a, b, x]. A batch that starts with a
            // DeleteModel is not inserted.
            for (int i = 0; i < length; i++) {
                mList.add(i + 2, moveModels.get(i));
            }
        }
        /**计算需要从mList中删除的数据*/
        List<Integer> del_list = moveModels.get(0).getDel_ids();
        if (del_list != null && !del_list.isEmpty()) {
            for (int id : del_list) {
                Iterator<Model> model = mList.iterator();
                while (model.hasNext()) {
                    Model mode = model.next();
                    if (mode instanceof LiveInterviewModel) {
                        int oldId = ((LiveInterviewModel) mode).getActivity_content_id();
                        if (id == oldId) {
                            model.remove();
                        }
                    }
                    if (mode instanceof LivingActiveModel) {
                        int oldId = ((LivingActiveModel) mode).getComment_id();
                        if (id == oldId) {
                            model.remove();
                        }
                    }

                }
            }
        }
        // Redraws after the inserts and removals, then clears focus from the list view.
        notifyDataSetChanged();
        mListView.clearFocus();
    }

    private Timer timer;
    /**
     * Guards the scheduling in refresh2NewstData. refreshNew clears it again.
     */
    private boolean refresh_task = false;
    /**
     * Runs on the Timer thread. Each run polls posts with left_newstId and type 1, then comments
     * with right_newstId and type 2. A cursor moves only when the first returned row is of that
     * tab's class, so a batch that starts with deletion records leaves it unchanged.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            int moveId = sendData.getNewsID();
            List<Model> result = Api.moveNewstInfo(moveId, left_newstId, 1, activity);
            if (result != null && result.size() > 0) {
                if (result.get(0) instanceof LiveInterviewModel) {
                    left_newstId = ((LiveInterviewModel)result.get(0)).getActivity_content_id();
                }
                Message msg = Message.obtain();
                msg.what = MESSAGE_1;
                msg.obj = result;
                newHandler.sendMessage(msg);
            }
            /**获取右边的数据*/
            List<Model> moveComment = Api.moveNewstInfo(moveId, right_newstId, 2, activity);
            if (moveComment != null && moveComment.size() > 0) {
                if (moveComment.get(0) instanceof LivingActiveModel) {
                    right_newstId = ((LivingActiveModel)moveComment.get(0)).getComment_id();
                }
                Message messge = Message.obtain();
                messge.what = MESSAGE_2;
                messge.obj = moveComment;
                newHandler.sendMessage(messge);
            }
        }
    };

    private void refresh2NewstData(List<Model> allList) {
        // getAllData always passes a list with at least its two header rows, so this check holds
        // on that path.
        if (allList != null && allList.size() > 0) {
            if (!refresh_task) {
                refresh_task = true;
                if (timer == null) {
                    timer = new Timer();
                    // The first run comes after 3 * 2000 = 6000 ms. Timer.schedule with a period
                    // is fixed-delay, so later runs start about 5000 ms after the previous one was
                    // due.
                    timer.schedule(task, 3 * 2000, 5000);
                }
            }
        }
    }

    /**
     * Resets the static tab state so the next page starts on the left tab, and stops polling. A
     * video is released only when the player state is neither -1 nor normal, and -1 then marks it
     * as released.
     */
    public void destory() {
        viewPackage = null;
        holder = null;
        pos = 0;
        what_type = 10;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (-1 != JCVideoPlayer.mCurrentState
                && JCVideoPlayer.mCurrentState != JCVideoPlayer.CURRENT_STATE_NORMAL) {
            JCVideoPlayer.releaseAllVideos();
            JCVideoPlayer.mCurrentState = -1;
        }
    }

    /**
     * Does nothing while IF_FULLSCREEN_FROM_NORMAL is set. Otherwise a playing or paused video is
     * paused at the media player and its state is recorded as paused.
     */
    public void pause() {
        if (!JCVideoPlayer.IF_FULLSCREEN_FROM_NORMAL) {
            if (JCVideoPlayer.mCurrentState == JCVideoPlayer.CURRENT_STATE_PLAYING
                    || JCVideoPlayer.mCurrentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                JCMediaManager.instance().mediaPlayer.pause();
                JCVideoPlayer.mCurrentState = JCVideoPlayer.CURRENT_STATE_PAUSE;
            }
        }
    }

    /**
     * A max id of 0 marks a tab that still shows its BlankModel from getAllData. A batch whose last
     * row is not of that tab's class, such as deletion records, leaves the tab as it is.
     */
    private void removeEmptyData(boolean isLeft, List<Model> moveModels) {
        if (mList != null) {
            // Example: when the left tab was blank and the batch ends with content id 17,
            // left_maxId becomes 17 and each left BlankModel is removed from mList.
            if (isLeft && left_maxId == 0 && moveModels.get(moveModels.size() - 1) instanceof LiveInterviewModel) {
                left_maxId = ((LiveInterviewModel) moveModels.get(moveModels.size() - 1)).getActivity_content_id();
                Iterator<Model> models = mList.iterator();
                Model mode;
                while (models.hasNext()) {
                    mode = models.next();
                    if (mode instanceof BlankModel) {
                        if (((BlankModel) mode).isLeft()) {
                            models.remove();
                        }
                    }
                }
            }else if (!isLeft && right_maxId == 0 && moveModels.get(moveModels.size() - 1) instanceof LivingActiveModel) {
                // Same step for the comment tab: the id of the last comment becomes the paging
                // cursor and BlankModel(false) is removed.
                right_maxId = ((LivingActiveModel) moveModels.get(moveModels.size() - 1)).getComment_id();
                Iterator<Model> models = mList.iterator();
                Model mode;
                while (models.hasNext()) {
                    mode = models.next();
                    if (mode instanceof BlankModel) {
                        if (!((BlankModel) mode).isLeft()) {
                            models.remove();
                        }
                    }
                }
            }

        }
    }

    public void hideVideo() {
        // Reads the holder from the most recent getView call. jcvideo is non-null only on a header
        // holder whose video stub was inflated, and the video is paused only when that player is
        // not visible.
        if (holder.jcvideo != null && holder.jcvideo.getVisibility() != View.VISIBLE) {
            pause();
        }
    }

    /**
     *
     * @param isNewstData true表示计算网友互动的数量
     */
    private int getItemCount(boolean isNewstData) {
        // Scans from index 2, past the two header rows, and counts by class. For example, [header,
        // ind, post, post, comment] gives 2 for false and 1 for true.
        int count = 0;
        Model model = new Model();
        for (int i = 2; i < getCount(); i++) {
            Model model1 = (Model) getItem(i);
            if (isNewstData) {
                if (model1 instanceof LivingActiveModel) {
                    count ++;
                }
            }else {
                if (model1 instanceof LiveInterviewModel) {
                    count ++;
                }
            }
        }
        return count;
    }

}
