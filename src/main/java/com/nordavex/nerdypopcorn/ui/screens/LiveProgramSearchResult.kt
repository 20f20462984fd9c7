/*
 * Wraps an EPG programme found by search together with its channel, an optional category name and
 * its search score, and derives display and focus values from them. Both subtitles join their
 * parts with " • " using the shared time-range helper. Selectability is decided by whether the
 * programme is on air at a given instant.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.search.EntertainmentSearchScore
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import com.nordavex.nerdypopcorn.ui.time.formatAppTime

data class LiveProgramSearchResult(
  val program: EpgProgram,
  val channel: Channel,
  val categoryName: String?,
  val searchScore: EntertainmentSearchScore,
) {
  /**
   * True only when the start is positive and strictly before the end, so a start of 0 or equal
   * start and end gives false.
   */
  val hasUsableTime: Boolean
    get() = program.startsAtEpochMillis > 0L && program.startsAtEpochMillis < program.endsAtEpochMillis

  /**
   * Two results share a key only when channel id, start, end and title all match.
   */
  val searchFocusKey: String
    get() = "program:${channel.id}:${program.startsAtEpochMillis}:${program.endsAtEpochMillis}:${program.title}"

  fun subtitle(timeFormat: TimeFormatPreference): String =
    buildList {
      add(channel.name)
      add(formatProgramTimeRange(program, timeFormat))
      // A null or blank category is left out, so the subtitle has two or three parts.
      categoryName?.takeIf { it.isNotBlank() }?.let { add(it) }
    }.joinToString(" • ")

  fun channelSubtitle(timeFormat: TimeFormatPreference): String =
    buildList {
      add(formatProgramTimeRange(program, timeFormat))
      categoryName?.takeIf { it.isNotBlank() }?.let { add(it) }
    }.joinToString(" • ")

  /**
   * For a programme running 1000 to 2000, now 1000 gives true and now 2000 gives false.
   */
  fun isSelectableAt(nowMillis: Long): Boolean {
    return isCurrentlyAiringAt(program, nowMillis)
  }
}

/** "8:00 PM - 9:30 PM" (or 24-hour) for a programme, in the app's time format. */
internal fun formatProgramTimeRange(program: EpgProgram, timeFormat: TimeFormatPreference): String =
    "${formatAppTime(program.startsAtEpochMillis, timeFormat)} - ${formatAppTime(program.endsAtEpochMillis, timeFormat)}"

/** The programme is on air at the given time (start inclusive, end exclusive). */
internal fun isCurrentlyAiringAt(program: EpgProgram, nowMillis: Long): Boolean =
    program.startsAtEpochMillis <= nowMillis && nowMillis < program.endsAtEpochMillis
