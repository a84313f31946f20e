/*
 * Stands in for Heyzap.nativeCallback in tests that list it as a Robolectric shadow. It records
 * each call as "type info on thread" instead of reaching native code.
 */
package game;

import com.dalralor.Heyzap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The example's native game: receives Heyzap.nativeCallback and prints each call with its thread. */
@Implements(Heyzap.class)
public class NativeSide {
    /**
     * Synchronized because the GL thread adds to it while the test thread clears and reads it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void nativeCallback(int callbackType, String info) {
        String call = callbackType + " " + info + " on " + Thread.currentThread().getName();
        System.out.println("nativeCallback " + call);
        calls.add(call);
    }
}
