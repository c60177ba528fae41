// Stand-in for LiteAV's TXLivePusher (camera capture and stream push run native code, which the
// JVM host can't load): it keeps the state the room code sets, and pushes no real stream.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private TXCloudVideoView mPreview;
    private String mUrl;
    private boolean mMute;
    private boolean mFrontCamera = true;
    private boolean mPaused;
    private Bitmap mPauseImage;
    private int mRotation;
    private int mMinBitrate;
    private int mMaxBitrate;
    private int[] mBeauty;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreview = view;
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        mPreview = null;
    }

    public TXCloudVideoView getPreview() {
        return mPreview;
    }

    /**
     * Always returns 0 and sends nothing, whatever the address; the SDK returns a negative code
     * for an address it rejects.
     */
    public int startPusher(String url) {
        mUrl = url;
        return 0;
    }

    public void stopPusher() {
        mUrl = null;
    }

    public boolean isPushing() {
        return mUrl != null;
    }

    public void pausePusher() {
        mPaused = true;
    }

    public void resumePusher() {
        mPaused = false;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void setPauseImage(Bitmap bitmap) {
        mPauseImage = bitmap;
    }

    public void setRenderRotation(int rotation) {
        mRotation = rotation;
    }

    /**
     * Bitrate, beauty, rotation, pause image and pause state are only stored here; the SDK applies
     * them to capture and encoding.
     */
    public void setVideoBitrateRange(int min, int max) {
        mMinBitrate = min;
        mMaxBitrate = max;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mBeauty = new int[]{style, beautyLevel, whiteningLevel, ruddyLevel};
        return true;
    }
}
