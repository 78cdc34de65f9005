/*
 * Drives the account screens end to end under Robolectric: each test starts activities through the
 * Jobs helpers, types into fields by view id, clicks, and then polls with waitFor until a toast, a
 * finishing activity or the application's login state shows that the asynchronous request has come
 * back. Login state lives in MyApplication and its shared preferences, so a test logs in with
 * Jobs.login or Jobs.register before it starts the screen that reads that state. Where a test
 * needs lifecycle steps beyond creation, it builds the activity with an ActivityController and
 * drives pause, stop, restart or destroy itself. Outcomes are checked on the UI and also by
 * calling Api directly, so a screen that only looks right still fails if the server holds
 * something else.
 */
package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.type;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.fenrerix.ecompany.OnDevice;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.Servers;
import com.fenrerix.ecompany.SplashService;
import com.fenrerix.ecompany.Start;
import com.fenrerix.ecompany.activity.AccountInfo;
import com.fenrerix.ecompany.activity.AlterPassWord;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.activity.MyCollection;
import com.fenrerix.ecompany.activity.MySetting;
import com.fenrerix.ecompany.activity.PersonalCenter;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.RegisterActivity;
import com.fenrerix.ecompany.activity.SplashActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Jobs A1-A9: launch, main screen, register, log in, third-party login, password, account, personal center, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends OnDevice {

    /**
     * Start.launch returns the main activity after the splash flow. The first-start flag is read
     * with a default of true, so false proves the launch wrote it.
     */
    @Test
    public void launchShowsGuideOnceAndServiceFillsTablesThenStops() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        assertFalse(MyApplication.mApp.getSharedPreferences("app_state", 0).getBoolean("is_first_start", true));
        // Robolectric only records a started service; it does not run it. The recorded intent is
        // therefore popped here, and the service is built and started by hand with startId 1.
        Intent serviceIntent = Shadows.shadowOf(MyApplication.mApp).getNextStartedService();
        assertEquals(SplashService.class.getName(), serviceIntent.getComponent().getClassName());
        Service service = Robolectric.buildService(SplashService.class, serviceIntent).create().startCommand(0, 1).get();
        OperateMyStockTable tables = new OperateMyStockTable(main);
        // The tables are read only after the service has stopped itself, which the test takes as
        // the end of its filling work. Reading earlier could see tables that are only partly
        // filled.
        waitFor("the service to stop", () -> Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals("贵州茅台", tables.getStockNameByCode("600519").getStockName());
        assertEquals(5, tables.getAllQuanShang().size());
        assertEquals(8, tables.getAllSurveyCompany().size());

        // A second splash is set up and torn down at once. The 2500 ms idle then lets any delayed
        // navigation it scheduled fire, and the assertion requires that nothing was started from
        // the destroyed activity.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().destroy();
        Jobs.idle(2500);
        assertNull("a splash left during its reveal opens nothing", Shadows.shadowOf(left.get()).getNextStartedActivity());
    }

    /** Fills the register form for a new phone, with the SMS code from the stand-in's log, and submits it. */
    private static String fillRegistration(RegisterActivity register, String name) throws Exception {
        // Each call uses an unregistered number, so every registration creates a separate account.
        // The SMS code is read only after the sent toast appears, because the code must exist
        // before Servers.smsCode can return it. The returned phone and the fixed password secret1
        // are what callers log in with.
        String phone = Jobs.newPhone();
        type(register, R.id.reg_phone, phone);
        click(register, R.id.getCodes_btn);
        waitFor("the code to be sent", () -> "验证码已发送".equals(Jobs.toast()));
        type(register, R.id.reg_codes, Servers.smsCode(phone));
        type(register, R.id.reg_pass, "secret1");
        type(register, R.id.reg_name, name);
        click(register, R.id.reg_btn);
        return phone;
    }

    @Test
    public void registerChecksFieldsThenCreatesTheAccount() throws Exception {
        RegisterActivity register = Jobs.start(RegisterActivity.class, null);
        // With every field empty, the phone check is the first rule applied. A five-digit number
        // then fails the format check on the code button, before any code is requested.
        click(register, R.id.reg_btn);
        assertEquals("请输入手机号", Jobs.toast());
        type(register, R.id.reg_phone, "12345");
        click(register, R.id.getCodes_btn);
        assertEquals("手机号格式不正确", Jobs.toast());
        String phone = fillRegistration(register, "新用户");
        // A successful registration finishes the activity. Logging in with the same phone and
        // password and reading back the nickname proves the account exists on the server.
        waitFor("the account", () -> "注册成功，请登录".equals(Jobs.toast()));
        assertTrue(register.isFinishing());
        assertEquals("新用户", Jobs.login(phone, "secret1").getuName());
    }

    @Test
    public void loginStoresTokenAndProfileAndA403LogsOut() throws Exception {
        // The login screen is built with a controller so the test can destroy it once it has
        // finished, and then check the stored login and profile.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.log_phone, "13800000000");
        click(login, R.id.log_btn);
        assertEquals("请输入登录密码", Jobs.toast());
        type(login, R.id.log_pass, "123456");
        click(login, R.id.log_btn);
        waitFor("the login to finish", login::isFinishing);
        controller.destroy();
        assertTrue(MyApplication.mApp.IsLogin());
        assertEquals("演示用户", MyApplication.getUserInfo().getuName());

        MainActivity main = Jobs.start(MainActivity.class, null);
        // Overwrites the saved token with an invalid one, sets the application's Send_status_403
        // flag, and makes a profile request. The expected reaction is that the login is cleared
        // and the main screen opens LoginActivity.
        MyApplication.mApp.getSharedPreferences("save_user_info", 0).edit().putString("oauth_token", "expired").commit();
        MyApplication.mApp.setSend_status_403(true);
        Api.getUserInfo("test", main);
        waitFor("the forced log-out", () -> !MyApplication.mApp.IsLogin());
        Jobs.next(main, LoginActivity.class);
    }

    @Test
    public void thirdPartyLoginRegistersOrLinksAndARefusedBindLogsNobodyIn() throws Exception {
        // loginInstance is static and so outlives earlier tests in the same process. It is reset
        // before this test starts its own LoginActivity.
        LoginActivity.loginInstance = null;
        // The third-party identity is chosen through the socialize.account system property. A qq-
        // prefix with a never-used phone gives an identity that no account is linked to yet.
        System.setProperty("socialize.account", "qq-" + Jobs.newPhone());
        LoginActivity login = Jobs.start(LoginActivity.class, null);
        click(login, R.id.qq);
        // An unlinked identity opens registration instead of logging in. peek leaves the intent
        // queued so that Jobs.next can still take it.
        waitFor("the unlinked account to go to registration", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = Jobs.next(login, RegisterActivity.class);
        click(register, R.id.bind_tv);
        LoginActivity bind = Jobs.next(register, LoginActivity.class);
        // An account with password secret1 is created here. It is the existing account that the
        // bind screen then links the QQ identity to.
        String phone = Jobs.register("已有账号");
        type(bind, R.id.log_phone, phone);
        type(bind, R.id.log_pass, "wrong");
        click(bind, R.id.log_btn);
        waitFor("the refusal", () -> "账号或密码错误".equals(Jobs.toast()));
        // After the refusal toast, a short idle lets any late reply arrive before the test checks
        // that nobody was logged in.
        Jobs.idle(300);
        assertFalse(MyApplication.mApp.IsLogin());
        type(bind, R.id.log_pass, "secret1");
        click(bind, R.id.log_btn);
        waitFor("the linked login", bind::isFinishing);
        assertEquals("已有账号", MyApplication.getUserInfo().getuName());

        // Now that the QQ identity is linked, a fresh login screen logs straight in on the qq tap.
        // The stored profile's phone must be the linked account's phone.
        MyApplication.clearUserInfo();
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity again = closed.get();
        click(again, R.id.qq);
        waitFor("the linked account to log in", again::isFinishing);
        closed.destroy();
        assertEquals(phone, MyApplication.getUserInfo().getPhone());

        MyApplication.clearUserInfo();
        // A new WeChat identity has no linked account, so it goes through the registration form.
        // The login screen that started registration finishes once the new account is logged in.
        System.setProperty("socialize.account", "wx-" + Jobs.newPhone());
        LoginActivity fresh = Jobs.start(LoginActivity.class, null);
        click(fresh, R.id.weixin);
        waitFor("registration", () -> Shadows.shadowOf(fresh).peekNextStartedActivity() != null);
        RegisterActivity newAccount = Jobs.next(fresh, RegisterActivity.class);
        fillRegistration(newAccount, "微信用户");
        waitFor("the new account to log in", fresh::isFinishing);
        assertEquals("微信用户", MyApplication.getUserInfo().getuName());
    }

    @Test
    public void mainScreenBadgeFollowsPrefsAndBackTwiceExits() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        View badge = main.findViewById(R.id.badgeview);
        assertEquals(View.GONE, badge.getVisibility());
        // Sets two flags in save_has_new, then broadcasts MainActivity.R_INFO so the main screen
        // reads them again. The badge starts GONE and must turn VISIBLE.
        MyApplication.mApp.getSharedPreferences("save_has_new", 0).edit().putBoolean("1", true).putBoolean("2", true).commit();
        main.sendBroadcast(new Intent(MainActivity.R_INFO));
        Jobs.idle(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The key event argument is null, so this works only while the handler reads just the key
        // code. The first back press shows the toast and keeps the activity open; the second, sent
        // at once, finishes it.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("双击退出程序", Jobs.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        String phone = Jobs.register("改密码");
        AlterPassWord alter = Jobs.start(AlterPassWord.class, null);
        type(alter, R.id.edit_phone, phone);
        click(alter, R.id.get_code_btn);
        waitFor("the code", () -> "验证码已发送".equals(Jobs.toast()));
        type(alter, R.id.edit_code, Servers.smsCode(phone));
        type(alter, R.id.edit_newPass, "newpass");
        type(alter, R.id.edit_okPass, "newpass");
        click(alter, R.id.alter_complete);
        waitFor("the change", alter::isFinishing);
        // The two statuses fix the meaning for this API: status 0 for the old password, now
        // refused, and status 1 for the new one, now accepted.
        assertEquals(0, Api.login(phone, "secret1", alter).getStatus());
        assertEquals(1, Api.login(phone, "newpass", alter).getStatus());
    }

    @Test
    public void accountInfoChangesNicknameAndUploadsAvatar() throws Exception {
        Jobs.login(Jobs.register("旧昵称"), "secret1");
        AccountInfo info = Jobs.start(AccountInfo.class, null);
        type(info, R.id.aInfo_nick, "新昵称");
        click(info, R.id.alter_info);
        // The change is checked in the cached profile and again on the server. The nickname is
        // then set back, so the account ends as it was registered.
        waitFor("the nickname", () -> "新昵称".equals(MyApplication.getUserInfo().getuName()));
        assertEquals("新昵称", ((UserModel) Api.getUserInfo("t", info)).getuName());
        type(info, R.id.aInfo_nick, "旧昵称");
        click(info, R.id.alter_info);
        waitFor("the nickname back", () -> "旧昵称".equals(MyApplication.getUserInfo().getuName()));

        // Writes a 40 by 40 PNG into the public Pictures directory, so the gallery picker has a
        // file to offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.aInfo_head_icon);
        PopupWindow popup = Jobs.popup();
        popup.getContentView().findViewById(R.id.btn_openTheGallery).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the first entry in the dialog's list and confirms it with the positive button,
        // which starts the avatar upload.
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the avatar upload", () -> "头像上传成功".equals(Jobs.toast()));
        String avatar = MyApplication.getUserInfo().getHeadIcon();
        // The profile's avatar must now hold an address under the server's upload path. The
        // assertion message shows the actual value if it fails.
        assertTrue(avatar, avatar.startsWith("http://mobile.news-app.example/upload/"));
    }

    @Test
    public void personalCenterShowsProfileAndGatesEntriesThenLogsOut() throws Exception {
        PersonalCenter guest = Jobs.start(PersonalCenter.class, null);
        // A guest who taps the collection entry is sent to the login screen instead.
        click(guest, R.id.my_collection);
        Jobs.next(guest, LoginActivity.class);

        // A freshly registered account shows no small icon. Logging in as the preset account
        // 13900000000 and cycling the controller through pause, stop, restart and resume makes the
        // same screen load that profile again.
        Jobs.login(Jobs.register("未认证"), "secret1");
        ActivityController<PersonalCenter> controller = Robolectric.buildActivity(PersonalCenter.class).setup();
        PersonalCenter center = controller.get();
        assertEquals(View.GONE, center.findViewById(R.id.personal_small_icon).getVisibility());
        Jobs.login("13900000000", "123456");
        controller.pause().stop().restart().resume();
        waitFor("the points", () -> "30".equals(Jobs.text(center, R.id.head_my_points)));
        assertEquals("研究员小王", Jobs.text(center, R.id.head_name));
        assertEquals(View.VISIBLE, center.findViewById(R.id.personal_small_icon).getVisibility());
        click(center, R.id.my_collection);
        Jobs.next(center, MyCollection.class);

        MySetting setting = Jobs.start(MySetting.class, null);
        // Logging out from settings finishes the settings screen and clears the application's
        // login state.
        click(setting, R.id.log_out);
        waitFor("the log-out", setting::isFinishing);
        assertFalse(MyApplication.mApp.IsLogin());
    }
}
