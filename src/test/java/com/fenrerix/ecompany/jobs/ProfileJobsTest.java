/*
 * Drives the profile and account screens under Robolectric: identity and organisation
 * verification, third-party binding, push switches, points, settings, push handling, sharing and
 * the update check. Each test logs in through Jobs where needed, acts through clicks, typed text
 * and popups, and then checks both the screen and the server through Api calls. picture writes
 * PNGs into the public Pictures directory and pick chooses them through the app's gallery dialog,
 * so picture must run before pick. The push-switch test stops the servers and restarts them in
 * finally so later tests still find them running.
 */
package com.fenrerix.ecompany.jobs;

import static com.fenrerix.ecompany.Jobs.click;
import static com.fenrerix.ecompany.Jobs.popup;
import static com.fenrerix.ecompany.Jobs.type;
import static com.fenrerix.ecompany.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenrerix.ecompany.OnDevice;
import com.fenrerix.ecompany.Jobs;
import com.fenrerix.ecompany.R;
import com.fenrerix.ecompany.Servers;
import com.fenrerix.ecompany.activity.AboutUs;
import com.fenrerix.ecompany.activity.Comment;
import com.fenrerix.ecompany.activity.Living;
import com.fenrerix.ecompany.activity.LookPDF;
import com.fenrerix.ecompany.activity.MainActivity;
import com.fenrerix.ecompany.activity.MyIdentity;
import com.fenrerix.ecompany.activity.MyNotifycation;
import com.fenrerix.ecompany.activity.MyPoints;
import com.fenrerix.ecompany.activity.MySetting;
import com.fenrerix.ecompany.activity.ORGAuthenticate;
import com.fenrerix.ecompany.activity.PersonalAuthenticate;
import com.fenrerix.ecompany.activity.ReadArticle;
import com.fenrerix.ecompany.activity.StockDetailActivity;
import com.fenrerix.ecompany.activity.SuggestionFeedBack;
import com.fenrerix.ecompany.activity.ThirdPartyBind;
import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.db.OperateMyStockTable;
import com.fenrerix.ecompany.model.ShareBean;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;
import com.kyleduo.switchbutton.SwitchButton;

import cn.jpush.android.api.JPushInterface;
import jpush.MyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Jobs A10-A17: verification, binding, push switches, points, settings, push handling, share, update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends OnDevice {

    /**
     * Writes a 40 by 30 ARGB PNG under the given name, creating the Pictures directory if needed;
     * try-with-resources closes the stream even if compress fails.
     */
    private static void picture(String name) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void personalVerificationUploadsTwoPhotosAndTheStateFollowsThePush() throws Exception {
        // Fills the local broker table from the server before the form opens.
        new OperateMyStockTable(RuntimeEnvironment.getApplication()).saveQuanToDB(Api.getQuanShangList("t", RuntimeEnvironment.getApplication()));
        Jobs.login(Jobs.register("申请人"), "secret1");
        MyIdentity identity = Jobs.start(MyIdentity.class, null);
        assertEquals("未认证", Jobs.text(identity, R.id.per_IsIdentification));
        click(identity, R.id.personal_authenticate);
        PersonalAuthenticate form = Jobs.next(identity, PersonalAuthenticate.class);
        picture("front.png");
        picture("back.png");
        LinearLayout photos = form.findViewById(R.id.img_container);
        pick(photos, 2);
        // After two picks the container holds three children.
        assertEquals(3, photos.getChildCount());
        type(form, R.id.person_name, "李四");
        type(form, R.id.person_idcard, "110101199003071234");
        type(form, R.id.person_securities, "华泰证券");
        click(form, R.id.submit_auth);
        // A successful submission finishes the form, so isFinishing marks the end of the upload.
        waitFor("the application", form::isFinishing);
        // State 0 after submitting shows on MyIdentity as pending; the type-4 push below with
        // status 1 turns it to verified.
        assertEquals(0, MyApplication.mApp.getverifiedState("is_verify"));
        assertEquals(2, Api.getCredientPics(form).size());

        MyIdentity again = Jobs.start(MyIdentity.class, null);
        assertEquals("认证中", Jobs.text(again, R.id.per_IsIdentification));
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":4,\"user_group_id\":5,\"status\":1,\"realname\":\"李四\"}");
        new MyReceiver().onReceive(again, push);
        // The receiver updates the screen asynchronously, so 100 ms of idling comes before the
        // text check.
        Jobs.idle(100);
        assertEquals("已认证", Jobs.text(again, R.id.per_IsIdentification));
    }

    /**
     * Taps the image in the container's last child, chooses the gallery from the popup, ticks the
     * first count entries of the latest dialog list and confirms; the 100 ms idle lets the picks
     * land in the container.
     */
    private static void pick(LinearLayout container, int count) throws InterruptedException {
        container.getChildAt(container.getChildCount() - 1).findViewById(R.id.big_image).performClick();
        popup().getContentView().findViewById(R.id.btn_openTheGallery).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < count; i++) {
            picker.getListView().performItemClick(null, i, i);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(100);
    }

    @Test
    public void organisationVerificationSendsIdAndCardPhotos() throws Exception {
        Jobs.login(Jobs.register("机构申请"), "secret1");
        picture("card.png");
        picture("id.png");
        ORGAuthenticate form = Jobs.start(ORGAuthenticate.class, null);
        type(form, R.id.org_name, "某基金公司");
        type(form, R.id.ora_quanshang, "国泰君安");
        type(form, R.id.org_pName, "王五");
        type(form, R.id.org_pIDCard, "110101199003071234");
        click(form, R.id.submit_auth);
        // With no photos picked the form refuses locally with a toast.
        assertEquals("身份证图片不能为空", Jobs.toast());
        // Two ID photos go into img_container and one card photo into card_container before the
        // second submit.
        pick((LinearLayout) form.findViewById(R.id.img_container), 2);
        pick((LinearLayout) form.findViewById(R.id.card_container), 1);
        click(form, R.id.submit_auth);
        waitFor("the application", form::isFinishing);
        assertEquals(0, MyApplication.mApp.getverifiedState("is_group_verify"));
        assertEquals(2, Api.getCredientPics(form).size());
    }

    @Test
    public void bindAndUnbindThirdPartyAccounts() throws Exception {
        Jobs.login(Jobs.register("绑定者"), "secret1");
        // A fresh phone number makes the weibo account value unique to each run.
        System.setProperty("socialize.account", "wb-" + Jobs.newPhone());
        ThirdPartyBind bind = Jobs.start(ThirdPartyBind.class, null);
        assertEquals("未绑定", Jobs.text(bind, R.id.bind_weibo_account));
        click(bind, R.id.bind_weibo_account);
        waitFor("the binding", () -> "已绑定".equals(Jobs.text(bind, R.id.bind_weibo_account)));
        // After binding, the server's sanfang list starts with SINA; after unbinding through the
        // confirm popup it is null.
        assertEquals("SINA", ((UserModel) Api.getUserInfo("t", bind)).getSanfang().get(0));
        click(bind, R.id.bind_weibo_account);
        popup().getContentView().findViewById(R.id.pop_confirm).performClick();
        waitFor("the unbinding", () -> "未绑定".equals(Jobs.text(bind, R.id.bind_weibo_account)));
        assertTrue(((UserModel) Api.getUserInfo("t", bind)).getSanfang() == null);
    }

    @Test
    public void pushSwitchesAreKeptOnServerAndAFailedCallRollsBackWithoutAnotherRequest() throws Exception {
        String phone = Jobs.register("推送");
        Jobs.login(phone, "secret1");
        MyNotifycation settings = Jobs.start(MyNotifycation.class, null);
        SwitchButton news = settings.findViewById(R.id.editor_recomm);
        assertFalse(news.isChecked());
        news.setChecked(true);
        waitFor("the switch on the server", () -> "开启推送成功".equals(Jobs.toast()));
        assertEquals(1, ((UserModel) Api.getUserInfo("t", settings)).getNews_push());
        assertTrue(MyApplication.mApp.isPushOn("push_news"));
        // The toast count is taken here so only toasts from the failing switch are counted below.
        int shownBefore = ShadowToast.shownToastCount();

        Servers.stop();
        try {
            SwitchButton stocks = settings.findViewById(R.id.early_warning);
            stocks.setChecked(true);
            waitFor("the failure", () -> "开启或关闭推送失败".equals(Jobs.toast()));
            // One second of idling gives any second request triggered by the rollback time to show
            // its own toast.
            Jobs.idle(1000);
            assertFalse(stocks.isChecked());
            // Exactly one new toast: the failure is reported once, and unchecking the switch back
            // must not send another request that fails again.
            assertEquals(1, ShadowToast.shownToastCount() - shownBefore);
        } finally {
            // Restart runs in finally so a failed assertion still leaves the servers up.
            Servers.ensureStarted();
        }
    }

    @Test
    public void pointsBalanceAndRules() throws Exception {
        Jobs.login(Jobs.register("积分"), "secret1");
        MyPoints points = Jobs.start(MyPoints.class, null);
        // A newly registered account shows 50 points.
        assertEquals("50", Jobs.text(points, R.id.my_points));
        GridView rules = points.findViewById(R.id.point_gridview);
        // The rules grid holds 4 + 3 * 4 = 16 items, and item 8 is the share rule.
        waitFor("the rules", () -> rules.getAdapter().getCount() == 4 + 3 * 4);
        assertEquals("分享", rules.getAdapter().getItem(8));
    }

    @Test
    public void settingsCacheFeedbackAboutRateAndVersion() throws Exception {
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin").createNewFile();
        // 200000 zero bytes is 200000 / 1048576 = 0.1907 MB, shown with two decimals as 0.19 MB.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin").toPath(), new byte[200000]);
        MySetting setting = Jobs.start(MySetting.class, null);
        assertEquals("0.19 MB", Jobs.text(setting, R.id.cache_size));
        assertEquals("版本 V 1.0", Jobs.text(setting, R.id.current_version));
        click(setting, R.id.clean_cache);
        // Confirming in the popup clears the cache, after which the size reads 0.00 MB.
        popup().getContentView().findViewById(R.id.go_setting).performClick();
        assertEquals("0.00 MB", Jobs.text(setting, R.id.cache_size));

        click(setting, R.id.give_mark);
        assertTrue(Shadows.shadowOf(setting).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.fenrerix.ecompany"));
        click(setting, R.id.about_us);
        AboutUs about = Jobs.next(setting, AboutUs.class);
        // The about page may load through loadDataWithBaseURL or loadData; either counts as
        // loaded.
        waitFor("the about page", () -> Shadows.shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null
                || Shadows.shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadData() != null);

        SuggestionFeedBack feedback = Jobs.start(SuggestionFeedBack.class, null);
        click(feedback, R.id.sug_submit);
        // Submitting feedback is refused first for no login, then for an empty title, and accepted
        // once title, content and contact are filled.
        assertEquals("请先登录", Jobs.toast());
        Jobs.login(Jobs.register("反馈者"), "secret1");
        click(feedback, R.id.sug_submit);
        assertEquals("请输入标题", Jobs.toast());
        type(feedback, R.id.sug_title, "建议");
        type(feedback, R.id.sug_content, "希望增加夜间模式");
        type(feedback, R.id.sug_contact, "13700000000");
        click(feedback, R.id.sug_submit);
        waitFor("the feedback", () -> "提交成功".equals(Jobs.toast()));
    }

    /**
     * Builds a push intent with the given action and the JSON string as its extra; extra may be
     * null.
     */
    private static Intent push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return intent;
    }

    @Test
    public void pushMessagesMarkChannelsAndOpenedNotificationsOpenTheirScreens() throws Exception {
        MainActivity main = Jobs.start(MainActivity.class, null);
        MyReceiver receiver = new MyReceiver();
        // Two channel messages and one with no extra; the null one must not stop the receiver, and
        // channel 2 ends up flagged with the badge shown.
        receiver.onReceive(main, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"news_intelligence_id\":2}"));
        receiver.onReceive(main, push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"news_intelligence_id\":1}"));
        receiver.onReceive(main, push(JPushInterface.ACTION_MESSAGE_RECEIVED, null));
        Jobs.idle(100);
        assertTrue(main.getSharedPreferences("save_has_new", 0).getBoolean("2", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.badgeview).getVisibility());

        // Each entry pairs an opened-notification JSON with the class name of the activity it must
        // start.
        String[][] opened = {
                {"{\"type\":1,\"news_type\":1,\"row_id\":112}", Comment.class.getName()},
                {"{\"type\":1,\"news_type\":3,\"row_id\":301,\"status\":{\"status\":5}}", Living.class.getName()},
                {"{\"type\":1,\"news_type\":2,\"row_id\":210}", ReadArticle.class.getName()},
                {"{\"type\":2,\"code\":\"600519\",\"title\":\"贵州茅台\"}", StockDetailActivity.class.getName()},
                {"{\"type\":4,\"user_group_id\":5}", MyIdentity.class.getName()},
                {"{\"type\":3,\"id\":\"1200000301\",\"time\":\"2026-12-12 18:30:00\",\"title\":\"季报\"}", LookPDF.class.getName()}};
        for (String[] notification : opened) {
            receiver.onReceive(main, push(JPushInterface.ACTION_NOTIFICATION_OPENED, notification[0]));
            // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
            // line removes it, so each pass sees only its own start.
            waitFor(notification[1], () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(notification[1], Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        // The PDF notice starts a download thread in the receiver; waiting for it keeps it from
        // outliving the test.
        waitFor("the PDF download's thread to end", () -> !Jobs.running(MyReceiver.class));
    }

    @Test
    public void shareReportsSuccessAndEarnsPoints() throws Exception {
        Jobs.login(Jobs.register("分享者"), "secret1");
        MainActivity main = Jobs.start(MainActivity.class, null);
        ShareBean bean = new ShareBean();
        bean.setTitle("好文章");
        bean.setContent("内容");
        bean.setType("share_news");
        main.preformShare(bean);
        GridView platforms = popup().getContentView().findViewById(R.id.share_grid);
        // A null view at position 0 picks the first platform in the share grid.
        platforms.performItemClick(null, 0, 0);
        waitFor("the share", () -> "分享成功".equals(Jobs.toast()));
        // 55 is the 50 a new account shows in pointsBalanceAndRules plus the share reward,
        // credited after the toast.
        waitFor("the points for sharing", () -> Api.getUserPoint(main) == 55);
    }

    @Test
    public void updateCheckTellsWhetherANewerVersionExists() throws Exception {
        MySetting setting = Jobs.start(MySetting.class, null);
        click(setting, R.id.watch_update);
        assertEquals("已是最新版本", Jobs.toast());
        // Setting have_new_version in app_state switches the update check from up to date to the
        // new-version toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_state", 0).edit().putBoolean("have_new_version", true).commit();
        click(setting, R.id.watch_update);
        assertEquals("发现新版本，请前往应用市场更新", Jobs.toast());
        Jobs.start(MainActivity.class, null);
        // Starting MainActivity with the flag set marks has_newversino in save_has_new.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("save_has_new", 0).getBoolean("has_newversino", false));
    }
}
