// Stand-in for LiteAV's TXLivePlayer (stream decoding runs native code, which the JVM host can't
// load): it binds a stream address to the view it would play in, and decodes nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private TXCloudVideoView mView;
    private String mUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public TXCloudVideoView getPlayerView() {
        return mView;
    }

    /**
     * Always returns 0, whatever the address; the SDK returns a negative code for one it can't
     * play.
     */
    public int startPlay(String url) {
        mUrl = url;
        return 0;
    }

    public void stopPlay(boolean isNeedClearLastImg) {
        mUrl = null;
    }

    public boolean isPlaying() {
        return mUrl != null;
    }
}
