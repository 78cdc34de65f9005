/*
 * Builds and drives the activity list for a MoveFragment, in a fixed layout: index 0 holds the
 * newest activity or a BlankModel placeholder, index 1 holds a ListModel of upcoming activities,
 * and index 2 onward holds past activities or one BlankModel. The refresh methods load from
 * Api.getMove using COUNT and the fragment's page name. getView picks one of four row styles from
 * position and model type, then binds the row through a ViewHolder kept in the view's tag. Watch,
 * join and details clicks go through MoveClickListener. Watch and join-cancel requests run on the
 * application executor and post results to a Handler, which updates the models and calls
 * notifyDataSetChanged or doRefreshNew.
 */
package com.fenrerix.ecompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.ImageWatcher;
import com.fenrerix.ecompany.activity.JoinMove;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.PersonalAuthenticate;
import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.fragment.MoveFragment;
import com.fenrerix.ecompany.fragment.base.BaseFragment;
import com.fenrerix.ecompany.model.BlankModel;
import com.fenrerix.ecompany.model.ListModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.MoveBaseModel;
import com.fenrerix.ecompany.model.MoveModel;
import com.fenrerix.ecompany.model.SendData;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.BitmapUtils;
import com.fenrerix.ecompany.util.DateUtil;
import com.fenrerix.ecompany.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import jcvideoplayer_lib.JCMediaManager;
import jcvideoplayer_lib.JCVideoPlayer;
import jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 活动listview的adapter
 */
public class MoveListViewAdapter extends MyBaseAdapter implements View.OnClickListener {
    /**第一条的视图样式*/
    private static final int FIRST_TYPE = 0;
    /**接下进行预告的视图样式*/
    private static final int SECOND_TYPE = 1;
    /**往期活动的视图样式*/
    private static final int THIRD_TYPE = 2;
    /**空视图*/
    private static final int EMPTY_TYPE = 3;
    /**关注*/
    private static final int MOVE_WATCH = 2;
    /**参与、取消参与 */
    private static final int MOVE_JOIN_CANCEL = 3;
    /**获取视频缩略图*/
    private static final int VIDEO_ICON = 8;
    /**从后台拿插入下一条数据的数量*/
    private static final int COUNT = 10;
    /**
     * Typed as MoveFragment so the adapter can use getPageName, showPop, showCancelJoinPop,
     * isPause and startActivityForResult on it.
     */
    private MoveFragment fragment;
    /**总的ItemView的样式数量*/
    private static final int TYPE_COUNT = 4;
    /**
     * Used to inflate preview rows, read resources, start activities, and as the context argument
     * of every Api call.
     */
    private Context context;

    /**初始化布局*/
    private ViewHolder holder = null;

    /**
     * The fragment is cast to MoveFragment, so passing any other BaseFragment throws
     * ClassCastException here.
     */
    public MoveListViewAdapter(BaseFragment fragment, List<Model> list, Context context) {
        super(fragment, list);
        this.fragment = (MoveFragment) fragment;
        this.context = context;
    }

    @Override
    public List<Model> refreshNew() {
        // An empty list needs the full three-part layout, so it is rebuilt with getMoveList. A
        // filled list keeps its past items, and resumeRefresh replaces only slots 0 and 1.
        if (mList == null || mList.size() == 0) {/** 列表为空时重新获取全部数据*/
            return getMoveList();
        } else {
            return resumeRefresh();
        }
    }

    /**获取头部刷新的数据源*/
    private List<Model> getMoveList() {
        // If the request returns nothing usable, this list stays empty, so the caller gets an
        // empty list rather than null.
        List<Model> moveList = new ArrayList<Model>();
        /** 从网络获取活动列表 */
        MoveModel model = (MoveModel) Api.getMove(0, COUNT, fragment.getPageName(),context);
        // The response is used if at least one of newest, trailers or review is non-null. When all
        // three are null, no placeholders are added.
        if (model != null && (model.getNewest() != null || model.getTrailers() != null || model.getReview() != null)) {
            // The placeholder keeps the upcoming list at index 1 even when there is no newest
            // activity. getItemViewType depends on these fixed positions, and a BlankModel at
            // index 0 renders as the EMPTY_TYPE row.
            if (model.getNewest() == null) {/**第一条为空时占位*/
                moveList.add(new BlankModel());
            } else {/**第一条*/
                moveList.add(model.getNewest());
            }
            /**预告的数据初始化*/
            ListModel movePreModel = new ListModel();
            if (model.getTrailers() != null) {
                movePreModel.setMovePreList(model.getTrailers());
            }
            // The ListModel is added even when trailers is null. The second row then shows the
            // inner empty view instead of disappearing.
            moveList.add(movePreModel);
            /**之前的数据展示*/
            List<Model> moveHistory = model.getReview();
            // Each past activity is appended in order. A list built here, once non-empty, has at
            // least three entries, which is what the set(0) and set(1) calls in resumeRefresh
            // need.
            if (null != moveHistory  && moveHistory.size() > 0) {
                for (Model history : moveHistory) {
                    moveList.add(history);
                }
            } else {/**空也要占位*/
                // With no past activities, a BlankModel at index 2 becomes an EMPTY_TYPE row that
                // refreshes the list when tapped.
                moveList.add(new BlankModel());
            }

        }
        return moveList;
    }

    /**刷新时只更新第一条和预告的数据*/
    private List<Model> resumeRefresh() {
        // Sends the same request as getMoveList but ignores the review part, so past activities
        // already shown, including pages added by refreshFooter, are kept.
        MoveModel model = (MoveModel) Api.getMove(0, COUNT, fragment.getPageName(),context);
        List<Model> list = new ArrayList<Model>();
        // Works on a copy so that mList is not changed before the caller decides how to apply the
        // result.
        list.addAll(mList);
        if (model == null || list == null) {
            // A failed request returns null instead of the copied list.
            list = null;
        } else if (model.getNewest() == null && model.getTrailers() == null && model.getReview() == null) {
            list = null;
        } else {
            if (model.getNewest() == null) {/**第一条为空时占位*/
                // Slot 0 is replaced by the new newest activity or a placeholder, the same rule
                // getMoveList uses.
                list.set(0, new BlankModel());
            } else {/**第一条*/
                list.set(0, model.getNewest());
            }
            /**预告的数据初始化*/
            ListModel movePreModel = new ListModel();
            if (model.getTrailers() != null) {
                movePreModel.setMovePreList(model.getTrailers());
            }
            // Slot 1 always gets a new ListModel, so missing trailers clear the old upcoming rows.
            list.set(1, movePreModel);
        }
        return list;
    }

    @Override
    public List<Model> refreshHeader(Model item, int count) {
        // Releases any video player first, because the rebuilt first row may show a different
        // video. The item and count arguments are not used, and the whole list is reloaded from
        // start 0.
        destory();
        return getMoveList();
    }

    @Override
    public void addHeadList(List<Model> list) {
        // Uses the base class's addHeadListWay2 for merging header results, rather than its
        // default head-list handling.
        super.addHeadListWay2(list);
    }

    @Override
    public List<Model> refreshFooter(Model item, int count) {
        // Stays null, and is returned as null, when item is not a MoveBaseModel or the request
        // fails.
        List<Model> moveList = null;
        if (item instanceof MoveBaseModel) {
            MoveBaseModel base = (MoveBaseModel) item;
            // The item's activity id is passed as the start argument where a header refresh passes
            // 0. The reply is read as a ListModel here rather than a MoveModel.
            ListModel model = (ListModel) Api.getMove(base.getActivity_id(), COUNT, fragment.getPageName(),context);
            if (model != null) {
                moveList = model.getMovePreList();
            }
        }
        return moveList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before reuse. Because getViewTypeCount reports four types, a
        // recycled convertView comes from the same type, so its tagged ViewHolder has the matching
        // fields.
        int type = getItemViewType(position);
        if (convertView == null) {
            // The shared holder field is overwritten on every call and only refers to the row
            // currently being bound.
            holder = new ViewHolder();
            convertView = initConvertView(holder, type);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindDataToView(convertView, holder, type, position);
        return convertView;
    }

    /** 初始化不同样式的视图,然后将ViewHolder设置到convertView的Tag方便后续使用*/
    private View initConvertView(ViewHolder holder, int type) {
        View convertView = null;
        // Each branch fills only the holder fields its layout has. The first row keeps its image
        // and video ViewStubs unexpanded so only the one needed is inflated later.
        if (type == FIRST_TYPE) {
            convertView = mInflater.inflate(R.layout.move_list_item_first_layout, null);
            holder.first_layout = (RelativeLayout) convertView.findViewById(R.id.move_list_first_layout);
            holder.first_title = (TextView) convertView.findViewById(R.id.first_title);
            holder.first_content = (TextView) convertView.findViewById(R.id.first_content);
            holder.first_time = (TextView) convertView.findViewById(R.id.first_time);
            holder.first_location = (TextView) convertView.findViewById(R.id.first_location);
            holder.watch = (Button) convertView.findViewById(R.id.watch);
            holder.img_stub = (ViewStub) convertView.findViewById(R.id.img_stub);
            holder.video_stub = (ViewStub) convertView.findViewById(R.id.video_stub);
        } else if (type == SECOND_TYPE) {
            convertView = mInflater.inflate(R.layout.move_list_item_second_layout, null);
            holder.second_movepre = (LinearLayout) convertView.findViewById(R.id.move_sencond_preview_ll);
        } else if (type == THIRD_TYPE) {
            convertView = mInflater.inflate(R.layout.move_list_item_third_layout, null);
            holder.third_title = (TextView) convertView.findViewById(R.id.third_title);
            holder.third_time = (TextView) convertView.findViewById(R.id.third_time);
            holder.viewparent = (RelativeLayout) convertView.findViewById(R.id.viewparent);
        } else if (type == EMPTY_TYPE) {
            convertView = mInflater.inflate(R.layout.view_no_activity, null);
            // Padding is given in raw pixels: 200 above and 300 below the no-activity view.
            convertView.setPadding(0, 200, 0, 300);
        }
        // The EMPTY_TYPE holder holds no views, but it is still tagged so the reuse path in
        // getView can read it.
        convertView.setTag(holder);
        return convertView;
    }

    /**给予每一种布局填充数据*/
    private void bindDataToView(View convertView, ViewHolder holder, int type, final int position) {
        if (type == FIRST_TYPE) {
            // Reads item 0 instead of using position, because only position 0 can produce
            // FIRST_TYPE.
            Model model = (Model) getItem(0);
            if (model instanceof MoveBaseModel) {
                MoveBaseModel current = (MoveBaseModel) model;
                holder.first_title.setText(current.getTitle());
                holder.first_content.setText(current.getIntro());
                holder.first_time.setText(DateUtil.longTimeToStr(current.getStart_time()));
                holder.first_location.setText(current.getCity_name());
                // Sets the watch button to followed or not followed from is_collection. The
                // adapter's own onClick then handles taps, with position -1 marking the header
                // item.
                this.changeWatchStateStyle(current.getIs_collection(), holder.watch);
                holder.watch.setOnClickListener(this);
                List<String> attachs = current.getAttach();
                // 处理视频
                if (!TextUtils.isEmpty(current.getVideo())) {
                    // A ViewStub can be inflated only once, so the inflated player is kept in the
                    // holder and reused. A recycled first row may already hold an image, which is
                    // hidden next.
                    if (holder.jcVideo == null) {// 视频第一次展示
                        holder.jcVideo = (JCVideoPlayerStandard) holder.video_stub.inflate().findViewById(
                                R.id.jcvideo);
                    }
                    if (holder.first_img != null) {
                        holder.first_img.setVisibility(View.GONE);
                    }
                    holder.jcVideo.setVisibility(View.VISIBLE);
                    // 设置视频地址
                    holder.jcVideo.setUp(current.getVideo(), "");
                } else { // 图片ImageView
                    // Same lazy inflation as the player, for the image stub. Any inflated player
                    // is hidden so only one media view shows.
                    if (holder.first_img == null) {
                        holder.first_img = (ImageView) holder.img_stub.inflate().findViewById(R.id.first_img);
                    }
                    if (holder.jcVideo != null) {
                        holder.jcVideo.setVisibility(View.GONE);
                    }
                    holder.first_img.setVisibility(View.VISIBLE);
                    // 显示图片
                    if (null != attachs && attachs.size() > 0) {
                        mApp.displayImage(attachs.get(0), holder.first_img);
                    } else {
                        mApp.displayImage("", holder.first_img);
                    }
                }
                // Set on every bind so a recycled row carries the current activity's id and status
                // to the details screen.
                convertView.setOnClickListener(new MoveClickListener(current.getActivity_id(),
                        MoveClickListener.TYPE_DETAILS, current.getStatus()));
            }
        } else if (type == SECOND_TYPE) {
            // Clears preview rows left from an earlier bind before adding the current ones.
            holder.second_movepre.removeAllViews();
            // Only reached when index 1 is a ListModel, because getItemViewType returns
            // SECOND_TYPE only in that case.
            List<Model> movePreList = ((ListModel) getItem(1)).getMovePreList();
            if (movePreList == null || movePreList.size() == 0) {
                View empty = getEmptyView();
                holder.second_movepre.addView(empty);
            } else {
                for (int i = 0, count = movePreList.size(); i < count; i++) {
                    // The index i is passed through to the watch and join listeners. The handler
                    // later uses it to find the same entry in movePreList.
                    holder.second_movepre.addView(generateMovePreItem(movePreList.get(i), i));
                }
            }
        } else if (type == THIRD_TYPE) {
            // THIRD_TYPE is only chosen for a MoveBaseModel at position 2 or later, so this cast
            // holds.
            MoveBaseModel review = (MoveBaseModel) getItem(position);
            holder.third_title.setText(review.getTitle());
            holder.third_time.setText(DateUtil.longTimeToStr(review.getStart_time()));
            convertView.setOnClickListener(new MoveClickListener(review.getActivity_id(),
                    MoveClickListener.TYPE_DETAILS, review.getStatus()));
        } else if (type == EMPTY_TYPE) {
            // A tap on an empty row reloads data through the base adapter's doRefreshNew.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doRefreshNew();
                }
            });
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are 0 through 3.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Type is chosen from position and model class. For example, a BlankModel at 0 gives
        // EMPTY_TYPE, a ListModel at 1 gives SECOND_TYPE, and a MoveBaseModel at 5 gives
        // THIRD_TYPE. Any other pairing, such as a BlankModel at 2, gives EMPTY_TYPE.
        int type = THIRD_TYPE;
        Model model = (Model) getItem(position);
        if (position == 0 && model instanceof MoveBaseModel) {
            type = FIRST_TYPE;
        } else if (position == 1 && model instanceof ListModel) {
            type = SECOND_TYPE;
        } else if (position > 1 && model instanceof MoveBaseModel) {
            type = THIRD_TYPE;
        } else {
            type = EMPTY_TYPE;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the header row's watch button, which bindDataToView registers with this
        // adapter as its listener.
        switch (v.getId()) {
        case R.id.first_img:
            Intent intent = new Intent(context, ImageWatcher.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("image_index", 0);
            intent.putStringArrayListExtra("image_urls",
                    (ArrayList<String>) ((MoveBaseModel) getItem(0)).getAttach());
            mApp.startActivity(intent);
            break;
        case R.id.watch:
            MoveBaseModel current = (MoveBaseModel) getItem(0);
            // Passes -1 as the position so the handler updates item 0 instead of an entry in the
            // upcoming list.
            moveWatched(current.getIs_collection(), current.getActivity_id(), -1);
            break;

        default:
            break;
        }
    }
    // 控制视屏停止播放
    public void pause() {
        // Does nothing while JCVideoPlayer's static full-screen flag is set. Otherwise a playing
        // or paused video is paused, and in any other state all players are released.
        if (!JCVideoPlayer.IF_FULLSCREEN_FROM_NORMAL) {
            if (JCVideoPlayer.mCurrentState == JCVideoPlayer.CURRENT_STATE_PLAYING
                    || JCVideoPlayer.mCurrentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                JCMediaManager.instance().mediaPlayer.pause();
                JCVideoPlayer.mCurrentState = JCVideoPlayer.CURRENT_STATE_PAUSE;
            } else {/**销毁播放器所有资源*/
                destory();
            }
        }

    }

    // 销毁
    public void destory() {
        // -1 marks "no player". Setting it after the release makes repeated calls do nothing.
        if (-1 != JCVideoPlayer.mCurrentState) {
            if (JCVideoPlayer.mCurrentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {/**视频正在播放中要先停止*/
                // A playing video is paused before releaseAllVideos is called.
                JCMediaManager.instance().mediaPlayer.pause();
            }
            JCVideoPlayer.releaseAllVideos();
            JCVideoPlayer.mCurrentState = -1;
        }
    }

    /**自动给预告视图进行填充*/
    private View generateMovePreItem(Model mode, int pos) {
        // Entries in the upcoming list must be MoveBaseModel, or this cast fails.
        MoveBaseModel model = (MoveBaseModel) mode;
        View view = LayoutInflater.from(context).inflate(R.layout.move_second_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the margin_10 dimension below each preview row to space the stacked rows apart.
        params.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.margin_10));
        view.setLayoutParams(params);

        TextView title = (TextView) view.findViewById(R.id.second_item_title);
        TextView time = (TextView) view.findViewById(R.id.second_item_time);
        TextView location = (TextView) view.findViewById(R.id.second_location);
        Button join = (Button) view.findViewById(R.id.second_item_join);
        Button watch = (Button) view.findViewById(R.id.second_item_watch);

        title.setText(model.getTitle());
        time.setText(DateUtil.longTimeToStr(model.getStart_time()));
        // The location text is hidden when there is no city name, so no blank line is left.
        if (TextUtils.isEmpty(model.getCity_name())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(model.getCity_name());
        }

        // With status 5, the join button turns INVISIBLE, keeping its space. The watch button
        // shows the living text and gets no listener here, so only the row's details click
        // applies.
        if (5 == mode.getStatus()) {// 直播中
            join.setVisibility(View.INVISIBLE);
            int padding = (int) context.getResources().getDimension(R.dimen.radis_5dp);
            watch.setPadding(padding, 0, padding, 0);
            watch.setText(R.string.is_living);
            watch.setTextColor(context.getResources().getColor(R.color.bg_up_color));
            watch.setBackgroundResource(R.drawable.move_btn_watch_shape);
        } else {
            // A local copy that may become -1 (enrolment ended) or -2 (full). It is passed to the
            // join listener so that a tap shows a message instead of starting enrolment.
            int is_enroll = model.getIs_enroll();
            join.setVisibility(View.VISIBLE);
            if (model.getIs_canenrol() == 0) {
                join.setVisibility(View.VISIBLE);
                /*
                 * is_canenrol 0: 需要报名
                 * is_enroll 0、3: 可报名; 1、2: 已报名
                 * 本地设置 is_enroll -1: 报名已结束; -2: 名额已满
                 */

                if (model.getIs_enroll() == 0 || 3 == model.getIs_enroll()) {
                    // The end time is in seconds and is scaled to compare with the millisecond
                    // clock. An end time of 100 becomes 100000 ms, so any later clock value counts
                    // as ended.
                    if (System.currentTimeMillis() > model.getEnrol_end_time() * 1000L) {// 已报名结束的情况
                        is_enroll = -1;
                        join.setText(R.string.join_end);
                        join.setWidth((int) context.getResources().getDimension(R.dimen.btn_minW_58));
                        join.setTextColor(context.getResources().getColor(R.color.gray_858585));
                        join.setBackgroundResource(R.drawable.move_btn_gray_shape);
                        join.setClickable(false);
                    } else if (model.getSurplus_enrol_number() == 0) {
                        is_enroll = -2;
                        join.setText(R.string.join_num_full);
                        join.setWidth((int) context.getResources().getDimension(R.dimen.btn_minW_58));
                        join.setTextColor(context.getResources().getColor(R.color.gray_858585));
                        join.setBackgroundResource(R.drawable.move_btn_gray_shape);
                    } else {
                        join.setText(R.string.unjoin);
                        join.setWidth((int) context.getResources().getDimension(R.dimen.btn_minW_48));
                        join.setTextColor(context.getResources().getColor(R.color.bg_up_color));
                        join.setBackgroundResource(R.drawable.move_btn_watch_shape);
                    }

                } else if (model.getIs_enroll() == 1 || 2 == model.getIs_enroll()) {
                    join.setText(R.string.joined);
                    join.setWidth((int) context.getResources().getDimension(R.dimen.btn_minW_58));
                    join.setBackgroundResource(R.drawable.move_btn_gray_shape);
                    join.setTextColor(context.getResources().getColor(R.color.gray_858585));
                }

                // The start time goes with the listener and reaches JoinMove as the "entrol_time"
                // extra.
                join.setOnClickListener(new MoveClickListener(model.getActivity_id(), MoveClickListener.TYPE_JOIN,
                        pos, is_enroll, model.getStart_time()));
            } else {
                // A non-zero is_canenrol means no enrolment step, so the join button is removed
                // from the layout.
                join.setVisibility(View.GONE);
            }

            int isCollect = model.getIs_collection();
            changeWatchStateStyle(isCollect, watch);
            // The current is_collection is captured as the status. After a successful request the
            // handler flips it and redraws, which gives the listener the new value.
            watch.setOnClickListener(new MoveClickListener(model.getActivity_id(), MoveClickListener.TYPE_WATCH,
                    pos, isCollect));
        }
        // A tap anywhere else on the row opens the details screen with the activity's status.
        view.setOnClickListener(new MoveClickListener(model.getActivity_id(), MoveClickListener.TYPE_DETAILS,
                model.getStatus()));
        return view;

    }
    /**参与事件*/
    private void moveJoined(int status, int activity_id, int pos, long joinTime) {
        // Users who are not logged in go to login before any enrolment check.
        if (!mApp.IsLogin()) {/** 1.先判断是否是登录了 */
            mApp.startLoginActivity();
        } else { /** 2.1是否已报名,报过名的话跳出弹窗,取消报名 */
            // Status 1 or 2 means already enrolled, so the fragment shows a popup to cancel
            // instead.
            if (1 == status || 2 == status) {
                fragment.showCancelJoinPop(activity_id, pos);
            } else {
                // Runs only when neither personal nor group verification passes. If both stored
                // states are non-zero, the user is sent to PersonalAuthenticate; if either is 0, a
                // message says verification is still under review.
                if (!mApp.IsVerified() && !mApp.IsGroupVerified()) {
                    if (mApp.getverifiedState("is_verify") != 0 && mApp.getverifiedState("is_group_verify") != 0) {
                        ToastUtils.showToast(context.getString(R.string.pls_do_verify));
                        Intent intent = new Intent(context, PersonalAuthenticate.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showToast("您的认证信息正在审核中，请稍后再试");
                    }
                } else {
                    // isPause is set before leaving the list, as in the details click. The result
                    // returns to the fragment with request code 1.
                    fragment.isPause = true;
                    Intent intent = new Intent(context, JoinMove.class);
                    intent.putExtra("activity_id", activity_id);
                    intent.putExtra("select_position", pos);
                    intent.putExtra("entrol_time", joinTime);
                    fragment.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**关注事件
     * 参数：status是判断是否已经关注过，若关注过则取消关注，pos判断该条数据的位置
     */
    private void moveWatched(final int status, final int activity_id, final int pos) {
        if (!mApp.IsLogin()) {/** 1.先判断是否是登录了 */
            mApp.startLoginActivity();
        } else {
            // The network call runs on the executor thread. The result goes through the handler so
            // that models and views are changed on the handler's thread.
            mApp.getExecutor().execute(new Runnable() {
                public void run() {
                    Model model = Api.collectOrDiscollect(activity_id, 3,context);
                    Message msg = Message.obtain();
                    msg.what = MOVE_WATCH;
                    msg.obj = model;
                    msg.arg1 = pos; /** 该条数据的位置,-1:头部的数据 */
                    // The old follow state is carried so the handler knows which way to flip
                    // is_collection.
                    msg.arg2 = status; /** 是否是已经关注过,0:未关注,1:已关注 */
                    handler.sendMessage(msg);
                }
            });

        }
    }

    /** 在UI线程中处理异步请求的结果 */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Model model = null;
            // The model stays null for a failed request or for a non-Model object such as the
            // Bitmap of VIDEO_ICON.
            if (msg.obj instanceof Model) {
                model = (Model) msg.obj;
            }
            switch (msg.what) {
            case MOVE_WATCH: /**关注事件*/
                if (model == null) {
                    ToastUtils.showToast("关注或取消关注失败");
                } else {
                    // Status 1 means the request succeeded. Old state 0 sets is_collection to 1;
                    // old state 1 shows a message and sets 0. Position -1 updates item 0, and a
                    // position of 0 or more updates that index of the upcoming list.
                    if (1 == model.getStatus()) {
                        int posType = msg.arg1;
                        int state = msg.arg2;
                        if (-1 == posType) {/**头部数据的更新*/
                            if (state == 0) {
                                ((MoveBaseModel) getItem(0)).setIs_collection(1);
                            } else if (1 == state) {
                                ToastUtils.showToast(R.string.watch_cancel_success);
                                ((MoveBaseModel) getItem(0)).setIs_collection(0);
                            }
                        } else if (posType >= 0) {
                            List<Model> pres = ((ListModel) MoveListViewAdapter.this.getItem(1)).getMovePreList();
                            if (state == 0) {
                                ((MoveBaseModel) pres.get(posType)).setIs_collection(1);
                            } else if (1 == state) {
                                ToastUtils.showToast(R.string.watch_cancel_success);
                                ((MoveBaseModel) pres.get(posType)).setIs_collection(0);
                            }
                        }
                        // Redraws the rows so changeWatchStateStyle shows the new follow state.
                        MoveListViewAdapter.this.notifyDataSetChanged();
                        if (state == 0) {
                            // Only a new follow, not an unfollow, shows the fragment's popup,
                            // passing whether push_move notifications are on.
                            fragment.showPop(mApp.isPushOn("push_move"));
                        }
                    } else {
                        ToastUtils.showToast(model.getMsg());
                    }
                }
                break;
            case MOVE_JOIN_CANCEL:/**取消参与事件*/
                if (model == null) {
                    ToastUtils.showToast("取消报名失败");
                } else {
                    ToastUtils.showToast(model.getMsg());
                    // After a successful cancel, the whole list is reloaded so every row gets
                    // fresh enrolment state.
                    if (1 == model.getStatus()) {/** 取消报名成功,刷新数据 */
                        doRefreshNew();
                    }
                }
                break;
            case VIDEO_ICON://获取视屏缩略图
                Bitmap bitmap = (Bitmap) msg.obj;
                break;
            }
        }
    };

    /**取消参与事件，activity_id是活动Id，pos是判断位置*/
    public void moveJoinCancel(final int activity_id, final int pos) {
        // Same background-then-handler pattern as moveWatched, tagged MOVE_JOIN_CANCEL.
        mApp.getExecutor().execute(new Runnable() {
            public void run() {
                Model model = Api.moveJoinCancel(activity_id,context);
                Message msg = Message.obtain();
                msg.obj = model;
                msg.arg1 = pos;
                msg.what = MOVE_JOIN_CANCEL;
                handler.sendMessage(msg);
            }
        });
    }

    /**获取空视图*/
    private View getEmptyView() {
        // The empty view placed inside the second row. It takes margins of 60 pixels above and
        // below, and a tap on it reloads data like the EMPTY_TYPE row.
        View view = LayoutInflater.from(context).inflate(R.layout.view_no_activity, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 60, 0, 60);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRefreshNew();
            }
        });
        return view;
    }

    /**改变关注按钮的样式*/
    private void changeWatchStateStyle(int state, Button btn) {
        // Only states 1 and 0 change the button. Any other value leaves its previous text and
        // colours.
        if (1 == state) {
            btn.setText(R.string.watched);
            btn.setTextColor(context.getResources().getColor(R.color.gray_858585));
            btn.setBackgroundResource(R.drawable.move_btn_gray_shape);
        } else if (state == 0) {
            btn.setText(R.string.unwatch);
            btn.setTextColor(context.getResources().getColor(R.color.bg_up_color));
            btn.setBackgroundResource(R.drawable.move_btn_watch_shape);
        }
    }

    /**
     * One holder type serves all four layouts. Only the fields of the row's own layout are set,
     * and the rest stay null.
     */
    public static class ViewHolder {
        RelativeLayout first_layout;
        TextView first_title;
        TextView first_content;
        TextView first_time;
        TextView first_location;
        Button watch; // 关注按钮
        /**
         * Null until img_stub is inflated on the first bind without a video.
         */
        ImageView first_img;// 第一个item中的图片
        ViewStub video_stub; // 视频布局
        ViewStub img_stub; // 图片布局
        LinearLayout second_movepre;
        TextView third_title;
        TextView third_time;
        RelativeLayout viewparent;
        /**
         * Null until video_stub is inflated on the first bind with a video.
         */
        JCVideoPlayerStandard jcVideo;
    }

    /**
     * Carries the activity id, click type and state each row needs. The constructor used decides
     * which fields are set, and the others keep their default 0.
     */
    class MoveClickListener implements View.OnClickListener {
        /**报名事件*/
        public final static int TYPE_JOIN = 1;
        /**关注事件*/
        public final static int TYPE_WATCH = 2;
        /**详情事件*/
        public final static int TYPE_DETAILS = 3;
        /**活动的Id*/
        int activity_id;
        /**点击的类型*/
        int type;
        /**在列表中的位置*/
        int position;
        /**报名或关注的状态*/
        int status;
        /**活动状态*/
        int moveStatus;
        /**活动的开始时间*/
        long startTime;

        /**构造函数1*/
        MoveClickListener(int activity_id, int type, int pos, int status) {
            // Used for watch clicks. startTime and moveStatus stay 0.
            this.activity_id = activity_id;
            this.type = type;
            position = pos;
            this.status = status;
        }

        /**构造函数2*/
        MoveClickListener(int activity_id, int type, int pos, int status, long startTime) {
            // Used for join clicks, where the start time is also needed.
            this.activity_id = activity_id;
            this.type = type;
            position = pos;
            this.status = status;
            this.startTime = startTime;
        }

        /**构造函数3*/
        MoveClickListener(int activity_id, int type, int moveSatus) {
            // Used for details clicks. position and status stay 0.
            this.activity_id = activity_id;
            this.type = type;
            moveStatus = moveSatus;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
            case TYPE_JOIN:
                // -1 and -2 are only set locally by generateMovePreItem. They show a message
                // instead of calling moveJoined.
                if (-1 == status) {
                    ToastUtils.showToast("报名已结束");
                } else if (-2 == status) {
                    ToastUtils.showToast("名额已满");
                } else {
                    moveJoined(status, activity_id, position, startTime);
                }
                break;
            case TYPE_WATCH:
                // Checks login here before calling moveWatched, which also checks login.
                if (mApp.IsLogin()) {
                    moveWatched(status, activity_id, position);
                } else {
                    mApp.startLoginActivity();
                }
                break;
            case TYPE_DETAILS:
                fragment.isPause = true;
                Bundle bundle = new Bundle();
                // The activity id and status travel to Living in a SendData stored under the
                // "send_activity" key.
                SendData data = new SendData();
                data.setNewsID(activity_id);
                data.setMoveStatus(moveStatus);
                bundle.putSerializable("send_activity", data);
                MyApplication.startActivity(context, Living.class, bundle);
                break;
            default:
                break;
            }
        }

    }

    /**通过视频地址获取第一帧缩略图*/
    private void getVideoBitmap(final String url) {
        mApp.getExecutor().execute(new Runnable() {
            public void run() {
                // The thumbnail is built on the executor thread at 500 by 500 and reaches the
                // handler as a VIDEO_ICON message.
                Bitmap bitmap = BitmapUtils.createVideoThumbnail(url, 500, 500);
                Message msg = Message.obtain();
                msg.obj = bitmap;
                msg.what = VIDEO_ICON;
                handler.sendMessage(msg);
            }
        });
    }
}
