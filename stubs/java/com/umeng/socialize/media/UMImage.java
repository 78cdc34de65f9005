// Stand-in for the UMeng social SDK (not served by any registry): the picture that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
