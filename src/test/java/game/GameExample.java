/*
 * Drives each Heyzap entry point once, in a fixed order, against the example activity and asserts
 * nothing, so its output is the printed log lines and native callbacks. Log lines print on the
 * test thread as each call runs. Native callbacks print from the GL thread when that thread gets
 * to them, so they can show up after later test-thread lines. The final wait lets the last
 * callbacks print before the test ends.
 */
package game;

import com.dalralor.Heyzap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the native game calling each job, printing what comes back. The stand-in SDKs' log
 * lines and the native callbacks are printed as they happen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalralor", shadows = NativeSide.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        // Sends the stubs' log lines to standard output as they are logged.
        ShadowLog.stream = System.out;
        // setup() runs onCreate, which starts the GL thread, Heyzap and Chartboost before any ad
        // call below.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        Heyzap.HeyzapFetchInterstitial("level-end");
        System.out.println("interstitial available: " + Heyzap.isHeyzapInterstitialAvailable());
        Heyzap.HeyzapShowInterstitial("level-end");
        // Closes the interstitial just shown, so this prints true.
        System.out.println("back press: " + Heyzap.onBackPressed());

        // A null tag is sent to the SDK as "default".
        Heyzap.HeyzapFetchVideo(null);
        System.out.println("video available: " + Heyzap.isHeyzapVideoAvailable());
        Heyzap.HeyzapShowVideo(null);
        System.out.println("back press: " + Heyzap.onBackPressed());
        System.out.println("interstitial shown in the video's cooldown (nothing comes back):");
        Heyzap.HeyzapShowInterstitial("level-end");

        Heyzap.HeyzapFetchRewarded("extra-life");
        System.out.println("rewarded available: " + Heyzap.isHeyzapRewardedVideoAvailable());
        Heyzap.HeyzapShowRewarded("extra-life");
        System.out.println("back press: " + Heyzap.onBackPressed());
        // The first press closes the rewarded video, reporting its reward first; the second finds
        // nothing on screen and prints false.
        System.out.println("back press: " + Heyzap.onBackPressed());

        Heyzap.HeyzapShowBanner(true, "menu");
        Heyzap.HeyzapHideBanner();
        Heyzap.HeyzapDestroyBanner();

        Heyzap.HeyzapStartTestActivity();
        // Robolectric records the Intent instead of launching it, so this prints the stub
        // TestActivity's class name.
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Heyzap.HeyzapCacheCBMoreApps();
        Heyzap.HeyzapShowCBMoreApps();

        System.out.println("interstitial shown in a 30-day cooldown (nothing comes back):");
        // 2,592,000 seconds is 30 days.
        Heyzap.disableInterstitialForSeconds(2592000);
        Heyzap.HeyzapShowInterstitial("level-end");
        // Without this wait the test could end before the GL thread prints the callbacks still
        // queued.
        activity.waitForGLThread();
    }
}
