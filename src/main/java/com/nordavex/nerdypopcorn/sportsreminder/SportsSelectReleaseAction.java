/*
 * Two constants, OPEN_CHANNELS and CONSUME_LONG_PRESS_RELEASE, also listed by getEntries in
 * declaration order.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

public enum SportsSelectReleaseAction {
    OPEN_CHANNELS,
    CONSUME_LONG_PRESS_RELEASE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
