// Stand-in for the Heyzap ad SDK (no registry serves it): shows no ads and reaches no network. Each
// call logs one line under the tag "Heyzap"; listeners are kept in public static fields, so that a
// test can raise what only the ad network raises.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class HeyzapAds {
    static final String TAG = "Heyzap";

    public static NetworkCallbackListener networkCallbackListener;

    // The ad on screen, if any, and who is told when it closes.
    static String shownTag;
    static OnStatusListener shownStatusListener;
    static OnIncentiveResultListener shownResultListener;

    public interface OnStatusListener {
        void onShow(String tag);
        void onClick(String tag);
        void onHide(String tag);
        void onFailedToShow(String tag);
        void onAvailable(String tag);
        void onFailedToFetch(String tag);
        void onAudioStarted();
        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);
        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);
        void onAdLoaded(BannerAdView banner);
        void onAdError(BannerAdView banner, BannerError error);
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String callback);
    }

    public static class BannerError {
    }

    // The SDK's test screen: a plain activity.
    public static class TestActivity extends Activity {
    }

    public static void start(String publisherId, Activity activity) {
        Log.i(TAG, "start " + publisherId);
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        networkCallbackListener = listener;
    }

    public static boolean onBackPressed() {
        OnStatusListener listener = shownStatusListener;
        Log.i(TAG, "onBackPressed closes " + (listener != null ? shownTag : "nothing"));
        if (listener == null) {
            return false;
        }
        shownStatusListener = null;
        if (shownResultListener != null) {
            shownResultListener.onComplete(shownTag);
        }
        listener.onHide(shownTag);
        return true;
    }

    public static void startTestActivity(Activity activity) {
        Log.i(TAG, "startTestActivity");
        activity.startActivity(new Intent(activity, TestActivity.class));
    }
}
