/*
 * Collects a user's real name, ID card number, broker name and two ID card photos, then submits
 * them as an identity verification request. Submitting runs as a chain: checkCommitInfoFormat
 * validates the form, and CompressThread compresses each photo path off the main thread. The
 * handler then passes the files to upLoadAuthPics, whose multipart upload returns attach_ids, and
 * commitAuthInfo sends the form with those ids on the app executor before the handler reports the
 * outcome. mPhotoList and the children of img_container together track the chosen photos, with a
 * trailing plus tile for adding more. The loading dialog stays up across the whole chain, and each
 * failure branch dismisses it.
 */
package com.fenrerix.ecompany.activity;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人认证界面
 */
public class PersonalAuthenticate extends BaseActivity implements View.OnClickListener {
    /**
     * Both codes are msg.what values for the single handler below: MESSAGE carries the Model from
     * the authenticate call, and MESSAGE_FINISHCOMPRESS carries the list of compressed files.
     */
    private static final int MESSAGE = 1;//发送认证信息, 认证信息提交成功还是失败
    private static final int MESSAGE_FINISHCOMPRESS = 2;//压缩图片完毕

    /**
     * Passed to the GalleryFinal builder as the multi-select cap; the container child-count checks
     * enforce the same limit of two.
     */
    private static final int MAXCHOICE_PIC = 2;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private ImageButton person_leftbutton;//返回
    private Button submit_auth;
    private LinearLayout img_container;
    private EditText person_name;
    private EditText person_idcard;
    private InstantAutoComplete person_securities;

    private OperateMyStockTable operateMyStockTable;
    private LoadingDialog loadingDialog;

    private MyFilterAdapter<String> adapter;
    private List<String> list;

    /**
     * 上传图片的popupWindow
     */
    private PopupWindow popupWindow;
    private Button btn_openTheCamera;
    private Button btn_openTheGallery;
    private Button btn_cancle;
    private FunctionConfig functionConfig;
    /**
     * Receives photos from both the camera and the gallery; the request code is ignored, so both
     * sources take the same path into mPhotoList and the container.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                for (PhotoInfo photoInfo : resultList) {
                    // The container always holds the plus tile, so more than two children means
                    // two photos are already shown. Example: with one photo present the count is 2
                    // and the next photo is added, raising it to 3; a further photo in the same
                    // batch hits this check and the rest of the batch is dropped.
                    if (img_container.getChildCount() > 2) {
                        ToastUtils.showToast("最多只能选2张！");
                        return;
                    }
                    Log.i("hehe", photoInfo.getPhotoPath() + "-------");
                    // The path is recorded before its row is built, so mPhotoList order matches
                    // the order of the rows, which later sets the file0/file1 order in the upload.
                    mPhotoList.add(photoInfo.getPhotoPath());
                    addImageToHsv(photoInfo.getPhotoPath(), 1);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.showToast(errorMsg);
        }
    };
    private final int DEFAULT_PHOTO = 0;//添加加号
    private final int PHOTO = 1;//添加图片
    /**
     * Paths of the selected photos in selection order; validation, the image viewer and
     * compression all read this list, not the container.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();

    /**
     * Created on the main thread, so both cases run there and may touch views and the dialog even
     * though the messages come from worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE: //处理认证信息，提交成功还是失败..
                    // The dialog is dismissed first so that it closes whatever the outcome,
                    // including a null model.
                    loadingDialog.dismiss();
                    Model model = (Model) msg.obj;
                    if (model != null) {
                        int result = model.getStatus();
                        // Only status 1 counts as success. The server's message is toasted on
                        // success and failure alike, and setResult(1) lets the caller tell a
                        // completed submission from a plain back press, which leaves the default
                        // result.
                        if (result == 1) {
                            //提交认证信息成功以后，修改sharepreference中的is_verify为0
                            SharePreferUtil.updateUserInfo(PersonalAuthenticate.this, "is_verify", 0);
                            setResult(1);
                            PersonalAuthenticate.this.finish();
                        }
                        ToastUtils.showToast(model.getMsg());
                    } else {
                        ToastUtils.showToast("认证信息提交失败");
                    }
                    break;
                case MESSAGE_FINISHCOMPRESS://压缩完毕
                    // This list can be shorter than mPhotoList if a photo failed to compress; the
                    // upload goes ahead with whatever files are present.
                    List<File> photoList = (List<File>) msg.obj;
                    upLoadAuthPics(photoList);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("个人认证");
        // The page name is set before the base onCreate runs; getPageName() is later sent along
        // with the authenticate request.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_personal_authenticate;
    }

    @Override
    protected void initView() {
        operateMyStockTable = new OperateMyStockTable(this);
        person_leftbutton = (ImageButton) findViewById(R.id.person_leftbutton);
        submit_auth = (Button) findViewById(R.id.submit_auth);
        img_container = (LinearLayout) findViewById(R.id.img_container);
        person_name = (EditText) findViewById(R.id.person_name);
        person_idcard = (EditText) findViewById(R.id.person_idcard);
        person_securities = (InstantAutoComplete) findViewById(R.id.person_securities);

        loadingDialog = new LoadingDialog(this, "请稍等...");
        loadingDialog.setCanceledOnTouchOutside(false);

        // Prefills name and ID number from the stored user; both fields stay editable and are
        // reread at submit time.
        initData();

        // The plus tile goes in first with no path; photos added later are moved in front of it by
        // changeThePosition, so it stays last.
        addImageToHsv(null, DEFAULT_PHOTO);
        //使用GalleryFinal用来选择和拍摄照片
        functionConfig = setGalleryFinal(this);
        //初始化pop窗口
        initPopWindow();

        //从数据库中获取券商名称列表,用来自动补全
        list = searchQuanShang();
        // Broker names are read from the local table once, here; a missing or empty table gives an
        // empty suggestion list rather than null.
        adapter = new MyFilterAdapter<String>(this, R.layout.search_history_item, list);
        person_securities.setAdapter(adapter);
    }

    private void initData() {
        UserModel userModel = MyApplication.getUserInfo();
        person_name.setText(userModel.getRealname());
        person_idcard.setText(userModel.getIdcard());
    }

    @Override
    protected void initListener() {
        person_leftbutton.setOnClickListener(this);
        submit_auth.setOnClickListener(this);
        // setupUI runs before the broker field gets its own touch listener, so if it set one on
        // that field, the later listener replaces it.
        setupUI(findViewById(R.id.personal_auth_layout));
        // Each touch re-filters by the current text and opens the dropdown on tap, not only after
        // typing; returning false keeps the normal touch handling such as focus and cursor
        // placement.
        person_securities.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.getFilter().filter(person_securities.getText());
                adapter.notifyDataSetChanged();
                person_securities.showDropDown();
                return false;
            }
        });
    }

    @Override
    protected void initIntent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_auth: {
                // Validation runs before the dialog opens, so a rejected form shows only a toast;
                // once shown, the dialog stays up until one of the later steps dismisses it.
                if (checkCommitInfoFormat()) {
                    loadingDialog.show();
                    new CompressThread().start();
                }
                break;
            }
            case R.id.person_leftbutton: {
                finish();
                break;
            }
            case R.id.btn_openTheCamera: {
                // Closing the popup first also triggers its dismiss listener, which restores the
                // window dimming before the picker opens.
                popupWindow.dismiss();
                //使用GalleryFinal调用照片
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
            }
            case R.id.btn_openTheGallery: {
                popupWindow.dismiss();
                //使用GalleryFinal调用照片
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            }
            case R.id.btn_cancle: {
                popupWindow.dismiss();
                break;
            }
        }
    }

    @Override
    public FunctionConfig.Builder setConfigBuilder() {
        FunctionConfig.Builder builder = super.setConfigBuilder();
        // Caps gallery multi-select at MAXCHOICE_PIC on top of the base class's builder settings.
        builder.setMutiSelectMaxSize(MAXCHOICE_PIC);
        return builder;
    }

    /**
     * 初始化popWindow
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.select_photo_popupwindow, null);
        UIUtil.getWindowWidth(this);
        UIUtil.getWindowHeight(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // showPop dims the activity to 0.8; this listener restores full opacity however the popup
        // closes, whether by a button or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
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
     * 显示popWindow
     */
    public void showPop(View parent) {
        // Anchored at the bottom of the window; the focus and outside-touch flags and the
        // animation are applied after showing and pushed with update().
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.8f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimationEXIT);
        popupWindow.update();
    }

    /**
     * 设置activity对应的背景，用于实现popWindow效果
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 在hsv中添加图片
     *
     * @param path 要添加的图片路径
     */
    private void addImageToHsv(final String path, int type) {
        // PHOTO with a path adds a thumbnail with delete and preview handlers, and DEFAULT_PHOTO
        // adds the plus tile; PHOTO with a null path inflates a view but adds nothing.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.idcard_item_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        ImageView big_image = (ImageView) view.findViewById(R.id.big_image);
        ImageView delete_image = (ImageView) view.findViewById(R.id.delete_image);
        if (type == PHOTO) {//添加图片
            if (path != null) {
                mApp.displayImage("file://" + path, big_image);
                // The delete button keeps its own row view as a tag, so the click removes exactly
                // that row from the container.
                delete_image.setTag(view);
                img_container.addView(view);
                changeThePosition(img_container, view);
                delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View tempView = (View) v.getTag();
                        // Removes the first matching path. If the same path was chosen twice, the
                        // first entry goes while this particular row goes, so the list and the
                        // rows still hold equal counts.
                        mPhotoList.remove(path);
                        img_container.removeView(tempView);
                    }
                });
                big_image.setTag(path);
                big_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        String path = (String) v.getTag();
                        Intent intent = new Intent(PersonalAuthenticate.this,
                                ImageWatcher.class);
                        // The viewer gets the whole path list and the index of the tapped path;
                        // for a path chosen twice, indexOf gives its first position.
                        intent.putExtra("image_urls", mPhotoList);
                        intent.putExtra("image_index", mPhotoList.indexOf(path));
                        PersonalAuthenticate.this.startActivity(intent);
                    }
                });
            }
        } else if (type == DEFAULT_PHOTO) {//添加加号
            big_image.setImageResource(R.mipmap.add_photo);
            // changeThePosition finds the plus tile by this tag; photo rows leave their own tag
            // unset.
            view.setTag("tag");
            delete_image.setVisibility(View.GONE);
            img_container.addView(view);
            big_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same limit as the picker callback: the plus tile plus two photos makes three
                    // children, and then the picker is not offered.
                    if (img_container.getChildCount() > 2) {
                        ToastUtils.showToast("最多只能选2张！");
                    } else {
                        showPop(person_leftbutton);
                    }
                }
            });
        }
    }

    /**
     * 重新调整img_contaier中+号图片的位置
     */
    private void changeThePosition(LinearLayout container, View view) {
        // Scans every child and re-appends the plus tile, so a photo just added at the end ends up
        // before it. Example: children [plus, photo] become [photo, plus].
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tempView = container.getChildAt(i);
            String tag = (String) tempView.getTag();
            if (tag != null && tag == "tag") {
                container.removeView(tempView);
                container.addView(tempView);
            }
        }
    }

    /**
     * 获取认证的信息
     */
    private UserModel getCommitInfo(String attach_ids) {
        // Fields are trimmed exactly as in checkCommitInfoFormat, so the values sent are the ones
        // that passed validation; the user group id is fixed at 5.
        String name = person_name.getText().toString().trim();
        String idCard = person_idcard.getText().toString().trim();
        String securities = person_securities.getText().toString().trim();
        UserModel userModel = new UserModel();
        userModel.setUsergroup_id(5);
        userModel.setRealname(name);
        userModel.setIdcard(idCard);
        userModel.setQuanshang(securities);
        userModel.setAttach_ids(attach_ids);
        return userModel;
    }

    /**
     * 提交认证的信息
     *
     * @param attach_ids 上传接口返回的照片id
     */
    private void commitAuthInfo(String attach_ids) {
        // A null or empty id string from the upload ends the chain here, with a failure toast and
        // the dialog closed.
        if (TextUtils.isEmpty(attach_ids)) {
            ToastUtils.showToast("提交认证信息失败");
            loadingDialog.dismiss();
        } else {
            final UserModel userModel = getCommitInfo(attach_ids);
            // getCommitInfo always returns a new object, so this branch always runs.
            if (userModel != null) {
                // Api.doAuthenticate returns its Model directly, so it runs on the executor thread
                // and hands the result back through the handler for the UI work.
                mApp.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Model model = Api.doAuthenticate(PersonalAuthenticate.this,
                                getPageName(), userModel);
                        Message msg = Message.obtain();
                        msg.what = MESSAGE;
                        msg.obj = model;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * 上传选择的图片
     *
     * @param fils 要上传的图片
     */
    private void upLoadAuthPics(List<File> fils) {
        RequestParams params = new RequestParams();
        UserModel userModel = MyApplication.getUserInfo();
        // The stored user's oauth_token and oauth_token_secret go in the same form as the files.
        params.put("oauth_token", userModel.getOauth_token());
        params.put("oauth_token_secret", userModel.getOauth_token_secret());
        for (int i = 0; i < fils.size(); i++) {
            try {
                // Files are keyed file0, file1 and so on in compression order; a file that cannot
                // be opened is toasted and skipped, and the rest still upload.
                params.put("file" + i, fils.get(i));
            } catch (FileNotFoundException e) {
                ToastUtils.showToast("没有找到该路径下的图片");
                e.printStackTrace();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(MyApplication.getHostUrl() + "?mod=User2&act=uploadUserVerifyPic",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decodes the body with the platform default charset before JSON parsing.
                        String response = new String(responseBody);
                        Log.v("taglei", "" + response);
                        JSONObject json = null;
                        String attach_ids = null;
                        try {
                            json = new JSONObject(response);
                            if (json.has("status")) {
                                int status = json.getInt("status");
                                // Status 0 means the pictures were rejected; any other value
                                // passes attach_ids on to the submit step. A reply without
                                // them fails like status 0.
                                if (status == 0) {
                                    ToastUtils.showToast("图片上传失败");
                                    loadingDialog.dismiss();
                                } else {
                                    attach_ids = json.getString("attach_ids");
                                    commitAuthInfo(attach_ids);
                                }
                            } else {
                                ToastUtils.showToast("图片上传失败");
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON also ends here, dismissing the dialog like the other
                            // failure branches.
                            e.printStackTrace();
                            ToastUtils.showToast("图片上传失败");
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Transport errors and error status codes end the chain here without
                        // reaching commitAuthInfo.
                        ToastUtils.showToast("图片上传失败");
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 搜索券商信息
     */
    private List<String> searchQuanShang() {
        // Returns only the broker names, in the order getAllQuanShang gives them; each row is cast
        // to QuanShangModel to read the name.
        List<String> data = new ArrayList<>();
        List<Model> list = operateMyStockTable.getAllQuanShang();
        if (list != null && !list.isEmpty()) {
            for (Model model : list) {
                data.add(((QuanShangModel) model).getBrokers_name());
            }
        }
        return data;
    }

    /**
     * 检验输入格式是否正确
     */
    private boolean checkCommitInfoFormat() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows.
        // Photos come first: zero or one photo is rejected, and the picker checks, not this
        // method, keep the count from going above two.
        if (mPhotoList == null || mPhotoList.isEmpty()) {
            ToastUtils.showToast("身份证图片不能为空");
            return false;
        } else if (mPhotoList.size() == 1) {
            ToastUtils.showToast("请添加身份证正反面两张图片");
            return false;
        } else {
            String name = person_name.getText().toString().trim();
            String idCard = person_idcard.getText().toString().trim();
            String securities = person_securities.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("真实姓名不能为空");
                return false;
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.showToast("身份证号不能为空");
                return false;
            } else if (!StringUtils.matchIDCard(idCard)) {
                ToastUtils.showToast("身份证号格式不正确");
                return false;
            } else if (TextUtils.isEmpty(securities)) {
                ToastUtils.showToast("开户券商不能为空");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The loading dialog is dismissed if it is still showing, since a dialog left open on a
     * destroyed activity leaks its window; the cache directory is only marked for deletion when
     * the VM exits.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //删除cacheDir
        File cacheDir = getCacheDir();
        cacheDir.deleteOnExit();
    }

    /**
     * Walks the view tree from the given root. Every view that is not an EditText hides the soft
     * keyboard when touched, and returning false lets the touch carry on to that view's own
     * handling.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Runs compression off the main thread. Each path in mPhotoList is compressed into a File by
     * BitmapUtils, and a path that throws FileNotFoundException is logged and skipped. The list is
     * posted once the loop finishes, even when empty.
     */
    class CompressThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<File> fileList = new ArrayList<>();
            for (String path : mPhotoList) {
                try {
                    File comFile = BitmapUtils.compressToFile(PersonalAuthenticate.this, path);
                    fileList.add(comFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Message message = Message.obtain();
            message.obj = fileList;
            message.what = MESSAGE_FINISHCOMPRESS;
            handler.sendMessage(message);
        }
    }
}
