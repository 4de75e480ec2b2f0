// Stand-in for the Supersonic mediation SDK's agent (an ad service, not served): a plain network with one blank
// offerwall and one blank video. It answers the listeners as the SDK would (the offerwall's init later on the main
// thread, failing without a network connection), caps no placement, and logs its calls through the LogListener.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;

public class Supersonic {
    private static final int LOG_LEVEL_INFO = 1;
    private static final int ERROR_NOT_READY = 509;
    private static final int ERROR_NO_NETWORK = 520;

    private OfferwallListener mOfferwallListener;
    private RewardedVideoListener mRewardedVideoListener;
    private LogListener mLogListener;
    private boolean mOfferwallReady = false;
    private boolean mVideoAvailable = false;

    Supersonic() {
    }

    public void setOfferwallListener(OfferwallListener listener) {
        mOfferwallListener = listener;
    }

    public void removeOfferwallListener() {
        mOfferwallListener = null;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }

    public void setLogListener(LogListener listener) {
        mLogListener = listener;
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        log("initOfferwall(appKey: " + appKey + ", userId: " + userId + ")");
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        mOfferwallReady = network != null && network.isConnected();
        // The answer comes later on the main thread, as after a round trip to the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOfferwallListener == null) {
                    return;
                }
                if (mOfferwallReady) {
                    mOfferwallListener.onOfferwallInitSuccess();
                } else {
                    mOfferwallListener.onOfferwallInitFail(new SupersonicError(ERROR_NO_NETWORK, "No network connection"));
                }
            }
        });
    }

    public void showOfferwall(String placementName) {
        log("showOfferwall(" + placementName + ")");
        if (mOfferwallListener == null) {
            return;
        }
        if (mOfferwallReady) {
            mOfferwallListener.onOfferwallOpened();
        } else {
            mOfferwallListener.onOfferwallShowFail(new SupersonicError(ERROR_NOT_READY, "Offerwall is not initialized"));
        }
    }

    /**
     * In this stub the video becomes available at once, whatever the network, and both listener
     * calls run on the calling thread. The real SDK loads videos in the background and reports
     * availability later.
     */
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        log("initRewardedVideo(appKey: " + appKey + ", userId: " + userId + ")");
        mVideoAvailable = true;
        if (mRewardedVideoListener != null) {
            mRewardedVideoListener.onRewardedVideoInitSuccess();
            mRewardedVideoListener.onVideoAvailabilityChanged(true);
        }
    }

    public boolean isRewardedVideoAvailable() {
        return mVideoAvailable;
    }

    /**
     * This is always false here, unlike the real SDK, which reports true once a placement has
     * reached its configured cap.
     */
    public boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public void showRewardedVideo(String placementName) {
        log("showRewardedVideo(" + placementName + ")");
        if (mRewardedVideoListener == null) {
            return;
        }
        if (mVideoAvailable) {
            mRewardedVideoListener.onRewardedVideoAdOpened();
        } else {
            mRewardedVideoListener.onRewardedVideoShowFail(new SupersonicError(ERROR_NOT_READY, "No video is available"));
        }
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    private void log(String message) {
        if (mLogListener != null) {
            mLogListener.onLog(SupersonicLogger.SupersonicTag.API, message, LOG_LEVEL_INFO);
        }
    }
}
