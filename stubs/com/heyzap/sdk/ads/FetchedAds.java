// Stand-in for the Heyzap ad SDK: the ads of one kind (interstitial, video, rewarded) that were
// fetched and wait to be shown.
package com.heyzap.sdk.ads;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class FetchedAds {
    private final String kind;
    private final Set<String> tags = new HashSet<String>();

    FetchedAds(String kind) {
        this.kind = kind;
    }

    void fetch(HeyzapAds.OnStatusListener listener, String tag) {
        Log.i(HeyzapAds.TAG, kind + " fetch " + tag);
        tags.add(tag);
        listener.onAvailable(tag);
    }

    boolean isAvailable() {
        return !tags.isEmpty();
    }

    void display(HeyzapAds.OnStatusListener listener, HeyzapAds.OnIncentiveResultListener resultListener, String tag) {
        Log.i(HeyzapAds.TAG, kind + " display " + tag);
        if (!tags.remove(tag)) {
            listener.onFailedToShow(tag);
            return;
        }
        HeyzapAds.shownTag = tag;
        HeyzapAds.shownStatusListener = listener;
        HeyzapAds.shownResultListener = resultListener;
        listener.onShow(tag);
    }
}
