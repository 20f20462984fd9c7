/*
 * Feeds one hand-written XMLTV document to XmlTvEpgParser and checks what it sends to its two
 * callbacks and the counts it returns. The checks pin down the parser's rules: a channel with no
 * id is dropped, display names are trimmed, start and stop offsets become UTC epoch millis, and
 * programmes with zero length or no stop are skipped but still counted.
 */
package com.nordavex.nerdypopcorn.epg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class XmlTvEpgParserTest {
    /**
     * Reads a clock time on the test's fixed day as UTC and gives epoch millis for the expected
     * values.
     */
    private fun utc(time: String): Long = Instant.parse("2024-01-01T${time}Z").toEpochMilli()

    @Test
    fun parsesChannelsAndProgrammesAndAppliesTimezoneOffsets() {
        val xml = """<?xml version="1.0" encoding="UTF-8"?>
            <!DOCTYPE tv SYSTEM "xmltv.dtd">
            <tv>
              <channel id="news.de"><display-name>News</display-name><display-name> News HD </display-name><icon src="http://logo/news.png"/></channel>
              <channel><display-name>No id</display-name></channel>
              <programme start="20240101120000 +0100" stop="20240101130000 +0100" channel="news.de"><title>Noon &amp; News</title><desc>Daily</desc></programme>
              <programme start="20240101130000 Z" stop="20240101133000 +00:00" channel="news.de"><title>Weather</title></programme>
              <programme start="20240101090000 -0500" stop="20240101093000 -0500" channel="news.de"><title>Morning</title></programme>
              <programme start="20240101140000 +0000" stop="20240101140000 +0000" channel="news.de"><title>Zero length</title></programme>
              <programme start="20240101150000 +0000" channel="news.de"><title>No stop</title></programme>
            </tv>
        """.trimIndent()
        val channels = mutableListOf<EpgChannel>()
        val programmes = mutableListOf<EpgProgram>()

        // The parser streams its output: each channel and each kept programme is passed to a
        // callback instead of being collected into a returned list.
        val stats = XmlTvEpgParser().parse(xml.byteInputStream(), { channels += it }, { programmes += it })

        // Only the channel with an id is kept, and its second display name loses its surrounding
        // spaces.
        assertEquals(listOf(EpgChannel("news.de", listOf("News", "News HD"), "http://logo/news.png")), channels)
        // Worked offsets: 12:00 at +0100 is 11:00 UTC and 09:00 at -0500 is 14:00 UTC. Z and
        // +00:00 both mean UTC. &amp; decodes to &, and a missing desc becomes null.
        assertEquals(
            listOf(
                EpgProgram("news.de", "Noon & News", "Daily", utc("11:00:00"), utc("12:00:00")),
                EpgProgram("news.de", "Weather", null, utc("13:00:00"), utc("13:30:00")),
                EpgProgram("news.de", "Morning", null, utc("14:00:00"), utc("14:30:00")),
            ),
            programmes,
        )
        // Five programme elements are read, three are emitted and two are skipped: one of zero
        // length and one with no stop. The id-less channel is not counted.
        assertEquals(EpgParseStats(channels = 1, programmeElements = 5, emittedProgrammes = 3, skippedProgrammes = 2), stats)
    }
}
