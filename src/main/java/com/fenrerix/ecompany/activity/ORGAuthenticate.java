/*
 * Runs the organisation verification screen, which gathers an organisation name, broker, real name
 * and ID number, plus up to two ID-card photos and two business-card photos. Photos come from the
 * GalleryFinal camera or gallery through a bottom popup and are shown as tiles in two rows, each
 * row ending in an add tile. On submit the form is checked, a worker thread compresses the chosen
 * photos, the main-thread handler starts a multipart upload, and the returned attach_ids go to a
 * second request that submits the form. The handler's message codes chain these steps together.
 * Users already verified get their identity fields locked and their ID photos loaded from the
 * server.
 */
package com.fenrerix.ecompany.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.adapter.MyFilterAdapter;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.QuanShangModel;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.BitmapUtils;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.StringUtils;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.dialog.LoadingDialog;
import com.fenrerix.ecompany.widget.textview.InstantAutoComplete;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ORGAuthenticate extends BaseActivity implements View.OnClickListener {
    private ImageButton org_leftbutton;
    private Button submit_auth;
    private LoadingDialog loadingDialog;
    private LinearLayout img_container;//身份证图片
    private LinearLayout card_container;//名片图片
    private PopupWindow popupWindow;
    private Button btn_openTheCamera;
    private Button btn_openTheGallery;
    private Button btn_cancle;
    private EditText org_name;
    private EditText org_pName;
    private EditText org_pIDCard;
    /**
     * Broker field. It gets a filtering dropdown of broker names from the local table only when
     * the user is unverified.
     */
    private InstantAutoComplete quanshang;
    private OperateMyStockTable operateMyStockTable;
    private MyFilterAdapter<String> adapter;
    private List<String> list;//券商集合
    private FunctionConfig functionConfig;
    /**
     * Message codes handled by the handler. MESSAGE carries the Model from the authenticate
     * request, MESSAGE_FINISHCOMPRESS ends the compression thread, and MESSAGE_PICS carries the
     * list of stored ID photo URLs.
     */
    private static final int MESSAGE = 1;
    private static final int MESSAGE_PICS = 3;
    private final int MESSAGE_FINISHCOMPRESS = 2;
    private final String KEY_IDCARD = "idcards";
    private final String KEY_CARD = "cards";
    /**
     * Set by the add tile that opened the popup. The picker callback reads it to route results, so
     * it must be set before the picker opens.
     */
    private boolean isIdCardTarget = false;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Receives photos from both the camera and the gallery. Each path is added to the matching
     * path list and to a new tile in the chosen row.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                for (PhotoInfo photoInfo : resultList) {
                    // isIdCardTarget was set by whichever add tile opened the picker: true sends
                    // results to the ID-card row, false to the business-card row.
                    if (isIdCardTarget) {
                        // The row also holds its add tile, so a count above 2 means two photos are
                        // already there. Example: one photo gives a count of 2, so the next photo
                        // is added and the count becomes 3. A further photo then shows the toast,
                        // and the return drops every remaining result.
                        if (img_container.getChildCount() > MAXCHOICE_PIC_ID) {
                            ToastUtils.showToast("最多只能选2张！");
                            return;
                        }
                        Log.i("hehe", photoInfo.getPhotoPath() + "-------");
                        mPhotoList.add(photoInfo.getPhotoPath());
                        addImageToHsv(photoInfo.getPhotoPath(), PHOTO);
                    } else {
                        if (card_container.getChildCount() > MAXCHOICE_PIC_CARD) {
                            ToastUtils.showToast("最多只能选2张！");
                            return;
                        }
                        Log.i("hehe", photoInfo.getPhotoPath() + "-------");
                        mPhotoList_card.add(photoInfo.getPhotoPath());
                        addImageToCard(photoInfo.getPhotoPath(), PHOTO);
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int i, String s) {
            ToastUtils.showToast(s);
        }
    };
    /**
     * Photo limits per row. The child-count checks compare against these values with the add tile
     * included.
     */
    private static final int MAXCHOICE_PIC_ID = 2;
    private static final int MAXCHOICE_PIC_CARD = 2;
    /**
     * Tile kinds for addImageToHsv and addImageToCard. DEFAULT_PHOTO builds the add tile and PHOTO
     * builds a picture tile.
     */
    private final int DEFAULT_PHOTO = 0;
    private final int PHOTO = 1;
    /**
     * Local paths of the chosen ID and business-card photos, in tile order. Delete buttons remove
     * from these lists, and validation and compression read them.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    private ArrayList<String> mPhotoList_card = new ArrayList<>();
    /**
     * Compressed copies of the two path lists. They are rebuilt on each submit by the worker
     * thread and read on the main thread after MESSAGE_FINISHCOMPRESS.
     */
    private List<File> idCardList;
    private List<File> cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name is set before the base class setup runs. getPageName later supplies it to
        // the authenticate request.
        setPageName("机构认证");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_orgauthenticate;
    }

    @Override
    protected void initView() {
        operateMyStockTable = new OperateMyStockTable(this);
        loadingDialog = new LoadingDialog(this, "请稍等...");
        loadingDialog.setCanceledOnTouchOutside(false);
        org_leftbutton = (ImageButton) findViewById(R.id.org_leftbutton);
        submit_auth = (Button) findViewById(R.id.submit_auth);
        img_container = (LinearLayout) findViewById(R.id.img_container);
        card_container = (LinearLayout) findViewById(R.id.card_container);
        quanshang = (InstantAutoComplete) findViewById(R.id.ora_quanshang);
        org_name = (EditText) findViewById(R.id.org_name);
        org_pName = (EditText) findViewById(R.id.org_pName);
        org_pIDCard = (EditText) findViewById(R.id.org_pIDCard);
        // initData runs after every view lookup because it fills and enables those views.
        initData();
        functionConfig = setGalleryFinal(this);
        initPopWindow();
    }

    private void initData() {
        // For verified users the stored name, ID number and broker are shown and locked. The ID
        // row gets no add tile; its photos arrive asynchronously through MESSAGE_PICS.
        if (mApp.IsVerified()) {
            UserModel userModel = MyApplication.getUserInfo();
            org_pName.setText(userModel.getRealname());
            org_pIDCard.setText(userModel.getIdcard());
            quanshang.setText(userModel.getQuanshang());
            org_pName.setEnabled(false);
            org_pIDCard.setEnabled(false);
            quanshang.setEnabled(false);
            getCardPics();
            addImageToCard(null, DEFAULT_PHOTO);
        } else {
            // Unverified users get a broker adapter over the locally stored names and an add tile
            // in each row.
            list = searchQuanShang();
            adapter = new MyFilterAdapter<>(this, R.layout.search_history_item, list);
            quanshang.setAdapter(adapter);
            addImageToHsv(null, DEFAULT_PHOTO);
            addImageToCard(null, DEFAULT_PHOTO);
        }
    }

    @Override
    protected void initListener() {
        // Walks the whole layout so that touching outside a text field hides the keyboard. It runs
        // before the broker listener is attached.
        setupUI(findViewById(R.id.ora_outh_layout));
        org_leftbutton.setOnClickListener(this);
        submit_auth.setOnClickListener(this);
        // The adapter exists only in the unverified branch of initData, so the dropdown listener
        // is attached only in that case.
        if (!mApp.IsVerified()) {
            quanshang.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch re-filters the list by the current text and opens the dropdown,
                    // so matching names show even before any typing.
                    adapter.getFilter().filter(quanshang.getText());
                    adapter.notifyDataSetChanged();
                    quanshang.showDropDown();
                    // Returning false lets the field still handle the touch normally, for focus
                    // and cursor placement.
                    return false;
                }
            });
        }
    }

    @Override
    protected void initIntent() {

    }

    //获取券商数据集合
    private List<String> searchQuanShang() {
        // Returns an empty list when the table has no broker rows. Each row is cast to
        // QuanShangModel to read its name.
        List<String> list = new ArrayList<>();
        List<Model> quanShang = operateMyStockTable.getAllQuanShang();
        if (quanShang != null && !quanShang.isEmpty()) {
            for (Model m : quanShang) {
                list.add(((QuanShangModel) m).getBrokers_name());
            }
        }
        return list;
    }


    /**
     * Compresses photos off the main thread. Both lists are rebuilt on each run, so a repeated
     * submit never reuses old files.
     */
    class CompressThread extends Thread {

        @Override
        public void run() {
            super.run();
            idCardList = new ArrayList<>();
            cardList = new ArrayList<>();
            for (String path : mPhotoList) {
                try {
                    idCardList.add(BitmapUtils.compressToFile(ORGAuthenticate.this, path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            for (String path : mPhotoList_card) {
                try {
                    cardList.add(BitmapUtils.compressToFile(ORGAuthenticate.this, path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The upload is started through the handler so that it begins on the main thread.
            handler.sendEmptyMessage(MESSAGE_FINISHCOMPRESS);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages are
     * handled on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    loadingDialog.dismiss();
                    Model m = (Model) msg.obj;
                    if (m != null) {
                        int status = m.getStatus();
                        // Only status 1 counts as success. It updates the stored user info,
                        // returns result code 1 to the caller and closes the screen.
                        if (status == 1) {
                            SharePreferUtil.updateUserInfo(ORGAuthenticate.this, "is_group_verify", 0);
                            setResult(1);
                            finish();
                        }
                        // The server message is shown on success and on failure alike. After a
                        // failure the screen stays open so the user can resubmit.
                        ToastUtils.showToast(m.getMsg());
                    } else {
                        ToastUtils.showToast("认证信息提交失败");
                    }
                    break;
                case MESSAGE_FINISHCOMPRESS:
                    upLoadAuthPics();
                    break;
                case MESSAGE_PICS:
                    // Kept in the pics field so that tapping a server photo opens the viewer over
                    // these URLs rather than over mPhotoList.
                    pics = (List<String>) msg.obj;
                    if (pics != null && !pics.isEmpty()) {
                        for (String path : pics) {
                            addImageToHsv(path, PHOTO);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_leftbutton:
                finish();
                break;
            case R.id.submit_auth:
                // The loading dialog is shown only after validation passes. The upload or submit
                // callbacks dismiss it on every result.
                if (checkCommitInfoFormat()) {
                    loadingDialog.show();
                    new CompressThread().start();
                }
                break;
            case R.id.btn_openTheCamera:
                popupWindow.dismiss();
                if (isIdCardTarget) {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                } else {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                }
                break;
            case R.id.btn_openTheGallery:
                popupWindow.dismiss();
                // The multi-select size comes from functionConfig. The callback still enforces the
                // row limit one photo at a time.
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case R.id.btn_cancle:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public FunctionConfig.Builder setConfigBuilder() {
        // Limits a single multi-select to MAXCHOICE_PIC_CARD photos, which equals the ID-row limit
        // as well.
        FunctionConfig.Builder builder = super.setConfigBuilder();
        builder.setMutiSelectMaxSize(MAXCHOICE_PIC_CARD);
        return builder;
    }


    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.select_photo_popupwindow, null);
        UIUtil.getWindowWidth(this);
        UIUtil.getWindowHeight(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Undoes the dimming that showPop applies, however the popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
        btn_openTheCamera = (Button) view.findViewById(R.id.btn_openTheCamera);
        btn_openTheGallery = (Button) view.findViewById(R.id.btn_openTheGallery);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_openTheCamera.setOnClickListener(this);
        btn_openTheGallery.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }


    /**
     * The anchor view only supplies a window token, and Gravity.BOTTOM places the popup at the
     * bottom of the window. The activity window is dimmed to 0.8 alpha while the popup is open.
     */
    public void showPop(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.8f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimationEXIT);
        popupWindow.update();
    }

    //设置屏幕的背景透明度
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, so everything behind the popup fades.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    //添加身份证图片到界面上
    private void addImageToHsv(final String path, int type) {

        // Builds one tile for the ID row. A PHOTO tile with a null path is silently not added.
        final View itemView = LayoutInflater.from(this).inflate(R.layout.idcard_item_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(lp);
        final ImageView big_image = (ImageView) itemView.findViewById(R.id.big_image);
        ImageView delete_image = (ImageView) itemView.findViewById(R.id.delete_image);
        if (type == PHOTO) {
            if (path != null) {
                if (path.startsWith("http")) {
                    mApp.displayImage(path, big_image);
                    delete_image.setVisibility(View.GONE);
                } else {
                    mApp.displayImage("file://" + path, big_image);
                }
                // The delete button carries its own tile, so the click handler knows which view to
                // remove.
                delete_image.setTag(itemView);
                img_container.addView(itemView);
                // Keeps the add tile last after each new picture tile is appended.
                changeThePosition(img_container,itemView);
                delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View item = (View) view.getTag();
                        // Removes the first entry equal to this path. If the same file was picked
                        // twice, the earlier entry is the one removed.
                        mPhotoList.remove(path);
                        img_container.removeView(item);
                    }
                });
                big_image.setTag(path);
                big_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = (String) view.getTag();
                        // 已上传的图片来自服务器，否则是本地选择的图片
                        List<String> urls = pics != null ? pics : mPhotoList;
                        // The index is looked up by path in the chosen list, so the viewer opens
                        // on the tapped photo.
                        Intent intent = new Intent(ORGAuthenticate.this, ImageWatcher.class);
                        intent.putExtra("image_urls", (Serializable) urls);
                        intent.putExtra("image_index", urls.indexOf(path));
                        startActivity(intent);
                    }
                });
            }
        } else if (type == DEFAULT_PHOTO) {
            big_image.setImageResource(R.mipmap.add_photo);
            // The "tag" marker is how changeThePosition finds the add tile. Picture tiles leave
            // their own tag unset.
            itemView.setTag("tag");
            delete_image.setVisibility(View.GONE);
            img_container.addView(itemView);
            big_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isIdCardTarget = true;
                    // Checked again here so that a full row shows the toast instead of opening the
                    // popup. Two photos plus the add tile give a count of 3.
                    if (img_container.getChildCount() > MAXCHOICE_PIC_ID) {
                        ToastUtils.showToast("最多只能选2张！");
                        return;
                    }
                    showPop(org_leftbutton);
                }
            });
        }

    }

    //添加名片图片到界面上
    private void addImageToCard(final String path, int type) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.idcard_item_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(lp);
        final ImageView big_image = (ImageView) itemView.findViewById(R.id.big_image);
        ImageView delete_image = (ImageView) itemView.findViewById(R.id.delete_image);
        if (type == PHOTO) {
            if (path != null) {
                mApp.displayImage("file://" + path, big_image);
                delete_image.setTag(itemView);
                card_container.addView(itemView);
                changeThePosition(card_container,itemView);
                delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View item = (View) view.getTag();
                        mPhotoList_card.remove(path);
                        card_container.removeView(item);
                    }
                });
                big_image.setTag(path);
                big_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = (String) view.getTag();
                        Intent intent = new Intent(ORGAuthenticate.this, ImageWatcher.class);
                        // The viewer always gets the local business-card paths, since this row
                        // never shows server photos.
                        intent.putExtra("image_urls", mPhotoList_card);
                        intent.putExtra("image_index", mPhotoList_card.indexOf(path));
                        startActivity(intent);
                    }
                });
            }
        } else if (type == DEFAULT_PHOTO) {
            big_image.setImageResource(R.mipmap.add_photo);
            itemView.setTag("tag");
            delete_image.setVisibility(View.GONE);
            card_container.addView(itemView);
            big_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Points the picker results at the business-card row before the popup opens.
                    isIdCardTarget = false;
                    if (card_container.getChildCount() > MAXCHOICE_PIC_CARD) {
                        ToastUtils.showToast("最多只能选2张！");
                        return;
                    }
                    showPop(org_leftbutton);
                }
            });
        }
    }

    //把添加按钮移到最后的位置
    private void changeThePosition(LinearLayout container, View itemView) {
        // Moves every view tagged "tag" to the end by removing it and adding it again. Example:
        // with add tile, photo 1 and a new photo 2, the order becomes photo 1, photo 2, add tile.
        int sum = container.getChildCount();
        for (int i = 0; i < sum; i++) {
            View view = container.getChildAt(i);
            String string = (String) view.getTag();
            // The comparison is by reference and matches because the tag was set from the same
            // string literal. Picture tiles return a null tag and are skipped.
            if (string != null && string == "tag") {
                container.removeView(view);
                container.addView(view);
            }
        }
    }

    // 获取要提交的认证信息
    private UserModel getCommitInfo(String attach_ids) {
        // Collects trimmed text from the form. The upload's attach_ids tie the uploaded photos to
        // this submission.
        String org_nameStr = org_name.getText().toString().trim();
        String org_pNameStr = org_pName.getText().toString().trim();
        String org_pIDCardStr = org_pIDCard.getText().toString().trim();
        UserModel userModel = new UserModel();
        userModel.setUsergroup_id(6);
        userModel.setRealname(org_pNameStr);
        userModel.setIdcard(org_pIDCardStr);
        userModel.setCompany(org_nameStr);
        userModel.setAttach_ids(attach_ids);
        userModel.setQuanshang(quanshang.getText().toString().trim());
        return userModel;
    }

    //提交认证信息到服务器
    private void commitAuthInfo(final String attach_ids) {
        // An empty attach_ids ends the flow here. The dialog is dismissed because no further
        // callback will run.
        if (TextUtils.isEmpty(attach_ids)) {
            ToastUtils.showToast("提交认证信息失败");
            loadingDialog.dismiss();
        } else {
            final UserModel userModel = getCommitInfo(attach_ids);
            if (userModel != null) {
                // The authenticate call runs on the app executor. Its Model, which may be null,
                // goes back to the handler as MESSAGE.
                mApp.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Model m = Api.doAuthenticate(ORGAuthenticate.this, getPageName(), userModel);
                        Message msg = Message.obtain();
                        msg.what = MESSAGE;
                        msg.obj = m;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    // 用来将用户认证图片上传到服务器。
    private void upLoadAuthPics() {
        // Every request carries the user's oauth token pair from the stored user info.
        RequestParams params = new RequestParams();
        UserModel userModel = MyApplication.getUserInfo();
        params.put("oauth_token", userModel.getOauth_token());
        params.put("oauth_token_secret", userModel.getOauth_token_secret());
        // ID photos are sent only by unverified users. Verified users already have them stored, so
        // only business cards are uploaded.
        if (!mApp.IsVerified()) {
            for (int i = 0; i < idCardList.size(); i++) {
                try {
                    // Keys are numbered from zero, such as IDCard0 and IDCard1. A file that cannot
                    // be opened shows a toast and is left out while the upload continues.
                    params.put("IDCard" + i, idCardList.get(i));
                } catch (FileNotFoundException e) {
                    ToastUtils.showToast("没有找到该路径下的图片");
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < cardList.size(); i++) {
            try {
                params.put("BussinessCard" + i, cardList.get(i));
            } catch (FileNotFoundException e) {
                ToastUtils.showToast("没有找到该路径下的图片");
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The upload goes to the host URL with the uploadUserVerifyPic action. Its JSON reply
        // decides whether the form is submitted.
        client.post(MyApplication.getHostUrl() + "?mod=User2&act=uploadUserVerifyPic", params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // The body is decoded with the platform default charset before JSON
                        // parsing.
                        String auth_result = new String(bytes);
                        String attach_ids = "";
                        Log.i("hehe", "auth_result" + auth_result);
                        try {
                            JSONObject object = new JSONObject(auth_result);
                            // A status of 0 is the only failure. Any other value counts as success
                            // and must come with attach_ids, which are then sent with the form. A
                            // reply without them fails like status 0.
                            if (object.has("status")) {
                                int status = object.getInt("status");
                                if (status == 0) {
                                    ToastUtils.showToast("图片上传失败");
                                    loadingDialog.dismiss();
                                } else {
                                    attach_ids = object.getString("attach_ids");
                                    ToastUtils.showToast("图片上传成功");
                                    commitAuthInfo(attach_ids);
                                }
                            } else {
                                ToastUtils.showToast("图片上传失败");
                                loadingDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("图片上传失败");
                            loadingDialog.dismiss();
                        }
                    }

                    // Network or HTTP errors stop the flow. The dialog closes and the form is not
                    // submitted.
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtils.showToast("图片上传失败");
                        loadingDialog.dismiss();
                    }
                });
    }

    //检查提交认证信息的格式
    private boolean checkCommitInfoFormat() {
        // Checks run in a fixed order and only the first failure is shown. For unverified users,
        // rejecting zero or one ID photo, together with the two-photo limit, means exactly two are
        // required.
        String iDCard = org_pIDCard.getText().toString().trim();
        if (TextUtils.isEmpty(org_name.getText())) {
            ToastUtils.showToast("机构名称不能为空");
        } else if (TextUtils.isEmpty(quanshang.getText())) {
            ToastUtils.showToast("所在券商不能为空");
        } else if (TextUtils.isEmpty(org_pName.getText())) {
            ToastUtils.showToast("真实姓名不能为空");
        } else if (TextUtils.isEmpty(iDCard)) {
            ToastUtils.showToast("身份证号不能为空");
        } else if (!StringUtils.matchIDCard(iDCard)) {
            ToastUtils.showToast("身份证号格式不正确");
        } else if (!mApp.IsVerified() && (mPhotoList == null || mPhotoList.isEmpty())) {
            ToastUtils.showToast("身份证图片不能为空");
        } else if (!mApp.IsVerified() && mPhotoList.size() == 1) {
            ToastUtils.showToast("请添加身份证正反面两张图片");
        } else if (mPhotoList_card == null || mPhotoList_card.isEmpty()) {
            ToastUtils.showToast("名片图片不能为空");
        } else
            return true;
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing dialog so it does not outlive the activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        getCacheDir().deleteOnExit();
    }

    /**
     * Null until the server list arrives. Once set, it selects which list the ID-row viewer uses.
     */
    private List<String> pics = null;

    /**
     * Recurses through every child. Views that are not EditText get a listener that hides the soft
     * keyboard on any touch.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning false keeps normal touch handling, such as clicks, working on
                    // those views.
                    return false;
                }
            });
        }
        // Descends into child views whether or not the view itself is an EditText.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    //获取用户已上传的证件图片
    private void getCardPics() {
        // Fetches the stored ID photo URLs on the executor and passes the list, which may be null
        // or empty, to the handler as MESSAGE_PICS.
        mApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> m = Api.getCredientPics(getApplicationContext());
                Message msg = Message.obtain();
                msg.what = MESSAGE_PICS;
                msg.obj = m;
                handler.sendMessage(msg);
            }
        });
    }
}
