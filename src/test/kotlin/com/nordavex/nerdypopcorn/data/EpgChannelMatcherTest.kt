/*
 * Feeds EpgChannelMatcher a fixed list of live channels and some guide channels, then compares the
 * final guide-to-live links. The order is fixed: register each guide channel, then finalize.
 * Finalize returns, for each guide id, the set of live channel ids linked to it.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.epg.EpgChannel
import org.junit.Assert.assertEquals
import org.junit.Test

/** Guide channels are linked to live channels by id first, by name only when the name is unambiguous. */
class EpgChannelMatcherTest {
    /**
     * The channel number is id.toInt(), so these helper ids must be numeric strings.
     */
    private fun live(id: String, name: String, epgId: String?) = Channel(id, id.toInt(), null, name, null, epgId, "ts")

    @Test
    fun idsWinNamesMustBeUnambiguousAndRegionsMustAgree() {
        val matcher = EpgChannelMatcher(
            listOf(
                live("1", "BBC One HD", "bbc1.uk"),
                live("2", "Film Four HD", null),
                live("3", "Sport 1", null),
                live("4", "Sport 1", null),
                live("5", "Arte", "arte.de"),
            ),
        )
        listOf(
            EpgChannel("BBC1.uk", listOf("BBC One")),
            EpgChannel("bbcone.uk2", listOf("BBC One HD")),
            EpgChannel("film4.uk", listOf("Film Four")),
            EpgChannel("sport1.de", listOf("Sport 1")),
            EpgChannel("arte.fr", listOf("Arte")),
        ).forEach(matcher::registerXmlChannel)

        // Only the linked live ids are compared; the rest of each match result is dropped.
        val matches = matcher.finalizeXmlChannels().mapValues { it.value.liveChannelIds }
        assertEquals(
            mapOf(
                "BBC1.uk" to setOf("1"), // provider EPG id, any case
                "bbcone.uk2" to emptySet(), // a channel with its own EPG id is not matched by name
                "film4.uk" to setOf("2"), // name without the quality suffix
                "sport1.de" to emptySet(), // two live channels share the name
                "arte.fr" to emptySet(), // name fallback refused across regions
            ),
            matches,
        )
    }

    @Test
    fun guideNameWithQualityTagReachesLiveNameWithoutOne() {
        // The reverse case: the quality tag is on the guide name instead of the live name.
        val matcher = EpgChannelMatcher(listOf(live("1", "Film Four", null)))
        matcher.registerXmlChannel(EpgChannel("film4.uk", listOf("Film Four HD")))
        assertEquals(mapOf("film4.uk" to setOf("1")), matcher.finalizeXmlChannels().mapValues { it.value.liveChannelIds })
    }
}
