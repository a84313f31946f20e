package game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalralor.AndroidActivityWithGLThread;
import com.dalralor.Heyzap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The example's host: the game's activity, which starts the ads and runs the game's native code on
 * its own GL thread.
 */
public class GameActivity extends Activity implements AndroidActivityWithGLThread {
    private final HandlerThread glThread = new HandlerThread("GLThread");
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        Heyzap.onCreate(this, "game-publisher-id");
        Heyzap.chartboostOnCreate(this, "game-cb-app", "game-cb-signature");
    }

    @Override
    public void onBackPressed() {
        if (!Heyzap.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    // Waits until the GL thread has run everything posted to it so far.
    public void waitForGLThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }
}
