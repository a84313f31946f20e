/*
 * Checks one behaviour per test: what the native side receives for each Heyzap call, using the
 * stub SDKs' logs, their static listener fields and the banner views they add. Each test starts
 * from a fresh activity with the recorded callbacks cleared. It drives Heyzap from the test
 * thread, then compares the callbacks that NativeSide recorded on the GL thread. Expected entries
 * are "type info" and are checked in order, so a test that adds a call must add its callback at
 * the matching place.
 */
package game;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalralor.Heyzap;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Each test plays the native game against the example's activity; every ad shown is closed again.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalralor", shadows = NativeSide.class)
public class HeyzapTest {
    /**
     * Rebuilt before each test; its onCreate sets the stubs' static listeners again.
     */
    private GameActivity activity;

    @Before
    public void startGame() {
        // A negative duration lifts the interstitial cooldown, as the last test shows, so a video
        // or rewarded video shown by an earlier test cannot block this test's interstitials.
        Heyzap.disableInterstitialForSeconds(-1);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Cleared after setup so that only the test body's callbacks are compared; the list is
        // static and would otherwise still hold earlier tests' calls.
        NativeSide.calls.clear();
    }

    // Waits for the GL thread, then checks the native callbacks ("ordinal info"), all on the GL thread.
    private void assertCallbacks(String... expected) throws InterruptedException {
        // The posted marker runs after every callback posted before it, so the list is complete
        // once this returns; if the five-second wait runs out, it returns anyway and the
        // comparison sees a partial list.
        activity.waitForGLThread();
        List<String> onGLThread = new ArrayList<String>();
        for (String call : expected) {
            // NativeSide appends the thread name, which is the HandlerThread's "GLThread"; a
            // callback run on the test thread would not match.
            onGLThread.add(call + " on GLThread");
        }
        // The lists compare element by element, so order counts as much as content.
        assertEquals(onGLThread, NativeSide.calls);
    }

    /**
     * Collects, in logging order, the messages the stubs logged under the given tag, from
     * Robolectric's log capture.
     */
    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void onCreateStartsTheSdkWithEveryListenerAndRefusesAPlainActivity() {
        // Only the start line is expected under "Heyzap"; setup's Chartboost line goes under its
        // own tag.
        assertEquals(Arrays.asList("start game-publisher-id"), logs("Heyzap"));
        assertNotNull(InterstitialAd.statusListener);
        assertNotNull(VideoAd.statusListener);
        assertNotNull(IncentivizedAd.statusListener);
        assertNotNull(IncentivizedAd.incentiveResultListener);
        assertNotNull(BannerAd.bannerListener);
        assertNotNull(HeyzapAds.networkCallbackListener);

        // Built without setup(), so it is never created; it does not implement
        // AndroidActivityWithGLThread, and the test expects onCreate to refuse it with
        // IllegalArgumentException.
        final Activity plain = Robolectric.buildActivity(Activity.class).get();
        assertThrows(IllegalArgumentException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                Heyzap.onCreate(plain, "game-publisher-id");
            }
        });
    }

    @Test
    public void chartboostStartsAndShowsMoreAppsOnlyOnceCached() {
        // Showing before anything is cached logs "nothing cached"; after caching, the show
        // consumes the cached location, which Heyzap names "Main Menu" in both calls.
        Heyzap.HeyzapShowCBMoreApps();
        Heyzap.HeyzapCacheCBMoreApps();
        Heyzap.HeyzapShowCBMoreApps();
        assertEquals(Arrays.asList("startWithAppId game-cb-app game-cb-signature",
                "showMoreApps nothing cached for Main Menu", "cacheMoreApps Main Menu for game-cb-app",
                "showMoreApps shown Main Menu"), logs("Chartboost"));
    }

    @Test
    public void backPressClosesTheAdOnScreenOnly() throws InterruptedException {
        // Nothing is on screen yet, so the press is not consumed and the activity would handle it
        // itself.
        assertFalse(Heyzap.onBackPressed());
        Heyzap.HeyzapFetchInterstitial("pause");
        Heyzap.HeyzapShowInterstitial("pause");
        // The first press closes the interstitial; the stub then forgets it, so the second press
        // returns false.
        assertTrue(Heyzap.onBackPressed());
        assertFalse(Heyzap.onBackPressed());
        // The stub raises onAvailable on fetch, onShow on display and onHide on the back press, in
        // that order.
        assertCallbacks("4 pause", "0 pause", "2 pause");
    }

    @Test
    public void interstitialsAreFetchedAndShownWithOrWithoutTag() throws InterruptedException {
        Heyzap.HeyzapFetchInterstitial("level");
        assertTrue(Heyzap.isHeyzapInterstitialAvailable());
        Heyzap.HeyzapShowInterstitial("level");
        Heyzap.onBackPressed();
        // Nothing was fetched under the empty tag, which becomes "default", so the stub raises
        // onFailedToShow with "default".
        Heyzap.HeyzapShowInterstitial("");
        Heyzap.HeyzapFetchInterstitial(null);
        Heyzap.HeyzapShowInterstitial(null);
        Heyzap.onBackPressed();
        // Each successful display removed its fetched tag, so nothing is left.
        assertFalse(Heyzap.isHeyzapInterstitialAvailable());
        assertCallbacks("4 level", "0 level", "2 level", "3 default", "4 default", "0 default", "2 default");
    }

    @Test
    public void videosAreFetchedAndShownAndStopInterstitials() throws InterruptedException {
        Heyzap.HeyzapFetchVideo("v");
        assertTrue(Heyzap.isHeyzapVideoAvailable());
        Heyzap.HeyzapShowVideo("v");
        Heyzap.onBackPressed();
        // Fetched with null and shown with "", yet both become "default", so the show finds the
        // ad.
        Heyzap.HeyzapFetchVideo(null);
        Heyzap.HeyzapShowVideo("");
        Heyzap.onBackPressed();
        assertFalse(Heyzap.isHeyzapVideoAvailable());
        // A shown video starts the interstitial cooldown, so this raises nothing and no "stopped"
        // callback is expected.
        Heyzap.HeyzapShowInterstitial("stopped");
        assertCallbacks("12 v", "8 v", "10 v", "12 default", "8 default", "10 default");
    }

    @Test
    public void rewardedVideosReportTheirIncentiveAndStopInterstitials() throws InterruptedException {
        Heyzap.HeyzapFetchRewarded("r");
        assertTrue(Heyzap.isHeyzapRewardedVideoAvailable());
        // On the back press the stub calls onComplete before onHide, so "24 r" is expected before
        // "18 r".
        Heyzap.HeyzapShowRewarded("r");
        Heyzap.onBackPressed();
        Heyzap.HeyzapFetchRewarded("");
        Heyzap.HeyzapShowRewarded(null);
        // Reports an unfinished reward by hand, as only the network would; the second rewarded ad
        // stays on screen.
        IncentivizedAd.incentiveResultListener.onIncomplete("default");
        assertFalse(Heyzap.isHeyzapRewardedVideoAvailable());
        Heyzap.HeyzapShowInterstitial("stopped");
        assertCallbacks("20 r", "16 r", "24 r", "18 r", "20 default", "16 default", "25 default");
        // Closes the second rewarded ad after the check, because the stub keeps it on screen
        // across tests; the next setup clears the callbacks this raises.
        Heyzap.onBackPressed();
    }

    @Test
    public void bannersAreShownAtTopOrBottomThenHiddenAndDestroyed() throws InterruptedException {
        // The activity sets no content view, so each banner is the only child of this container.
        ViewGroup content = activity.findViewById(android.R.id.content);
        Heyzap.HeyzapShowBanner(true, "menu");
        BannerAdView banner = (BannerAdView) content.getChildAt(0);
        assertEquals("menu", banner.getAdTag());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // The stub removes the old view before adding the new one, so child 0 is the new banner; a
        // null tag becomes "default", and false puts it at the bottom.
        Heyzap.HeyzapShowBanner(false, null);
        banner = (BannerAdView) content.getChildAt(0);
        assertEquals("default", banner.getAdTag());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Hiding only sets the view to GONE and leaves it in place; destroying removes it.
        Heyzap.HeyzapHideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        Heyzap.HeyzapDestroyBanner();
        assertEquals(0, content.getChildCount());
        // Only each banner's onAdLoaded reaches native; hide and destroy raise nothing.
        assertCallbacks("26 menu", "26 default");
    }

    @Test
    public void eventsOnlyTheNetworkRaisesReachNative() throws InterruptedException {
        // The stubs never raise these events themselves, so the test fires them by hand through
        // each ad kind's static listener.
        for (HeyzapAds.OnStatusListener listener : Arrays.asList(
                InterstitialAd.statusListener, VideoAd.statusListener, IncentivizedAd.statusListener)) {
            listener.onClick("c");
            listener.onFailedToFetch("f");
            // The audio events carry no tag, so their callbacks carry the string "null".
            listener.onAudioStarted();
            listener.onAudioFinished();
        }
        BannerAd.bannerListener.onAdClicked(new BannerAdView(activity, "b"));
        // A banner error with no view also gives "null".
        BannerAd.bannerListener.onAdError(null, new HeyzapAds.BannerError());
        HeyzapAds.networkCallbackListener.onNetworkCallback("network", "detail");
        // Each kind's numbers are the interstitial's plus 8 for video or plus 16 for rewarded; for
        // example, onClick gives 1, 9 and 17. The network callback joins its two strings with a
        // comma.
        assertCallbacks("1 c", "5 f", "6 null", "7 null", "9 c", "13 f", "14 null", "15 null",
                "17 c", "21 f", "22 null", "23 null", "27 b", "28 null", "29 network,detail");
    }

    @Test
    public void testActivityIsStarted() {
        // Robolectric records the Intent instead of launching it, so the next started activity
        // shows that the stub's test screen was requested.
        Heyzap.HeyzapStartTestActivity();
        assertEquals(HeyzapAds.TestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialsWaitOutTheCooldownEvenForDays() throws InterruptedException {
        // Thirty days is 2,592,000 seconds, which still fits an int.
        Heyzap.disableInterstitialForSeconds(30 * 24 * 60 * 60);
        Heyzap.HeyzapShowInterstitial("later");
        Heyzap.disableInterstitialForSeconds(-1);
        // Once the cooldown is lifted the show goes ahead, but nothing was fetched, so only "3
        // later" (onFailedToShow) comes back.
        Heyzap.HeyzapShowInterstitial("later");
        assertCallbacks("3 later");
    }
}
