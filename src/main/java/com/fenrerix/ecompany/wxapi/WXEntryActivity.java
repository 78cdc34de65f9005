/*
 * Entry activity whose behavior all comes from the social SDK's callback activity.
 */
package com.fenrerix.ecompany.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
