/*
 * Reads an XMLTV document in a single pass through a pull parser. It emits each finished channel
 * through onChannel and collects programmes into batches for onProgramsBatch. Channel and
 * programme state is held in local mutable builders that are cleared at each closing tag. One
 * shared text buffer gathers character data only while a display-name, title or desc tag is
 * active. onChannelsComplete fires exactly once before any programme batch, and the counts are
 * returned as EpgParseStats.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Xml
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.epg.EpgChannel
import com.nordavex.nerdypopcorn.epg.EpgParseStats
import com.nordavex.nerdypopcorn.epg.XmlTvTimestampCache
import java.io.BufferedInputStream
import java.io.InputStream
import kotlinx.coroutines.yield
import org.xmlpull.v1.XmlPullParser

suspend fun parseEpgStreaming(
    inputStream: InputStream,
    epgParser: StreamingEpgParser,
    onChannelsComplete: () -> Unit,
    storeDescriptions: Boolean,
    onChannel: (EpgChannel) -> Unit,
    onProgramsBatch: suspend (List<EpgProgram>) -> Unit,
): EpgParseStats {
    val parser = Xml.newPullParser()
    // Namespace processing is off, so tag names arrive as plain strings and can be matched
    // directly against names such as "programme".
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    // A null encoding lets the parser detect the encoding from the document itself.
    parser.setInput(BufferedInputStream(inputStream), null)

    // One cache serves every start and stop attribute in this parse.
    val timestampCache = XmlTvTimestampCache()
    var channelsEmitted = 0

    var currentChannel: StreamingEpgParser.MutableChannel? = null
    var currentProgram: StreamingEpgParser.MutableProgramme? = null
    val textBuilder = StringBuilder()
    var activeTag: String? = null

    // Coercing the size to at least 1 means a batchSize of 0 or less flushes after every programme
    // instead of never flushing.
    val batch = ArrayList<EpgProgram>(epgParser.batchSize.coerceAtLeast(1))
    var totalPrograms = 0
    var addedPrograms = 0
    var skippedPrograms = 0
    var channelsCompleteFired = false

    // The batch is copied before it is cleared, so the consumer never sees the list change later.
    // The yield lets other coroutines run and cancellation take effect between batches.
    suspend fun flushBatch() {
        if (batch.isEmpty()) return
        val snapshot = batch.toList()
        batch.clear()
        onProgramsBatch(snapshot)
        yield()
    }

    var event = parser.eventType
    while (event != XmlPullParser.END_DOCUMENT) {
        when (event) {
            XmlPullParser.START_TAG -> {
                // A null tag name becomes "", which matches no branch.
                when (parser.name ?: "") {
                    "channel" -> {
                        // A missing or blank id is stored as null; toChannel decides whether such
                        // a channel is still emitted.
                        currentChannel = StreamingEpgParser.MutableChannel(
                            id = parser.getAttributeValue(null, "id")
                                ?.trim()
                                ?.takeIf { it.isNotBlank() },
                        )
                    }

                    "display-name" -> {
                        // A display-name outside a channel is ignored and leaves activeTag
                        // unchanged.
                        if (currentChannel != null) {
                            activeTag = "display-name"
                            textBuilder.setLength(0)
                        }
                    }

                    "icon" -> {
                        if (currentChannel != null) {
                            currentChannel.logoUrl = parser.getAttributeValue(null, "src")
                                ?.trim()
                                ?.takeIf { it.isNotBlank() }
                        }
                    }

                    "programme" -> {
                        // The first programme tag means the channel section is over, so the
                        // completion callback runs here once.
                        if (!channelsCompleteFired) {
                            onChannelsComplete()
                            channelsCompleteFired = true
                        }
                        // Unlike the channel id, the channel attribute is not trimmed; only a
                        // blank value becomes null.
                        currentProgram = StreamingEpgParser.MutableProgramme(
                            channelId = parser.getAttributeValue(null, "channel")
                                ?.takeIf { it.isNotBlank() },
                            startTime = parser.getAttributeValue(null, "start")
                                ?.let(timestampCache::parse),
                            endTime = parser.getAttributeValue(null, "stop")
                                ?.let(timestampCache::parse),
                        )
                    }

                    "title" -> {
                        if (currentProgram != null) {
                            activeTag = "title"
                            textBuilder.setLength(0)
                        }
                    }

                    "desc" -> {
                        // With storeDescriptions false, desc text is never buffered.
                        if (currentProgram != null && storeDescriptions) {
                            activeTag = "desc"
                            textBuilder.setLength(0)
                        }
                    }
                }
            }

            XmlPullParser.TEXT -> {
                if (activeTag != null) {
                    // Text can arrive in several TEXT events for one element, so it is appended
                    // rather than replaced.
                    textBuilder.append(parser.text)
                }
            }

            XmlPullParser.END_TAG -> {
                when (parser.name ?: "") {
                    "display-name" -> {
                        val value = textBuilder.toString().trim().takeIf { it.isNotBlank() }
                        if (value != null) {
                            // Repeated display-name elements add up in document order.
                            currentChannel?.displayNames?.add(value)
                        }
                        activeTag = null
                        textBuilder.setLength(0)
                    }

                    "channel" -> {
                        // When toChannel yields null, nothing is emitted and channelsEmitted stays
                        // unchanged.
                        val chan = currentChannel?.toChannel()
                        if (chan != null) {
                            onChannel(chan)
                            channelsEmitted++
                        }
                        currentChannel = null
                        activeTag = null
                        textBuilder.setLength(0)
                    }

                        "title" -> {
                            currentProgram?.title = textBuilder
                                .toString()
                                .trim()
                                .takeIf { it.isNotBlank() }
                            activeTag = null
                            textBuilder.setLength(0)
                        }

                    "desc" -> {
                        if (storeDescriptions) {
                            currentProgram?.description = textBuilder
                                .toString()
                                .trim()
                                .takeIf { it.isNotBlank() }
                        }
                        activeTag = null
                        textBuilder.setLength(0)
                    }

                    "programme" -> {
                        // Every closing programme is counted, so totalPrograms always equals
                        // addedPrograms plus skippedPrograms.
                        totalPrograms++
                        val program = currentProgram?.toProgram()
                        if (program != null) {
                            batch += program
                            addedPrograms++
                            if (batch.size >= epgParser.batchSize.coerceAtLeast(1)) {
                                flushBatch()
                            }
                        } else {
                            skippedPrograms++
                        }
                        currentProgram = null
                        activeTag = null
                        textBuilder.setLength(0)
                    }
                }
            }
        }
        event = parser.next()
    }

    // This covers documents with no programme elements, so the callback still fires once.
    if (!channelsCompleteFired) {
        onChannelsComplete()
    }
    // The last partial batch is sent here. For example, 2500 programmes with batchSize 1000 are
    // delivered as 1000, 1000 and 500.
    flushBatch()
    return EpgParseStats(
        channels = channelsEmitted,
        programmeElements = totalPrograms,
        emittedProgrammes = addedPrograms,
        skippedProgrammes = skippedPrograms,
    )
}
