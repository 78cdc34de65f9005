/*
 * Registers the given alias with JPush for this device. When the asynchronous callback fires, it
 * logs the alias and result code under the JPush tag.
 */
package jpush;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class PushUtils {

	/** 设置推送别名（用户 uid），空串为注销 */
	public static void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				Log.d("JPush", "setAlias " + alias + ": " + code);
			}
		});
	}
}
