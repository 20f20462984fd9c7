/*
 * Pairs a catch-up programme found by search with its channel, category and score, and builds the
 * focus key and the subtitle text joined by " • " for display.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.search.EntertainmentSearchScore
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference

data class CatchupProgramSearchResult(
    val program: EpgProgram,
    val channel: Channel,
    val categoryName: String?,
    val searchScore: EntertainmentSearchScore,
) {
    /**
     * Start, end and title keep repeat airings distinct: channel 7 showing News twice gives
     * catchup:7:1000:2000:News and catchup:7:5000:6000:News.
     */
    val searchFocusKey: String
        get() = "catchup:${channel.id}:${program.startsAtEpochMillis}:${program.endsAtEpochMillis}" +
            ":${program.title}"

    fun subtitle(timeFormat: TimeFormatPreference): String {
        val parts = buildList {
            add(channel.name)
            add(formatProgramTimeRange(program, timeFormat))
            categoryName?.takeIf(String::isNotBlank)?.let(::add)
        }
        return parts.joinToString(" • ")
    }

    /**
     * Like subtitle but without the channel name; a null or blank category is dropped, leaving
     * only the time range.
     */
    fun channelSubtitle(timeFormat: TimeFormatPreference): String {
        val parts =
            buildList {
                add(formatProgramTimeRange(program, timeFormat))
                categoryName?.takeIf(String::isNotBlank)?.let(::add)
            }
        return parts.joinToString(" • ")
    }
}
