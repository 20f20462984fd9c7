/*
 * Two reminder modes, REMINDER and AUTO_TUNE; getEntries returns them as an EnumEntries list in
 * declaration order.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

public enum SportsReminderMode {
    REMINDER,
    AUTO_TUNE;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
