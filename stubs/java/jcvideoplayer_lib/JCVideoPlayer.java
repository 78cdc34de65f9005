// Stand-in for the JieCao video player library (its sources were not in the first commit; a renderer is not rebuilt
// here): the shared state of the players and their release.
package jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static boolean IF_FULLSCREEN_FROM_NORMAL = false;
    public static int mCurrentState = -1;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAllVideos() {
        JCMediaManager.instance().mediaPlayer.reset();
        mCurrentState = CURRENT_STATE_NORMAL;
    }
}
