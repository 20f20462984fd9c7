/*
 * Defines catalog sort orders, each paired with a string key. For example, TitleAscending carries
 * "name_az" and Runtime carries "duration_longest".
 */
package com.nordavex.nerdypopcorn.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodCatalogSort {
    ProviderOrder("provider"),
    RecentlyAdded("recently_added"),
    RecentlyUpdated("recently_updated"),
    TitleAscending("name_az"),
    TitleDescending("name_za"),
    ReleaseNewest("year_newest"),
    ReleaseOldest("year_oldest"),
    Rating("rating_highest"),
    RatingLowest("rating_lowest"),
    Runtime("duration_longest"),
    RuntimeShortest("duration_shortest");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The constant names and their keys differ, for example Rating is "rating_highest", so name()
     * cannot stand in for getApiValue().
     */
    private final String apiValue;

    VodCatalogSort(String apiValue) {
        this.apiValue = apiValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getApiValue() {
        return this.apiValue;
    }
}
