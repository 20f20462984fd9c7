/*
 * Pairs an optional content selection with a reason label for a catalog refresh.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection

internal data class ManagedSourceCatalogRefreshPlan(
    val requestedContent: PlaylistContentSelection?,
    val reason: String
) {
    /**
     * False both for a null selection and for one with nothing enabled.
     */
    val requiresProviderImport: Boolean
        get() = requestedContent?.hasAny == true
}
