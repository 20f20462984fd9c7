package com.nordavex.nerdypopcorn.ui.screens

// Returns the resolved artwork only when it was resolved for the requested key.
fun <T> artworkForRequest(
    key: String?,
    resolved: Pair<String?, T>
): T? {
    // A null key never matches, even when the resolved key is also null, so stale artwork is
    // dropped.
    return resolved
        .second
        .takeIf { key != null && resolved.first == key }
}
