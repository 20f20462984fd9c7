/*
 * Works out which content types a managed source must re-import, and labels why.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection

internal fun managedSourceCatalogRefreshPlan(
    newSource: Boolean,
    providerIdentityChanged: Boolean,
    previousContentSelection: PlaylistContentSelection,
    desiredContentSelection: PlaylistContentSelection
): ManagedSourceCatalogRefreshPlan {
    // New or re-identified sources request every desired type; otherwise only newly enabled types
    // are requested. For example, movies before and movies plus live TV now gives live TV alone.
    val selectionToRequest = when {
        newSource || providerIdentityChanged -> desiredContentSelection
        else -> desiredContentSelection.newlyEnabledComparedTo(previousContentSelection)
    }
    val requestedContent = selectionToRequest.takeIf { it.hasAny }
    // Checks run in priority order, so a new source reports new_source even when content was also
    // enabled.
    val reason = when {
        newSource -> "new_source"
        providerIdentityChanged -> "provider_identity_changed"
        requestedContent != null -> "content_enabled"
        else -> "preferences_only"
    }
    return ManagedSourceCatalogRefreshPlan(
        requestedContent = requestedContent,
        reason = reason
    )
}

private fun PlaylistContentSelection.newlyEnabledComparedTo(
    previousSelection: PlaylistContentSelection
): PlaylistContentSelection {
    return PlaylistContentSelection(
        liveTv = liveTv && !previousSelection.liveTv,
        movies = movies && !previousSelection.movies,
        tvShows = tvShows && !previousSelection.tvShows
    )
}
