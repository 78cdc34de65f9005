// Stand-in for the WeChat SDK (its served successor lives in another package; a share service is not rebuilt here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }
        };
    }
}
