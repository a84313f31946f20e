/*
 * Connects a native game layer to the Heyzap ad SDK and to Chartboost's More Apps feature. Native
 * code calls the static methods to fetch, show and query ads, and each SDK call that changes ad
 * state is posted to the UI thread. onCreate stores the activity and registers listeners that turn
 * every SDK event into a HeyzapCallback ordinal, which resultCallback hands to nativeCallback on
 * the GL thread. onCreate must run first, because every path that reads the activity relies on the
 * weak reference it sets. A shared timestamp, refreshed whenever a video or rewarded ad is
 * displayed, blocks interstitials for a minute afterwards.
 */
package com.dalralor;

import android.app.Activity;
import android.view.Gravity;

import com.chartboost.sdk.Chartboost;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

public class Heyzap {

    /**
     * Held weakly so the activity can still be garbage-collected; once it is gone, getActivity
     * returns null and posted tasks and callbacks are silently dropped.
     */
    private static WeakReference<Activity> s_activity;
    private static final int DISABLE_INTERSTITIAL_ON_VIDEO_VIEW_FOR_SECONDS = 60;
    /**
     * Absolute wall-clock time in milliseconds until which interstitials are refused. It starts at
     * 0, so interstitials are allowed from launch. It is atomic because it is written from
     * UI-thread runnables and read on whatever thread calls HeyzapShowInterstitial.
     */
    private static AtomicLong disableInterstitialUntil = new AtomicLong();

    /**
     * Only the ordinal crosses to native code, so the order of constants is the contract:
     * interstitial events are 0–7, video 8–15, incentivized 16–25, banner 26–28, network callback
     * 29 and the max marker 30. Inserting or reordering a constant shifts every later number.
     */
    private enum HeyzapCallback {
        HZINTERSTITIAL_SHOW,
        HZINTERSTITIAL_CLICK,
        HZINTERSTITIAL_HIDE,
        HZINTERSTITIAL_FAILED_TO_SHOW,
        HZINTERSTITIAL_AVAILABLE,
        HZINTERSTITIAL_FAILED_TO_FETCH,
        HZINTERSTITIAL_AUDIO_STARTED,
        HZINTERSTITIAL_AUDIO_FINISHED,

        HZVIDEO_SHOW,
        HZVIDEO_CLICK,
        HZVIDEO_HIDE,
        HZVIDEO_FAILED_TO_SHOW,
        HZVIDEO_AVAILABLE,
        HZVIDEO_FAILED_TO_FETCH,
        HZVIDEO_AUDIO_STARTED,
        HZVIDEO_AUDIO_FINISHED,

        HZINCENTIVIZED_SHOW,
        HZINCENTIVIZED_CLICK,
        HZINCENTIVIZED_HIDE,
        HZINCENTIVIZED_FAILED_TO_SHOW,
        HZINCENTIVIZED_AVAILABLE,
        HZINCENTIVIZED_FAILED_TO_FETCH,
        HZINCENTIVIZED_AUDIO_STARTED,
        HZINCENTIVIZED_AUDIO_FINISHED,
        HZINCENTIVIZED_COMPLETE,
        HZINCENTIVIZED_INCOMPLETE,

        HZBANNER_LOADED,
        HZBANNER_CLICKED,
        HZBANNER_ERROR,

        HZ_NETWORK_CALLBACK,

        HEYZAP_CALLBACK_MAX
    }
	
    /**
     * Runs on the caller's thread with no hop to the UI thread, unlike the ad calls below.
     */
    public static void chartboostOnCreate(final Activity activity, String id, String signature) {
        Chartboost.startWithAppId(activity, id, signature);
    }
    /**
     * Returns the SDK's answer directly, so the caller can tell whether the SDK took the back
     * press.
     */
    public static boolean onBackPressed() {
        return HeyzapAds.onBackPressed();
    }

    public static void onCreate(Activity activity, final String publisherId) {
        // The cast in runOnGLThread relies on this check, and that cast happens inside every event
        // callback.
        if (!(activity instanceof AndroidActivityWithGLThread)) {
            throw new IllegalArgumentException("Must inherit from AndroidActivityWithGLThread");
        }
        // Set before HeyzapAds.start, because getActivity on the next line reads this reference.
        s_activity = new WeakReference<Activity>(activity);

        HeyzapAds.start(publisherId, getActivity());

        // The audio events carry no tag, so they send null as the info string. The video and
        // incentivized listeners below follow the same mapping with their own ordinals.
        InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_SHOW.ordinal(), tag);
            }
            @Override
            public void onHide(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_HIDE.ordinal(), tag);
            }
            @Override
            public void onFailedToShow(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_FAILED_TO_SHOW.ordinal(), tag);
            }
            @Override
            public void onFailedToFetch(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_FAILED_TO_FETCH.ordinal(), tag);
            }
            @Override
            public void onClick(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_CLICK.ordinal(), tag);
            }
            @Override
            public void onAvailable(String tag) {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_AVAILABLE.ordinal(), tag);
            }
            @Override
            public void onAudioStarted() {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_AUDIO_STARTED.ordinal(), null);
            }
            @Override
            public void onAudioFinished() {
                resultCallback(HeyzapCallback.HZINTERSTITIAL_AUDIO_FINISHED.ordinal(), null);
            }
        });

        VideoAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_SHOW.ordinal(), tag);
            }
            @Override
            public void onHide(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_HIDE.ordinal(), tag);
            }
            @Override
            public void onFailedToShow(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_FAILED_TO_SHOW.ordinal(), tag);
            }
            @Override
            public void onFailedToFetch(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_FAILED_TO_FETCH.ordinal(), tag);
            }
            @Override
            public void onClick(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_CLICK.ordinal(), tag);
            }
            @Override
            public void onAvailable(String tag) {
                resultCallback(HeyzapCallback.HZVIDEO_AVAILABLE.ordinal(), tag);
            }
            @Override
            public void onAudioStarted() {
                resultCallback(HeyzapCallback.HZVIDEO_AUDIO_STARTED.ordinal(), null);
            }
            @Override
            public void onAudioFinished() {
                resultCallback(HeyzapCallback.HZVIDEO_AUDIO_FINISHED.ordinal(), null);
            }
        });

        IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_SHOW.ordinal(), tag);
            }
            @Override
            public void onHide(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_HIDE.ordinal(), tag);
            }
            @Override
            public void onFailedToShow(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_FAILED_TO_SHOW.ordinal(), tag);
            }
            @Override
            public void onFailedToFetch(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_FAILED_TO_FETCH.ordinal(), tag);
            }
            @Override
            public void onClick(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_CLICK.ordinal(), tag);
            }
            @Override
            public void onAvailable(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_AVAILABLE.ordinal(), tag);
            }
            @Override
            public void onAudioStarted() {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_AUDIO_STARTED.ordinal(), null);
            }
            @Override
            public void onAudioFinished() {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_AUDIO_FINISHED.ordinal(), null);
            }
        });

        // Completion and incompletion arrive through a separate listener from the status events,
        // but both end in the same resultCallback path.
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onIncomplete(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_INCOMPLETE.ordinal(), tag);
            }
            @Override
            public void onComplete(String tag) {
                resultCallback(HeyzapCallback.HZINCENTIVIZED_COMPLETE.ordinal(), tag);
            }
        });

        BannerAd.setBannerListener(new HeyzapAds.BannerListener() {
            @Override
            public void onAdLoaded(BannerAdView banner) {
                // The banner is null-checked before its tag is read, so a null banner reports a
                // null tag instead of throwing inside the listener.
                String tag = banner != null ? banner.getAdTag() : null;

                resultCallback(HeyzapCallback.HZBANNER_LOADED.ordinal(), tag);
            }
            @Override
            public void onAdClicked(BannerAdView banner) {
                String tag = banner != null ? banner.getAdTag() : null;

                resultCallback(HeyzapCallback.HZBANNER_CLICKED.ordinal(), tag);
            }
            @Override
            public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
                String tag = banner != null ? banner.getAdTag() : null;

                resultCallback(HeyzapCallback.HZBANNER_ERROR.ordinal(), tag);
            }
        });

        HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {
            @Override
            public void onNetworkCallback(String tag, String detail) {
                // Both strings are packed into the single info argument. For example, tag "net"
                // and detail "ok" become "net,ok", and a null part is formatted as the text
                // "null".
                String joinedDetail = String.format("%s,%s", tag, detail);

                resultCallback(HeyzapCallback.HZ_NETWORK_CALLBACK.ordinal(), joinedDetail);
            }
        });
    }

    // Delivers an ad event (a HeyzapCallback ordinal and its data) to the native layer.
    public static native void nativeCallback(int callbackType, String info);

    // Forwards a callback to the native layer on the GL thread
    private static void resultCallback(final int callbackType, final String info) {
        // The native call always runs on the GL thread, whatever thread the listener fired on. If
        // the activity has been collected, the event is discarded rather than queued.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallback(callbackType, info);
            }
        });
    }

    // Runs the task on the activity's GL thread, if the activity is still alive
    private static void runOnGLThread(Runnable runnable) {
        // The cast is valid only because onCreate rejected activities of any other type.
        final Activity activity = getActivity();
        if (activity != null) {
            ((AndroidActivityWithGLThread)activity).runOnGLThread(runnable);
        }
    }

    /**
     * Every SDK fetch, show, hide and destroy below goes through here, so none of them run if the
     * activity is gone.
     */
    private static void runOnUiThread(Runnable runnable) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
    /**
     * Throws a NullPointerException if onCreate has not been called yet, because s_activity is
     * still null.
     */
    private static Activity getActivity() {
        return s_activity.get();
    }


    public static void HeyzapFetchInterstitial(final String interstitialTag) {
        // A null or empty tag falls back to the untagged SDK call. The fetch, show and rewarded
        // methods below all repeat this rule.
        if(interstitialTag != null && !interstitialTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.fetch(interstitialTag);
                }
            });
        }
        else
            //Load the Interstitial with no tag specified
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.fetch();
                }
            });
        }
    }

    public static void HeyzapShowInterstitial (final String interstitialTag) {
        // The suppression window is checked when this method is called, not when the runnable
        // later runs. When the check fails, nothing is posted and no callback reaches native code.
        if (isInterstitialEnabledByGame()) {
            if(interstitialTag != null && !interstitialTag.isEmpty())
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAd.display(getActivity(), interstitialTag);
                    }
                });
            }
            else
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAd.display(getActivity());
                    }
                });
            }
        }
    }

    public static void HeyzapFetchVideo (final String videoTag) {
        if(videoTag != null && !videoTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoAd.fetch(videoTag);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoAd.fetch();
                }
            });
        }
    }
    public static void HeyzapShowVideo (final String videoTag) {
        if(videoTag != null && !videoTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The one-minute window starts just before the video is displayed, and each
                    // display resets it to now plus 60 seconds instead of extending it.
                    Heyzap.disableInterstitialForSeconds(DISABLE_INTERSTITIAL_ON_VIDEO_VIEW_FOR_SECONDS);
                    VideoAd.display(getActivity(), videoTag);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Heyzap.disableInterstitialForSeconds(DISABLE_INTERSTITIAL_ON_VIDEO_VIEW_FOR_SECONDS);
                    VideoAd.display(getActivity());
                }
            });
        }
    }
    public static void HeyzapFetchRewarded (final String rewardTag) {
        if(rewardTag != null && !rewardTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IncentivizedAd.fetch(rewardTag);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IncentivizedAd.fetch();
                }
            });
        }
    }
    public static void HeyzapShowRewarded(final String rewardTag) {
        if(rewardTag != null && !rewardTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rewarded displays also open the interstitial window, so interstitials are
                    // refused for a minute after rewarded ads as well as plain videos.
                    Heyzap.disableInterstitialForSeconds(DISABLE_INTERSTITIAL_ON_VIDEO_VIEW_FOR_SECONDS);
                    IncentivizedAd.display(getActivity(), rewardTag);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Heyzap.disableInterstitialForSeconds(DISABLE_INTERSTITIAL_ON_VIDEO_VIEW_FOR_SECONDS);
                    IncentivizedAd.display(getActivity());
                }
            });
        }
    }
    public static void HeyzapShowBanner(boolean atTop, final String bannerTag) {
        // The boolean only picks the top or bottom edge. No other placement can be requested
        // through this method.
        final int position = atTop ? Gravity.TOP : Gravity.BOTTOM;
        if(bannerTag != null && !bannerTag.isEmpty())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAd.display(getActivity(), position, bannerTag);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // BannerAd.display always takes a tag, so an empty or null tag is replaced by
                    // the SDK's default tag instead of a no-tag overload.
                    BannerAd.display(getActivity(), position, Constants.DEFAULT_TAG);
                }
            });
        }
    }
    /**
     * Hide and destroy take no tag, so they act on whatever banner the SDK is currently managing.
     */
    public static void HeyzapHideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd.hide();
            }
        });
    }
    public static void HeyzapDestroyBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAd.destroy();
            }
        });
    }

    public static void HeyzapStartTestActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeyzapAds.startTestActivity(getActivity());
            }
        });
    }

    /**
     * The three availability checks run directly on the caller's thread and are not posted to the
     * UI thread.
     */
    public static boolean isHeyzapRewardedVideoAvailable()
    {
        return IncentivizedAd.isAvailable();
    }
    public static boolean isHeyzapVideoAvailable()
    {
        return VideoAd.isAvailable();
    }
    public static boolean isHeyzapInterstitialAvailable() {
        return InterstitialAd.isAvailable();
    }


    public static void HeyzapCacheCBMoreApps() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Caching and showing use the same fixed location name, which is what pairs this
                // cache with the later show.
                Chartboost.cacheMoreApps("Main Menu");
            }
        });
    }
    public static void HeyzapShowCBMoreApps() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.showMoreApps("Main Menu");
            }
        });
    }

    //Adjust for Video Views
    public static void disableInterstitialForSeconds(int seconds) {
        // The long literal keeps the multiplication in 64-bit. With int arithmetic, any value
        // above 2,147,483 seconds would overflow, while 60 seconds simply becomes 60,000 ms.
        long secondsToMS = seconds * 1000L; //represent in milliseconds for easy comparison
        long currTime = System.currentTimeMillis();
        long disableUntilTime = currTime + secondsToMS;

        // The timestamp is overwritten rather than maxed, so a later call with a shorter duration
        // can end an earlier, longer window sooner.
        disableInterstitialUntil.set(disableUntilTime);
    }
    private static boolean isInterstitialEnabledByGame() {
        long disableUntilTime = disableInterstitialUntil.get();
        // The comparison is strict. If a video is shown at time 1,000,000 ms, the limit becomes
        // 1,060,000, so calls at 1,059,999 and 1,060,000 are refused and a call at 1,060,001 is
        // allowed.
        return (disableUntilTime < System.currentTimeMillis());
    }
}
