package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.type;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.Servers;
import com.fenrerix.ecompany.SplashService;
import com.fenrerix.ecompany.Start;
import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.RegisterActivity;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Jobs A1-A9: launch, main screen, register, log in, third-party login, password, account, personal center, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.ensureStarted();
    }

    @Test
    public void launchShowsGuideOnceAndServiceFillsTablesThenStops() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        assertFalse(MyApplication.mApp.getSharedPreferences("app_state", 0).getBoolean("is_first_start", true));
        Intent serviceIntent = Shadows.shadowOf(MyApplication.mApp).getNextStartedService();
        assertEquals(SplashService.class.getName(), serviceIntent.getComponent().getClassName());
        Service service = Robolectric.buildService(SplashService.class, serviceIntent).create().startCommand(0, 1).get();
        OperateMyStockTable tables = new OperateMyStockTable(main);
        waitFor("the service to stop", () -> Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals("贵州茅台", tables.getStockNameByCode("600519").getStockName());
        assertEquals(5, tables.getAllQuanShang().size());
        assertEquals(8, tables.getAllSurveyCompany().size());
    }

    @Test
    public void registerChecksFieldsThenCreatesTheAccount() throws Exception {
        RegisterActivity register = Jobs.start(RegisterActivity.class, null);
        click(register, R.id.reg_btn);
        assertEquals("请输入手机号", Jobs.toast());
        type(register, R.id.reg_phone, "12345");
        click(register, R.id.getCodes_btn);
        assertEquals("手机号格式不正确", Jobs.toast());
        String phone = Jobs.newPhone();
        type(register, R.id.reg_phone, phone);
        click(register, R.id.getCodes_btn);
        waitFor("the code to be sent", () -> "验证码已发送".equals(Jobs.toast()));
        type(register, R.id.reg_codes, Servers.smsCode(phone));
        type(register, R.id.reg_pass, "secret1");
        type(register, R.id.reg_name, "新用户");
        click(register, R.id.reg_btn);
        waitFor("the account", () -> "注册成功，请登录".equals(Jobs.toast()));
        assertTrue(register.isFinishing());
        assertEquals("新用户", Jobs.login(phone, "secret1").getuName());
    }

    @Test
    public void loginStoresTokenAndProfileAndA403LogsOut() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.log_phone, "13800000000");
        type(login, R.id.log_pass, "123456");
        click(login, R.id.log_btn);
        waitFor("the login to finish", login::isFinishing);
        controller.destroy();
        assertTrue(MyApplication.mApp.IsLogin());
        assertEquals("演示用户", MyApplication.getUserInfo().getuName());

        MainActivity main = Jobs.start(MainActivity.class, null);
        MyApplication.mApp.getSharedPreferences("save_user_info", 0).edit().putString("oauth_token", "expired").commit();
        MyApplication.mApp.setSend_status_403(true);
        com.fenrerix.ecompany.netapi.Api.getUserInfo("test", main);
        waitFor("the forced log-out", () -> !MyApplication.mApp.IsLogin());
        Jobs.next(main, LoginActivity.class);
    }
}
