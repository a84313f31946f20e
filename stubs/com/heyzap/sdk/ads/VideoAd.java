// Stand-in for the Heyzap ad SDK's videos; see HeyzapAds.
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.internal.Constants;

public class VideoAd {
    public static HeyzapAds.OnStatusListener statusListener;
    private static final FetchedAds ads = new FetchedAds("video");

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void fetch() {
        fetch(Constants.DEFAULT_TAG);
    }

    public static void fetch(String tag) {
        ads.fetch(statusListener, tag);
    }

    public static boolean isAvailable() {
        return ads.isAvailable();
    }

    public static void display(Activity activity) {
        display(activity, Constants.DEFAULT_TAG);
    }

    /**
     * The activity is ignored here; the real SDK plays the video from it.
     */
    public static void display(Activity activity, String tag) {
        ads.display(statusListener, null, tag);
    }
}
