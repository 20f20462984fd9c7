/*
 * Sort choices for VOD lists, each paired with the display text returned by getLabel; getEntries
 * yields them in declaration order, so ProviderOrder comes first and RuntimeShortest last.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum VodSortOption {
    ProviderOrder("Provider Order"),
    TitleAscending("A-Z"),
    TitleDescending("Z-A"),
    ReleaseNewest("Newest Release"),
    ReleaseOldest("Oldest Release"),
    RecentlyAdded("Recently Added"),
    RecentlyUpdated("Recently Updated"),
    Rating("Highest Rated"),
    RatingLowest("Lowest Rated"),
    Runtime("Longest Runtime"),
    RuntimeShortest("Shortest Runtime");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    /**
     * Fixed for each constant when it is constructed and never changed.
     */
    private final String label;

    VodSortOption(String label) {
        this.label = label;
    }

    public static kotlin.enums.EnumEntries<VodSortOption> getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }
}
