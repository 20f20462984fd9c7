/*
 * Pairs an episode id with a request id, a reason and an optional series id.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodEpisodeFocusRequest(
    val seriesId: Int? = null,
    val episodeId: Int,
    val requestId: Long,
    val reason: String,
)
