package com.nordavex.nerdypopcorn.sportsreminder;

/**
 * The order of the constants fixes their ordinals, so adding a constant in the middle shifts any
 * persisted ordinal.
 */
public enum SportsReminderMode {
    REMINDER,
    AUTO_TUNE;

    public static db.a_2 getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), so the entries follow the declaration order.
     */
    private static final db.a_2 $ENTRIES = vc.d_2.p(values());

}
