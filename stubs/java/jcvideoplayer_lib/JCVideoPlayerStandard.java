// Stand-in for the JieCao video player library (its sources were not in the first commit; a renderer is not rebuilt
// here): a play button that plays its URL with android.media.MediaPlayer, and pauses it on a second tap.
package jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

public class JCVideoPlayerStandard extends JCVideoPlayer implements View.OnClickListener {
    private final TextView button;
    private String url;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new TextView(context);
        button.setText("\u25B6");
        button.setOnClickListener(this);
        addView(button);
    }

    public boolean setUp(String url, String title) {
        this.url = url;
        return url != null && url.length() > 0;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            player.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            player.start();
            mCurrentState = CURRENT_STATE_PLAYING;
        } else {
            try {
                player.reset();
                player.setDataSource(url);
                player.setOnPreparedListener(mp -> {
                    mp.start();
                    mCurrentState = CURRENT_STATE_PLAYING;
                });
                mCurrentState = CURRENT_STATE_PREPAREING;
                player.prepareAsync();
            } catch (IOException e) {
                mCurrentState = CURRENT_STATE_NORMAL;
            }
        }
    }
}
