/*
 * Seven VOD import phases in declaration order, from fetching categories through reading, saving
 * details, organizing, saving and syncing to finalizing.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodImportPhase {
    FetchingCategories,
    ReadingCatalog,
    SavingDetails,
    OrganizingCatalog,
    SavingCatalog,
    SyncingChanges,
    Finalizing;

    private static final EnumEntries<VodImportPhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VodImportPhase> getEntries() {
        return $ENTRIES;
    }
}
