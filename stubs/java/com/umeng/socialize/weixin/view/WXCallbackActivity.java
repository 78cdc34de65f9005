// Stand-in for the UMeng social SDK (not served by any registry): the screen WeChat returns to.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
