// Stand-in for the WeChat SDK (its served successor lives in another package; a share service is not rebuilt here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
