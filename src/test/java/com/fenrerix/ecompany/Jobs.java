package com.fenrerix.ecompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrerix.ecompany.adapter.base.MyBaseAdapter;

import com.fenrerix.ecompany.application.MyApplication;
import com.fenrerix.ecompany.model.LoginModel;
import com.fenrerix.ecompany.model.Model;
import com.fenrerix.ecompany.model.StockModel;
import com.fenrerix.ecompany.model.UserModel;
import com.fenrerix.ecompany.netapi.Api;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: waiting for the app's background work, accounts on the backend stand-in, starting
 * the activities the app starts.
 */
public final class Jobs {
    private static final Random RANDOM = new Random();

    private Jobs() {
    }

    /** Runs the main looper until the condition holds (the app's requests run on its executor). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper for this long, for work that shows no sign of being done. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The app's own adapter behind a BaseListView (which wraps it for its footer). */
    public static MyBaseAdapter adapter(ListView list) {
        return (MyBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The popup window the app showed last. */
    public static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** How many of the rows are of this type. */
    public static int count(List<Model> rows, Class<?> type) {
        int n = 0;
        for (Model row : rows) {
            n += type.isInstance(row) ? 1 : 0;
        }
        return n;
    }

    public static StockModel stock(String code, String name) {
        StockModel stock = new StockModel();
        stock.setStockCode(code);
        stock.setStockName(name);
        return stock;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String newPhone() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new account through the app's own requests, with the SMS code from the stand-in's log. */
    public static String register(String name) throws Exception {
        String phone = newPhone();
        Api.getRegCode(phone, MyApplication.mApp);
        Api.register(phone, Servers.smsCode(phone), "secret1", name, MyApplication.mApp);
        return phone;
    }

    /** Logs in as LoginActivity does: token, then the profile. */
    public static UserModel login(String phone, String password) {
        LoginModel login = (LoginModel) Api.login(phone, password, MyApplication.mApp);
        UserModel user = new UserModel();
        user.setOauth_token(login.getOauth_token());
        user.setOauth_token_secret(login.getOauth_token_secret());
        user.setUid(login.getUid());
        MyApplication.saveUserInfo(user);
        MyApplication.saveUserInfo((UserModel) Api.getUserInfo("test", MyApplication.mApp));
        return MyApplication.getUserInfo();
    }

    public static <T extends Activity> T start(Class<T> type, Bundle extras) {
        Intent intent = new Intent(MyApplication.mApp, type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that `from` asked for, which must be of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a live thread is still inside code of this class (or of its inner classes). */
    public static boolean running(Class<?> type) {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(type.getName())));
    }

    /** The resource an image button's picture was made from. */
    public static int image(Activity activity, int id) {
        return Shadows.shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
