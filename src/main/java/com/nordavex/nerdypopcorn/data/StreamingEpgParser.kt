/*
 * Holds the IO-dispatched entry point for guide parsing and two mutable builders that gather a
 * channel's or programme's fields, then convert them to domain objects or to null when incomplete.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.epg.EpgChannel
import com.nordavex.nerdypopcorn.epg.EpgParseStats
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Streams parsed XMLTV channels and programmes to callbacks in batches instead of holding one whole guide in memory. */
class StreamingEpgParser(internal val batchSize: Int = DEFAULT_PROGRAM_BATCH_SIZE) {
  suspend fun parseEpgStreaming(
    input: InputStream,
    onChannel: (EpgChannel) -> Unit = { _ -> },
    onChannelsComplete: () -> Unit = {},
    includeDescriptions: Boolean = true,
    onProgrammeBatch: suspend (List<EpgProgram>) -> Unit,
  ): EpgParseStats = withContext(Dispatchers.IO) {
    // Delegates to the overload that takes this parser, so its batchSize reaches the parse, and
    // shifts the blocking stream reads off the caller's thread.
    parseEpgStreaming(input, this@StreamingEpgParser, onChannelsComplete, includeDescriptions, onChannel, onProgrammeBatch)
  }

  data class MutableChannel(
    val id: String?, val displayNames: MutableList<String> = mutableListOf(), var logoUrl: String? = null,
  ) {
    /**
     * A null id yields null; names are trimmed, blanks dropped and repeats removed in first-seen
     * order, so [" A", "A", ""] becomes ["A"].
     */
    fun toChannel() = id?.let {
      EpgChannel(
        it,
        displayNames.asSequence().map { name -> name.trim() }.filter { name -> name.isNotBlank() }.distinct().toList(),
        logoUrl,
      )
    }
  }

  data class MutableProgramme(
    val channelId: String?, val startTime: Long?, val endTime: Long?,
    var title: String? = null, var description: String? = null,
  ) {
    /**
     * Returns null when an id or time is missing, the title is blank, or the start is not before
     * the end, so a programme with equal start and end times is dropped.
     */
    fun toProgram() =
      if (
        channelId == null || startTime == null || endTime == null ||
        startTime >= endTime || title.isNullOrBlank()
      ) null
      else EpgProgram(channelId, title.orEmpty(), description, startTime, endTime)
  }

  private companion object { const val DEFAULT_PROGRAM_BATCH_SIZE = 500 }
}
