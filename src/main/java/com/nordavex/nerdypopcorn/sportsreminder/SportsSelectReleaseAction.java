package com.nordavex.nerdypopcorn.sportsreminder;

public enum SportsSelectReleaseAction {
    OPEN_CHANNELS,
    /**
     * The order is significant for the same reason as in SportsReminderMode: ordinals follow
     * declaration.
     */
    CONSUME_LONG_PRESS_RELEASE;

    public static db.a_2 getEntries() {
        return $ENTRIES;
    }

    private static final db.a_2 $ENTRIES = vc.d_2.p(values());

}
