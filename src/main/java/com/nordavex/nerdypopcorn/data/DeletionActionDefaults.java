/*
 * Supplies the default deletion-target list for a SetupDeletionActions, which is always an empty
 * list whatever the argument.
 */
package com.nordavex.nerdypopcorn.data;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DeletionActionDefaults {

    public static List deletionTargets(SetupDeletionActions setupdeletionactions) {
        return noDeletionTargets(setupdeletionactions);
    }

    /**
     * The argument is never read, and an empty Kotlin list is returned every time.
     */
    public static List noDeletionTargets(SetupDeletionActions setupdeletionactions) {
        List deletiontargets;

        deletiontargets = CollectionsKt.emptyList();
        return deletiontargets;
    }
}
