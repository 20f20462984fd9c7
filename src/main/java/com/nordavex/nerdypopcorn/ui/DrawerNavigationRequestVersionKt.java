/*
 * Returns one more than the larger of the two versions. For example, current 4 and observed 7 give
 * 8.
 */
package com.nordavex.nerdypopcorn.ui;

public final class DrawerNavigationRequestVersionKt {
    public static final long nextDrawerNavigationRequestVersion(
            long currentVersion,
            long lastObservedVersion
    ) {
        return Math.max(currentVersion, lastObservedVersion) + 1L;
    }
}
