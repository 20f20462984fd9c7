/*
 * Five VOD write stages in declaration order: writing the catalog, activating rows, rebuilding
 * indexes, cleaning staging, then Complete.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VodWriteStage {
    WritingCatalog,
    ActivatingRows,
    RebuildingIndexes,
    CleaningStaging,
    Complete;

    private static final EnumEntries<VodWriteStage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VodWriteStage> getEntries() {
        return $ENTRIES;
    }
}
