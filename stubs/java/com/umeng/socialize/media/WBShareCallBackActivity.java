// Stand-in for the UMeng social SDK (not served by any registry): the screen Weibo returns to after a share.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
