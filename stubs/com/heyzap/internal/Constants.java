// Stand-in for the Heyzap ad SDK (no registry serves it): the one constant Heyzap.java uses.
package com.heyzap.internal;

public class Constants {
    public static final String DEFAULT_TAG = "default";
}
