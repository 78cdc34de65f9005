// Stand-in for the QQ open SDK (not served by any registry; a sign-in and share service is not rebuilt here).
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
