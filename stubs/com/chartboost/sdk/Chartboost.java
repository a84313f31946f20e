// Stand-in for the Chartboost ad SDK (no registry serves it with these members): shows no ads and
// reaches no network; each call logs one line under the tag "Chartboost".
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static String appId;
    private static final Set<String> cachedMoreApps = new HashSet<String>();

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        Log.i(TAG, "startWithAppId " + id + " " + signature);
    }

    public static void cacheMoreApps(String location) {
        cachedMoreApps.add(location);
        Log.i(TAG, "cacheMoreApps " + location + " for " + appId);
    }

    public static void showMoreApps(String location) {
        boolean cached = cachedMoreApps.remove(location);
        Log.i(TAG, (cached ? "showMoreApps shown " : "showMoreApps nothing cached for ") + location);
    }
}
