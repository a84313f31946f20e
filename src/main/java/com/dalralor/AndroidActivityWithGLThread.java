package com.dalralor;

/**
 * The game's activity, which the game hands to Heyzap.onCreate, implements this so that ad events
 * reach native code on the game's GL thread.
 */
public interface AndroidActivityWithGLThread {
    void runOnGLThread(Runnable runnable);
}
