// Stand-in for the Heyzap ad SDK's banners; see HeyzapAds. A banner is an empty BannerAdView in the
// activity's window.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerAd {
    public static HeyzapAds.BannerListener bannerListener;
    private static BannerAdView view;

    public static void setBannerListener(HeyzapAds.BannerListener listener) {
        bannerListener = listener;
    }

    /**
     * This stub adds an empty view and calls onAdLoaded at once; the real SDK loads the banner
     * over the network first.
     */
    public static void display(Activity activity, int gravity, String tag) {
        Log.i(HeyzapAds.TAG, "banner display " + tag + " gravity " + gravity);
        remove();
        view = new BannerAdView(activity, tag);
        activity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        bannerListener.onAdLoaded(view);
    }

    public static void hide() {
        Log.i(HeyzapAds.TAG, "banner hide");
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void destroy() {
        Log.i(HeyzapAds.TAG, "banner destroy");
        remove();
    }

    private static void remove() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }
}
