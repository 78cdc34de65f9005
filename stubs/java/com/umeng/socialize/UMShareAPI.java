// Stand-in for the UMeng social SDK's sign-in service (not served by any registry, and a sign-in service is not
// rebuilt here): a sign-in completes at once with the account named by the system property "socialize.account".
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.add(platform);
        final String account = System.getProperty("socialize.account", "third-party-user");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", account);
                data.put("access_token", account + "-" + platform);
                data.put("refresh_token", account + "-" + platform);
                data.put("expires_in", "7776000");
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    public boolean isAuthorize(Context context, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.remove(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * This is empty in the stub. In the UMeng SDK it passes the result from the platform's app on
     * to the sign-in or share listener that is waiting for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
