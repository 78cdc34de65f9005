/*
 * Lets the user see account details, change the nickname and replace the head icon. The fields are
 * filled from MyApplication.getUserInfo. A trimmed nickname of 2 to 8 characters that differs from
 * the stored one is sent through Api.alterNickAndRealName on the executor, and the handler syncs
 * it into MyApplication on status 1. Tapping the head icon opens a bottom popup whose buttons open
 * the GalleryFinal camera or single-image gallery. The chosen photo is shown at once and uploaded
 * with AsyncHttpClient, and on success the returned URL is stored under head_icon in the
 * "save_user_info" preferences.
 */
package com.fenrerix.ecompany.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.activity.base.BaseActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.fenrerix.ecompany.util.BitmapUtils;
import com.fenrerix.ecompany.util.SharePreferUtil;
import com.fenrerix.ecompany.util.ToastUtils;
import com.fenrerix.ecompany.util.UIUtil;
import com.fenrerix.ecompany.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends BaseActivity implements View.OnClickListener {
    private static final int MESSAGE = 1;
    private RoundImageView aInfo_head_icon;
    private ImageButton aInfo_left_button;
    private TextView aInfo_name;
    private EditText aInfo_nick;
    private TextView aInfo_phone;
    private TextView alter_info;
    private Button btn_cancle;
    private Button btn_openTheCamera;
    private Button btn_openTheGallery;
    private SharedPreferences.Editor editor;
    private FunctionConfig functionConfig;
    private UserModel model;
    private PopupWindow popupWindow;
    /**
     * These hold 1000 and 1001; onClick passes the same values as literals to GalleryFinal.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                PhotoInfo pictureinfo = resultList.get(0);
                // Only the first photo of a non-null result is used. The path gets a "file:/"
                // prefix for display, while the upload takes the raw path.
                String file = "file:/" + pictureinfo.getPhotoPath();
                AccountInfo.this.mApp.displayImage(file, AccountInfo.this.aInfo_head_icon);
                AccountInfo.this.upDateHeadIcon(pictureinfo.getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtils.showToast(errorMsg);
        }
    };
    /**
     * MESSAGE carries the Model returned by Api.alterNickAndRealName.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE:
                    Model resp = (Model) msg.obj;
                    if (resp != null) {
                        int status = resp.getStatus();
                        String info = resp.getMsg();
                        ToastUtils.showToast(info);
                        // Any response shows the server's message. Only status 1 counts as
                        // success: the nickname is read again from the field at that moment,
                        // synced into MyApplication, and model is reloaded so that the next
                        // no-change check compares against the new name.
                        if (status == 1) {
                            MyApplication.syncronizedNick(AccountInfo.this.aInfo_nick.getText().toString().trim());
                            AccountInfo.this.model = MyApplication.getUserInfo();
                            return;
                        }
                        return;
                    }
                    // A null response means the API call returned nothing, so a fixed failure
                    // toast is shown.
                    ToastUtils.showToast("修改资料失败");
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page name set here is what getPageName later passes to Api.alterNickAndRealName.
        setPageName("账号信息");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initView() {
        // This editor targets the same preferences that the upload callback writes the new head
        // URL into.
        this.editor = SharePreferUtil.getMyEditor(this, "save_user_info");
        // model must be non-null here, because its getters are called straight away below.
        this.model = MyApplication.getUserInfo();
        this.aInfo_left_button = (ImageButton) findViewById(R.id.aInfo_left_button);
        this.aInfo_head_icon = (RoundImageView) findViewById(R.id.aInfo_head_icon);
        this.aInfo_nick = (EditText) findViewById(R.id.aInfo_nick);
        this.aInfo_name = (TextView) findViewById(R.id.aInfo_name);
        this.aInfo_phone = (TextView) findViewById(R.id.aInfo_phone);
        this.alter_info = (TextView) findViewById(R.id.alter_info);
        this.aInfo_nick.setText(this.model.getuName());
        this.aInfo_name.setText(this.model.getRealname());
        this.aInfo_phone.setText(this.model.getPhone());
        this.mApp.displayImageByDefault(this.model.getHeadIcon(), this.aInfo_head_icon, R.mipmap.default_head);
        // functionConfig has to exist before either popup button is pressed, since both
        // GalleryFinal calls pass it.
        this.functionConfig = setGalleryFinal(this);
        initPopWindow();
        // The reminder shows only when neither IsVerified nor IsGroupVerified holds.
        if (!this.mApp.IsVerified() && !this.mApp.IsGroupVerified()) {
            ToastUtils.showToast("请尽快进行个人认证以获取真实姓名");
        }
    }

    @Override
    protected void initListener() {
        // The popup's three buttons share this listener too, but initPopWindow registers them.
        this.aInfo_left_button.setOnClickListener(this);
        this.aInfo_head_icon.setOnClickListener(this);
        this.aInfo_phone.setOnClickListener(this);
        this.aInfo_name.setOnClickListener(this);
        this.alter_info.setOnClickListener(this);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aInfo_left_button:
                finish();
                return;
            case R.id.aInfo_head_icon:
                // showAtLocation needs a view only for its window token; Gravity.BOTTOM with
                // offset 0,0 places the popup at the bottom of the screen.
                showPop(this.aInfo_left_button);
                return;
            case R.id.aInfo_nick:
            default:
                return;
            case R.id.aInfo_name:
                // The real name is never editable here; only the toast text depends on the
                // verification flags.
                if (!this.mApp.IsVerified() && !this.mApp.IsGroupVerified()) {
                    ToastUtils.showToast("请进行认证");
                    return;
                } else {
                    ToastUtils.showToast("不能修改真实姓名");
                    return;
                }
            case R.id.aInfo_phone:
                ToastUtils.showToast("不能修改手机号码");
                return;
            case R.id.alter_info:
                alterUserNickAndName();
                return;
            case R.id.btn_openTheCamera:
                // Dismissing first also triggers the dismiss listener, which puts the window alpha
                // back to 1.0 before the picker opens.
                this.popupWindow.dismiss();
                GalleryFinal.openCamera(1000, this.functionConfig, this.mOnHanlderResultCallback);
                return;
            case R.id.btn_openTheGallery:
                this.popupWindow.dismiss();
                GalleryFinal.openGallerySingle(1001, this.functionConfig, this.mOnHanlderResultCallback);
                return;
            case R.id.btn_cancle:
                this.popupWindow.dismiss();
                return;
        }
    }

    private void initPopWindow() {
        View popwindow_view = LayoutInflater.from(this).inflate(R.layout.select_photo_popupwindow, null);
        UIUtil.getWindowWidth(this);
        UIUtil.getWindowHeight(this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.popupWindow = new PopupWindow(popwindow_view, -1, -2);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AccountInfo.this.setWindowAlpha(1.0f);
            }
        });
        // A PopupWindow with no background does not dismiss on outside touch on older platform
        // versions, so an empty BitmapDrawable is set.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.btn_openTheCamera = (Button) popwindow_view.findViewById(R.id.btn_openTheCamera);
        this.btn_openTheGallery = (Button) popwindow_view.findViewById(R.id.btn_openTheGallery);
        this.btn_cancle = (Button) popwindow_view.findViewById(R.id.btn_cancle);
        this.btn_openTheCamera.setOnClickListener(this);
        this.btn_openTheGallery.setOnClickListener(this);
        this.btn_cancle.setOnClickListener(this);
    }

    public void showPop(View parent) {
        // The window is dimmed to 0.8 while the popup is shown and set back to 1.0 on dismiss.
        this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.8f);
        // These settings change after the popup is already showing, so update() is needed to apply
        // them.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupAnimationEXIT);
        this.popupWindow.update();
    }

    private void setWindowAlpha(float num) {
        // The alpha applies to the whole activity window, and setAttributes must be called for the
        // change to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = num;
        getWindow().setAttributes(lp);
    }

    /**
     * Sends a multipart post to the host URL with mod=User&act=upload_avatar. The post carries the
     * user's oauth token pair and a compressed copy of the photo as "file".
     */
    private void upDateHeadIcon(String path) {
        RequestParams params = new RequestParams();
        UserModel userModel = MyApplication.getUserInfo();
        params.put("oauth_token", userModel.getOauth_token());
        params.put("oauth_token_secret", userModel.getOauth_token_secret());
        File file = new File(path);
        if (file != null) {
            try {
                // If compression throws FileNotFoundException, the request is still sent, but
                // without a file part.
                params.put("file", BitmapUtils.compressToFile(this, file.getAbsolutePath()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpResponseHandler calls back on the looper of the thread that created it, which
        // here is the main thread, so the toasts and preference writes below run there.
        client.post(MyApplication.getHostUrl() + "?mod=User&act=upload_avatar", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes2) {
                String result = new String(bytes2);
                Log.i("hehe", "上传用户头像--》" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A response with no status key is ignored without a toast. Status 1 is
                    // success; any other value shows the failure toast.
                    if (object.has("status")) {
                        int status = object.getInt("status");
                        if (status != 1) {
                            ToastUtils.showToast("头像上传失败");
                            return;
                        }
                        ToastUtils.showToast("头像上传成功");
                        // A missing data object or big key throws JSONException after the success
                        // toast has already shown; the exception is caught below.
                        JSONObject subObject = object.getJSONObject("data");
                        String headUrl = subObject.getString("big");
                        SharePreferUtil.putValueNotNull(AccountInfo.this.editor, "head_icon", headUrl);
                        AccountInfo.this.editor.commit();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes2, Throwable throwable) {
                ToastUtils.showToast("头像上传失败");
            }
        });
    }

    /**
     * Validation runs on the main thread before any network call. For example, "ab" passes the
     * length check and is sent if it differs from the stored name, while "a" or a nine-character
     * name gets R.string.nick_length.
     */
    private void alterUserNickAndName() {
        final String oldNick = this.model.getuName();
        final String nowNick = this.aInfo_nick.getText().toString().trim();
        if (TextUtils.isEmpty(nowNick)) {
            ToastUtils.showToast("昵称不能为空");
        } else if (nowNick.length() >= 2 && nowNick.length() <= 8) {
            if (oldNick.equals(nowNick)) {
                ToastUtils.showToast("没有要修改的信息");
            } else {
                this.mApp.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // nowNick is final so that the runnable can capture it. The server
                        // receives this value, while the handler later re-reads the field when
                        // syncing.
                        Model resp = Api.alterNickAndRealName(AccountInfo.this, AccountInfo.this.getPageName(), nowNick);
                        Message msg = Message.obtain();
                        msg.what = MESSAGE;
                        msg.obj = resp;
                        AccountInfo.this.handler.sendMessage(msg);
                    }
                });
            }
        } else {
            ToastUtils.showToast(R.string.nick_length);
        }
    }
}
