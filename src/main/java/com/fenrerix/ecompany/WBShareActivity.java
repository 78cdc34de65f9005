/*
 * Reuses the Umeng WBShareCallBackActivity unchanged and adds no members.
 */
package com.fenrerix.ecompany;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
