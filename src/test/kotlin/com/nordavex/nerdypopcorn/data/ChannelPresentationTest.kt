/*
 * Checks ChannelPresentationState.logoUrl for four channels and the callback that asks for EPG
 * logos. Only a source-a channel with no usable provider logo and no EPG entry may trigger a
 * request.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.settings.LogoPriority
import com.nordavex.nerdypopcorn.settings.LogoSettings
import org.junit.Assert.assertEquals
import org.junit.Test

/** The logo a channel row shows (guide, live list): the priority order, and when an EPG logo is asked for. */
class ChannelPresentationTest {
    @Test
    fun logoFollowsThePriorityAndAnEpgLogoIsAskedForOnlyWhenNothingRankedAboveItExists() {
        val requested = mutableListOf<SourceChannelLogoKey>()
        val news = Channel("1001", 1001, "1", "Stub News 24", "http://p/news.png", "stubnews24.st", "ts")
        // A whitespace-only logo counts as no logo, so the EPG logo for a/1002 is used.
        val blank = news.copy(id = "1002", logoUrl = "  ")
        val none = news.copy(id = "1003", logoUrl = null)
        // A qualified id names its own source (b), whatever the primary source is; its key is a known miss.
        val otherSource = news.copy(id = QualifiedChannelKey("b", "7").encode(), logoUrl = null)
        val state = ChannelPresentationState(
            primarySourceId = "a",
            epgLogos = mapOf(SourceChannelLogoKey("a", "1001") to "http://e/news.png", SourceChannelLogoKey("a", "1002") to "http://e/blank.png"),
            epgLogoMisses = setOf(SourceChannelLogoKey("b", "7")),
            onEpgLogoRequested = { requested += it },
        )

        // Trace of the four channels. news has its own logo, which is used. blank falls back to
        // the EPG logo. none has no logo and no EPG entry, so it gives null and triggers a
        // request. otherSource is a known miss, so it gives null with no request.
        assertEquals(
            listOf("http://p/news.png", "http://e/blank.png", null, null),
            listOf(news, blank, none, otherSource).map { state.logoUrl(it) },
        )
        // The channel in source b gets no request, because its key is already in epgLogoMisses.
        assertEquals(listOf(SourceChannelLogoKey("a", "1003")), requested)

        // With PreferEpgLogos, the EPG logo outranks the channel's own logo.
        val epgFirst = state.copy(logoSettings = LogoSettings(globalPriority = LogoPriority.PreferEpgLogos))
        assertEquals("http://e/news.png", epgFirst.logoUrl(news))
    }
}
