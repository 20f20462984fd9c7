/*
 * Streams an XMLTV document through a SAX parser and turns `channel` and `programme` elements into
 * `EpgChannel` and `EpgProgram` objects, handing each one to a callback as soon as its closing tag
 * is read. Each public method builds its own handler. The handler keeps the channel or programme
 * being built, plus a text buffer that collects characters only while `currentField` names a
 * tracked child element. On each closing tag, `MutableChannel` or `MutableProgramme` checks the
 * collected values and either produces a finished object or returns null, and null results are
 * counted or dropped. `parseChannels` reads only channel data, while `parse` also reads programmes
 * and returns counters.
 */
package com.nordavex.nerdypopcorn.epg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

class XmlTvEpgParser : EpgParser {
    /**
     * Reads only channel data: `programme` elements fall through every `when` branch, so they are
     * skipped. Returns the number of channels passed to `onChannel`, and a channel without an id
     * is not counted.
     */
    override fun parseChannels(inputStream: InputStream, onChannel: (EpgChannel) -> Unit): Int {
        var channelCount = 0

        val parserFactory = SAXParserFactory.newInstance()
        val parser = parserFactory.newSAXParser()
        val handler = object : DefaultHandler() {
            private val textBuffer = StringBuilder()
            // Non-null only between the opening and closing tag of a tracked text element, and
            // `characters` ignores text outside that span.
            private var currentField: String? = null
            private var currentChannel: MutableChannel? = null

            // External entities and DTDs are resolved to empty content instead of being fetched.
            override fun resolveEntity(publicId: String?, systemId: String?): InputSource {
                return InputSource(StringReader(""))
            }

            override fun startElement(
                uri: String?,
                localName: String?,
                qName: String?,
                attributes: Attributes,
            ) {
                when (xmlName(localName, qName)) {
                    "channel" -> {
                        currentChannel = MutableChannel(
                            id = attributes.getValue("id")?.normalizeXmlValue()?.takeIf { it.isNotBlank() },
                        )
                    }

                    "display-name" -> {
                        // A `display-name` outside a `channel` is ignored, so its text never
                        // reaches the buffer.
                        if (currentChannel != null) {
                            currentField = xmlName(localName, qName)
                            textBuffer.setLength(0)
                        }
                    }

                    "icon" -> {
                        // Each `icon` overwrites the previous value, so with two icons the last
                        // `src` wins, and a blank `src` resets the logo to null.
                        currentChannel?.logoUrl =
                            attributes.getValue("src")?.normalizeXmlValue()?.takeIf { it.isNotBlank() }
                    }
                }
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                if (currentField != null) {
                    textBuffer.append(ch, start, length)
                }
            }

            override fun endElement(uri: String?, localName: String?, qName: String?) {
                when (xmlName(localName, qName)) {
                    "display-name" -> {
                        // Text such as "  News 24 \n" is stored as "News 24"; whitespace-only text
                        // is dropped rather than added as an empty name.
                        textBuffer.toString().normalizeXmlValue().takeIf { it.isNotBlank() }?.let {
                            currentChannel?.displayNames?.add(it)
                        }
                        currentField = null
                        textBuffer.setLength(0)
                    }

                    "channel" -> {
                        // `toChannel` returns null when the id attribute was missing or blank;
                        // such a channel is neither emitted nor counted.
                        currentChannel?.toChannel()?.let {
                            onChannel(it)
                            channelCount++
                        }
                        currentChannel = null
                        currentField = null
                        textBuffer.setLength(0)
                    }
                }
            }
        }

        // Parsing runs synchronously and calls `onChannel` on this thread, so the count is final
        // only when this returns. If the parser throws, callbacks already made stay made.
        parser.parse(inputStream, handler)
        return channelCount
    }

    /**
     * Does one pass that emits both channels and programmes. In the returned stats,
     * `programmeElements` always equals `emittedProgrammes` plus `skippedProgrammes`.
     */
    override fun parse(
        inputStream: InputStream,
        onChannel: (EpgChannel) -> Unit,
        onProgram: (EpgProgram) -> Unit,
    ): EpgParseStats {
        var channelCount = 0
        var programmeElements = 0
        var emittedProgrammes = 0
        var skippedProgrammes = 0

        val parserFactory = SAXParserFactory.newInstance()
        val parser = parserFactory.newSAXParser()
        val handler = object : DefaultHandler() {
            private val textBuffer = StringBuilder()
            private var currentField: String? = null
            private var currentChannel: MutableChannel? = null
            private var currentProgramme: MutableProgramme? = null

            // External entities and DTDs are resolved to empty content instead of being fetched.
            override fun resolveEntity(publicId: String?, systemId: String?): InputSource {
                return InputSource(StringReader(""))
            }

            override fun startElement(
                uri: String?,
                localName: String?,
                qName: String?,
                attributes: Attributes,
            ) {
                when (xmlName(localName, qName)) {
                    "channel" -> {
                        currentChannel = MutableChannel(
                            id = attributes.getValue("id")?.normalizeXmlValue()?.takeIf { it.isNotBlank() },
                        )
                    }

                    "display-name" -> {
                        if (currentChannel != null) {
                            currentField = xmlName(localName, qName)
                            textBuffer.setLength(0)
                        }
                    }

                    "icon" -> {
                        currentChannel?.logoUrl =
                            attributes.getValue("src")?.normalizeXmlValue()?.takeIf { it.isNotBlank() }
                    }

                    "programme" -> {
                        // Unlike the channel id, the `channel` attribute is only blank-checked,
                        // not trimmed. A missing `start` or `stop` leaves that time null, and
                        // `toProgram` later rejects the programme.
                        currentProgramme = MutableProgramme(
                            channelId = attributes.getValue("channel")?.takeIf { it.isNotBlank() },
                            startsAtEpochMillis = attributes.getValue("start")?.let(XmlTvTimestampParser::parse),
                            endsAtEpochMillis = attributes.getValue("stop")?.let(XmlTvTimestampParser::parse),
                        )
                    }

                    "title", "desc" -> {
                        // `title` or `desc` outside a `programme` is not collected.
                        if (currentProgramme != null) {
                            currentField = xmlName(localName, qName)
                            textBuffer.setLength(0)
                        }
                    }
                }
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                if (currentField != null) {
                    textBuffer.append(ch, start, length)
                }
            }

            override fun endElement(uri: String?, localName: String?, qName: String?) {
                when (xmlName(localName, qName)) {
                    "display-name" -> {
                        textBuffer.toString().normalizeXmlValue().takeIf { it.isNotBlank() }?.let {
                            currentChannel?.displayNames?.add(it)
                        }
                        currentField = null
                        textBuffer.setLength(0)
                    }

                    "channel" -> {
                        currentChannel?.toChannel()?.let {
                            onChannel(it)
                            channelCount++
                        }
                        currentChannel = null
                        currentField = null
                        textBuffer.setLength(0)
                    }

                    "title" -> {
                        // With several `title` elements, the last one wins, and a blank last title
                        // resets it to null, which makes the programme be skipped.
                        currentProgramme?.title = textBuffer.toString().normalizeXmlValue().takeIf { it.isNotBlank() }
                        currentField = null
                        textBuffer.setLength(0)
                    }

                    "desc" -> {
                        currentProgramme?.description =
                            textBuffer.toString().normalizeXmlValue().takeIf { it.isNotBlank() }
                        currentField = null
                        textBuffer.setLength(0)
                    }

                    "programme" -> {
                        // Counted for every closing `programme` tag, whether or not it is emitted.
                        programmeElements++
                        val program = currentProgramme?.toProgram()
                        // A null from `toProgram` means a required value was missing or the time
                        // range was invalid, so the programme is counted as skipped.
                        if (program != null) {
                            onProgram(program)
                            emittedProgrammes++
                        } else {
                            skippedProgrammes++
                        }
                        // Resetting here keeps a later `title` or `desc` outside any programme
                        // from attaching to this one.
                        currentProgramme = null
                        currentField = null
                        textBuffer.setLength(0)
                    }
                }
            }
        }

        parser.parse(inputStream, handler)
        return EpgParseStats(
            channels = channelCount,
            programmeElements = programmeElements,
            emittedProgrammes = emittedProgrammes,
            skippedProgrammes = skippedProgrammes,
        )
    }

    /**
     * Collects a channel's values while its element is open, and `toChannel` turns them into an
     * immutable `EpgChannel`.
     */
    data class MutableChannel(
        val id: String?,
        val displayNames: MutableList<String> = mutableListOf(),
        var logoUrl: String? = null,
    ) {
        fun toChannel(): EpgChannel? {
            // The id is required; without one the whole channel is discarded.
            val safeId = id ?: return null
            // `distinct` keeps the first occurrence in document order, so ["One", "One", "Two"]
            // becomes ["One", "Two"].
            return EpgChannel(
                id = safeId,
                displayNames = displayNames
                    .asSequence()
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .toList(),
                logoUrl = logoUrl,
            )
        }
    }

    data class MutableProgramme(
        val channelId: String?,
        val startsAtEpochMillis: Long?,
        val endsAtEpochMillis: Long?,
        var title: String? = null,
        var description: String? = null,
    ) {
        /**
         * Requires a start time, an end time, a channel id and a non-blank title. `description` is
         * optional.
         */
        fun toProgram(): EpgProgram? {
            val startsAt = startsAtEpochMillis ?: return null
            val endsAt = endsAtEpochMillis ?: return null
            val safeChannelId = channelId ?: return null
            val safeTitle = title?.takeIf { it.isNotBlank() } ?: return null
            // Rejects empty and reversed ranges: start 1000 with end 1000 returns null, and so
            // does start 2000 with end 1000.
            if (startsAt >= endsAt) return null
            return EpgProgram(
                channelId = safeChannelId,
                title = safeTitle,
                description = description,
                startsAtEpochMillis = startsAt,
                endsAtEpochMillis = endsAt,
            )
        }
    }

    /**
     * Null becomes "", so callers always get a string to test for blankness.
     */
    private fun String?.normalizeXmlValue(): String {
        return this.orEmpty().trim()
    }

    // Prefers the qualified name and falls back to the local name.
    private fun xmlName(localName: String?, qName: String?): String {
        // Matching uses the full qualified name, so a prefixed tag such as "x:channel" matches
        // none of the `when` branches.
        return qName?.takeIf { it.isNotBlank() } ?: localName.orEmpty()
    }
}
