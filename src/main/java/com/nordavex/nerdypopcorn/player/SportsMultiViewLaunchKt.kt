/*
 * Returns the requests unchanged only when their count is a supported tile count, every one is
 * live TV and no source and channel pair repeats; otherwise an empty list.
 */
package com.nordavex.nerdypopcorn.player

/** Validates a set of requests for the multi-view launcher. */
fun validSportsMultiViewRequests(
    requests: List<PlaybackRequest>,
    supportedTileCounts: List<Int>,
): List<PlaybackRequest> {
    if (requests.size !in supportedTileCounts) return emptyList()
    if (!requests.all { it.isLiveTv }) return emptyList()
    // Identical pairs collapse in the set, so a smaller set means two tiles share a channel.
    val distinct = requests
        .map { request -> request.sourceId to request.channel.id }
        .toSet()
    return if (distinct.size != requests.size) emptyList() else requests
}
