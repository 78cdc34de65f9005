// Stand-in for the Weibo SDK (not served by any registry; a share service is not rebuilt here).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();
}
