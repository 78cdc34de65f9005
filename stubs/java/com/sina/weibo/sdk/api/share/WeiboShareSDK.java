// Stand-in for the Weibo SDK (not served by any registry; a share service is not rebuilt here): no Weibo app is
// installed on this device.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return true;
            }
        };
    }
}
