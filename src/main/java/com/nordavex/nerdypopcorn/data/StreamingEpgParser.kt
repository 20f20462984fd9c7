package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.epg.EpgChannel
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/** Streams parsed XMLTV channels and programmes to callbacks in batches instead of holding one whole guide in memory. */
class StreamingEpgParser(private val batchSize: Int = DEFAULT_PROGRAM_BATCH_SIZE) {
  suspend fun parseEpgStreaming(
    input: InputStream,
    onChannel: (EpgChannel) -> Unit = { _ -> },
    onProgrammeParsed: () -> Unit = {},
    includeDescriptions: Boolean = true,
    onProgrammeBatch: suspend (List<EpgProgram>) -> Unit,
  ): Unit = withContext(Dispatchers.IO) {
    val parser = XmlPullParserFactory.newInstance().newPullParser()
    parser.setInput(input, null)
    val programmes = mutableListOf<EpgProgram>()
    var current: MutableProgramme? = null
    var channel: MutableChannel? = null
    var event = parser.eventType
    while (event != XmlPullParser.END_DOCUMENT) {
      when (event) {
        XmlPullParser.START_TAG -> if (parser.name == "channel") {
          channel = MutableChannel(parser.getAttributeValue(null, "id"))
        } else if (channel != null && parser.name == "display-name") {
          // nextText advances the parser to the matching end tag, so the following next() call
          // moves past it.
          channel.displayNames += parser.nextText()
        } else if (channel != null && parser.name == "icon") {
          channel.logoUrl = parser.getAttributeValue(null, "src")?.trim()?.takeIf { it.isNotBlank() }
        } else if (parser.name == "programme") {
          // Start and stop are parsed eagerly; a null result only surfaces when the programme
          // closes.
          current = MutableProgramme(
            channelId = parser.getAttributeValue(null, "channel"),
            startsAtEpochMillis = DataUtils.parseEpgTime(parser.getAttributeValue(null, "start")),
            endsAtEpochMillis = DataUtils.parseEpgTime(parser.getAttributeValue(null, "stop")),
          )
        } else if (current != null && parser.name == "title") {
          current.title = parser.nextText()
        } else if (current != null && includeDescriptions && parser.name == "desc") {
          current.description = parser.nextText()
        }
        XmlPullParser.END_TAG -> if (parser.name == "channel" && channel != null) {
          // Channels without an id attribute are dropped silently.
          channel.toChannel()?.let(onChannel); channel = null
        } else if (parser.name == "programme" && current != null) {
          // Invalid programmes are discarded here, so onProgrammeParsed counts only accepted ones.
          current.toProgram()?.let { programme ->
            programmes += programme
            onProgrammeParsed()
          }
          current = null
          // The batch check runs after every programme end tag, so callers receive lists of
          // exactly batchSize items except the last; a batchSize of 0 or less flushes on every
          // programme.
          if (programmes.size >= batchSize) {
            // A copy is passed because the buffer is cleared and reused right after the callback
            // returns.
            onProgrammeBatch(programmes.toList())
            programmes.clear()
          }
        }
      }
      event = parser.next()
    }
    // Flushes the remainder; nothing is emitted when the guide holds no valid programmes.
    if (programmes.isNotEmpty()) onProgrammeBatch(programmes.toList())
  }

  data class MutableChannel(
    val id: String?, val displayNames: MutableList<String> = mutableListOf(), var logoUrl: String? = null,
  ) {
    /**
     * Display names are trimmed, blanks dropped and duplicates removed while keeping first-seen
     * order.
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
    val channelId: String?, val startsAtEpochMillis: Long?, val endsAtEpochMillis: Long?,
    var title: String? = null, var description: String? = null,
  ) {
    /**
     * Rejects a missing channel, unparseable times, zero or negative duration, and a blank title.
     */
    fun toProgram() =
      if (
        channelId == null || startsAtEpochMillis == null || endsAtEpochMillis == null ||
        startsAtEpochMillis >= endsAtEpochMillis || title.isNullOrBlank()
      ) null
      else EpgProgram(channelId, title.orEmpty(), description, startsAtEpochMillis, endsAtEpochMillis)
  }

  private companion object { const val DEFAULT_PROGRAM_BATCH_SIZE = 500 }
}
