/*
 * Checks the user record MyApplication stores. Saving a token and then a parsed profile must
 * merge, keeping the token while adding name, push, third-party and verification fields. A cleared
 * user must be sent to LoginActivity in a new task.
 */
package com.fenrerix.ecompany.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrerix.ecompany.activity.LoginActivity;
import com.fenrerix.ecompany.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/** The stored user the login state, gates and screens read. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void loginStoresTokenThenProfileWithoutLosingEither() throws Exception {
        UserModel token = new UserModel();
        token.setOauth_token("t1");
        token.setOauth_token_secret("s1");
        token.setUid(7);
        // The token alone is enough for IsLogin to report a logged-in user.
        MyApplication.saveUserInfo(token);
        assertTrue(MyApplication.mApp.IsLogin());
        // The second save carries no token fields, so the token assertion below proves the profile
        // merges into the stored user instead of replacing it.
        MyApplication.saveUserInfo(new UserModel(new JSONObject("{\"uid\":7,\"uname\":\"张三\",\"phone\":\"13800000000\","
                + "\"push_info\":{\"news_push\":1},\"sanfang\":[{\"type\":\"QQ\"}],"
                + "\"verified\":{\"status\":1,\"data\":[{\"usergroup_id\":5,\"verified\":1,\"realname\":\"张三\"}]}}")));
        UserModel user = MyApplication.getUserInfo();
        assertEquals("t1", user.getOauth_token());
        assertEquals("张三", user.getuName());
        // Realname is read from the verified data entry, not from uname, though both hold the same
        // name here.
        assertEquals("张三", user.getRealname());
        assertEquals(1, user.getNews_push());
        // news_push 1 in the profile is what turns the push_news switch on.
        assertTrue(MyApplication.mApp.isPushOn("push_news"));
        assertEquals(Arrays.asList("QQ"), user.getSanfang());
        // Verified status 1 makes the user verified, while group verification stays false and its
        // state reads -2 with this data.
        assertTrue(MyApplication.mApp.IsVerified());
        assertFalse(MyApplication.mApp.IsGroupVerified());
        assertEquals(-2, MyApplication.mApp.getverifiedState("is_group_verify"));
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        MyApplication.clearUserInfo();
        // A true return means the redirect happened. Starting an activity from the application
        // context needs FLAG_ACTIVITY_NEW_TASK, which is checked below.
        assertTrue(MyApplication.mApp.toLogin(MyApplication.mApp));
        Intent login = Shadows.shadowOf(MyApplication.mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
