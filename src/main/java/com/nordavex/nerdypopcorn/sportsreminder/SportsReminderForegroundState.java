/*
 * Process-wide on/off flag, read and written through INSTANCE and false at start. The volatile
 * field makes a write from one thread visible to later reads on other threads.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

public final class SportsReminderForegroundState {
    public static final SportsReminderForegroundState INSTANCE = new SportsReminderForegroundState();
    public static final int $stable;
    private static volatile boolean isForeground;

    private SportsReminderForegroundState() {
    }

    public final boolean isForeground() {
        return isForeground;
    }

    public final void setForeground(boolean value) {
        isForeground = value;
    }

    static {
        $stable = 8;
    }
}
