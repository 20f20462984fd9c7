/*
 * Holds the reconciled source set: prepared sources, their order, refresh requests, id bindings
 * and which sources are primary or enabled.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal data class ReconciledManagedSources(
    val sourcesByPreparedId: Map<String, XtreamSource>,
    val orderedSourceIds: List<String>,
    val refreshRequests: List<ManagedSourceRefreshRequest>,
    val managedToLocalBindings: Map<String, String>,
    val primarySourceId: String,
    val enabledSourceIds: Set<String>,
) {
    /**
     * Requests for a, a, b give [a, b].
     */
    val refreshSourceIds: List<String>
        get() = refreshRequests.map { it.sourceId }.distinct()
}
