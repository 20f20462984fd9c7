/*
 * Wraps a channel found by search with its category, current programme, rank and score, and
 * derives the channel's focus key and subtitle.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.search.EntertainmentSearchScore

data class ChannelSearchResult(
    val channel: Channel,
    val categoryName: String?,
    val currentProgram: EpgProgram?,
    val matchRank: Int,
    val searchScore: EntertainmentSearchScore,
) {
    val searchFocusKey: String
        get() = "channel:${channel.id}"

    /**
     * A null or blank category leaves just "Live channel"; otherwise the subtitle reads, for
     * example, "Sports • Live channel".
     */
    val subtitle: String
        get() {
            val parts = buildList {
                categoryName?.takeIf(String::isNotBlank)?.let(::add)
                add("Live channel")
            }
            return parts.joinToString(" • ")
        }
}
