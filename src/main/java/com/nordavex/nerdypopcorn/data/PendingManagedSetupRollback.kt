/*
 * Bundles a versioned rollback snapshot with sets of touched and removed source ids.
 */
package com.nordavex.nerdypopcorn.data

internal data class PendingManagedSetupRollback(
    val version: Int,
    val snapshot: ManagedSetupRollbackSnapshot,
    val touchedSourceIds: Set<String>,
    val removedSourceIds: Set<String>,
)
