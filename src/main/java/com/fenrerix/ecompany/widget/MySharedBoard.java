/*
 * Shows a bottom popup with a grid of five share targets and, when one is tapped, shares the
 * ShareBean's title, text, link and icon to that platform. The constructor builds the popup and
 * grid once, and showPop must then be called to display it. While the popup is shown, the activity
 * window stays dimmed until dismissal restores it. The grid position picks both the label in datas
 * and the platform in platForm, so the two lists must stay in the same order. A successful share
 * shows a toast and, for a logged-in user with a share type, requests points on a background
 * executor.
 */
package com.fenrerix.ecompany.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MySharedBoard {
    public static final String SHARE_NEWS = "share_news";//新闻分享
    public static final String SHARE_DOWNLOAD = "share_download";//文件下载分享

    private PopupWindow popupWindow;
    private GridView share_grid;
    private List<BoardInfo> datas;
    private Activity activity;
    /**
     * Indexed by grid position: 0 WeChat friends, 1 WeChat moments, 2 Weibo, 3 QQ, 4 QZone,
     * matching the order in setDatas.
     */
    private SHARE_MEDIA[] platForm = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private ShareBean shareBean;
    private String targetUrl;


    public MySharedBoard(Activity activity, ShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
        initPopWindow();
    }

    private void initPopWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.my_shared_board, null);
        UIUtil.getWindowWidth(activity);
        UIUtil.getWindowHeight(activity);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // However the popup closes, by an outside tap or after a share, full window opacity is
        // restored and the grid animation is cleared.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);//设置为不透明
                share_grid.clearAnimation();
            }
        });

        share_grid = (GridView) view.findViewById(R.id.share_grid);
        setDatas();
        GridAdapter gridAdapter = new GridAdapter();
        share_grid.setAdapter(gridAdapter);
        share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 2, for example, shares to SHARE_MEDIA.SINA, the platform behind the
                // Weibo label shown in that cell.
                ShareAction shareAction = new ShareAction(activity).setPlatform(platForm[position])
                        .setCallback(shareListener)
                        .withTitle(shareBean.getTitle()).withText(shareBean.getContent())
                        .withTargetUrl(TextUtils.isEmpty(shareBean.getTargetUrl())?"http://app.example/share/index.html":shareBean.getTargetUrl());
                // With no icon URL the launcher image is attached instead, so every share carries
                // an image.
                if (TextUtils.isEmpty(shareBean.getIcon())) {
                    shareAction.withMedia(new UMImage(activity, R.mipmap.laucher));
                } else {
                    shareAction.withMedia(new UMImage(activity, shareBean.getIcon()));
                }
                shareAction.share();
                // The popup closes as soon as the share starts; the outcome arrives later through
                // shareListener.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Callbacks from the share SDK; only onResult leads to points being requested.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            getScore(shareBean.getType());
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Appending "" turns a null message into the text "null" rather than passing null to
            // the toast.
            ToastUtils.showToast( t.getMessage() + "");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("取消分享");
        }
    };


    private void setDatas() {
        // Rebuilt from scratch on each call, in the same order as platForm.
        datas = new ArrayList<>();

        BoardInfo wechat = new BoardInfo(R.mipmap.share_wechat, "微信好友");
        BoardInfo friend_circle = new BoardInfo(R.mipmap.share_friends_circle, "微信朋友圈");
        BoardInfo weibo = new BoardInfo(R.mipmap.share_weibo, "微博");
        BoardInfo qq = new BoardInfo(R.mipmap.share_qq, "QQ好友");
        BoardInfo qq_space = new BoardInfo(R.mipmap.share_qq_space, "QQ空间");
        datas.add(wechat);
        datas.add(friend_circle);
        datas.add(weibo);
        datas.add(qq);
        datas.add(qq_space);
    }

    public void showPop(View rootView) {

        // The 0.8 dimming lasts until onDismiss sets the alpha back to 1.0.
        setWindowAlpha(0.8f);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The style is set after showing, and update() applies it to the window already on screen.
        popupWindow.setAnimationStyle(R.style.PopupAnimationEXIT);//设置进出场动画
        popupWindow.update();
        // Replays the grid's flip-in layout animation each time the board is shown.
        startAnim();
    }

    private void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window, not just the area behind the popup.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    class BoardInfo {
        public BoardInfo(int img_rId, String item_name) {
            this.img_rId = img_rId;
            this.item_name = item_name;
        }

        int img_rId;
        String item_name;
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell takes its icon and label from datas at the same position that is used to
            // pick the platform.
            View view = LayoutInflater.from(activity).inflate(R.layout.my_shared_board_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.share_img);
            TextView txt = (TextView) view.findViewById(R.id.share_text);

            BoardInfo boardInfo = datas.get(position);

            img.setImageResource(boardInfo.img_rId);
            txt.setText(boardInfo.item_name);

            return view;
        }

    }

    private void startAnim() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.gf_flip_horizontal_in);
        LayoutAnimationController controller = new LayoutAnimationController(anim);
        share_grid.setLayoutAnimation(controller);
        controller.start();
    }

    private void getScore(String type) {
        // Skips the request when the bean has no type or no user is logged in; the network call
        // runs on the app executor, off the UI thread.
        if (!TextUtils.isEmpty(type) && MyApplication.mApp.IsLogin()) {
            MyApplication.mApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Api.share2getScore(type, activity);

                }
            });

        }

    }

}
