// Stand-in for the UMeng social SDK (not served by any registry): the platforms the app signs in and shares with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
