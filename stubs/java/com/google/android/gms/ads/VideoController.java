// Stand-in for the Google Mobile Ads SDK (not served here): the stand-in ads carry no video.
package com.google.android.gms.ads;

/**
 * Controller of a native ad's video. The stand-in ads have none, so no callback is ever made.
 */
public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
