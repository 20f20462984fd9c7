/*
 * Checks the pure rules behind the TV guide without launching the app: each test builds plain
 * domain objects, calls one function, and compares names or minute offsets with what it expects.
 * programBlocksForRow turns a row's programmes into cells within a time window;
 * withRebuiltLiveTvChannelPresentations applies saved channel hints to a state; resolvedCategories
 * orders categories; shouldShowGuideEmptyCatalogPrompt decides the empty prompt. The only shared
 * values are the two time constants, and nothing is kept between tests.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.settings.LiveTvChannelHint
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.ui.screens.GuideCatalogReadinessKt
import com.nordavex.nerdypopcorn.ui.screens.GuideUiState
import com.nordavex.nerdypopcorn.ui.screens.programBlocksForRow
import com.nordavex.nerdypopcorn.ui.screens.withRebuiltLiveTvChannelPresentations
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the TV guide's grid rests on: where programmes sit in the time window, which channels show under which name. */
class GuideRulesTest {
    private val min = 60_000L
    /**
     * The empty-row check below depends on this: its gap cells start at 0, 30, 60 and 90 minutes
     * only because t0 lies on such a boundary.
     */
    private val t0 = 1_765_000_800_000L // a half hour boundary

    @Test
    fun programmesAreClippedToTheWindowAndGapsFillTheHalfHourSlots() {
        // Builds a programme on channel "1001" from start and end offsets given in minutes from
        // t0.
        fun p(title: String, from: Long, to: Long) = EpgProgram("1001", title, null, t0 + from * min, t0 + to * min)
        // The window runs from minute 0 to 120, and the input is deliberately out of time order.
        // "Gone" (−90..−30) ends before the window, so it is dropped. "Before" (−30..45) is
        // clipped to 0..45.
        val blocks = programBlocksForRow(
            listOf(p("Late", 90, 150), p("Before", -30, 45), p("Overlap", 30, 75), p("Gone", -90, -30)),
            t0, t0 + 120 * min,
        ).map { Triple(it.program?.title, (it.visibleStartEpochMillis - t0) / min, (it.visibleEndEpochMillis - t0) / min) }
        // "Overlap" (30..75) starts inside "Before", so its cell begins where "Before" ends, at
        // 45. The empty 75..90 becomes a cell with no programme. "Late" (90..150) is cut off at
        // the window's end, 120.
        assertEquals(
            listOf(Triple("Before", 0L, 45L), Triple("Overlap", 45L, 75L), Triple(null, 75L, 90L), Triple("Late", 90L, 120L)),
            blocks,
        )
        // An empty row is one gap cell per half hour.
        assertEquals(listOf(0L, 30L, 60L, 90L), programBlocksForRow(emptyList(), t0, t0 + 120 * min).map { (it.visibleStartEpochMillis - t0) / min })
    }

    @Test
    fun hiddenAndRenamedChannelsFollowTheChannelWhenTheProviderRenumbersIt() {
        // The numeric id is also the string id, so a renumbered channel changes both.
        fun ch(id: Int, name: String, category: String, epg: String?) = Channel("$id", id, category, name, null, epg, "ts")
        // The provider moved its channels to new ids; 1003 now names another channel in another category.
        val channels = listOf(
            ch(2001, "Stub News 24", "1", null),
            ch(2002, "World Report", "1", "worldreport.st"),
            ch(2003, "Local Weather", "1", "localweather.st"),
            ch(1003, "Goal TV", "2", "goaltv.st"),
        )
        // The hints still name the old ids. The 1003 hint describes Local Weather by its EPG id,
        // name and category, while the channel now at 1003 is Goal TV in category "2".
        val hints = listOf(
            LiveTvChannelHint("1001", streamId = 1001, epgChannelId = "stubnews24.st", name = "Stub News 24", sourceCategoryId = "1", customName = "My News"),
            LiveTvChannelHint("1003", streamId = 1003, epgChannelId = "localweather.st", name = "Local Weather", sourceCategoryId = "1", hidden = true),
        )
        // The source's "s" matches the organisation's "s", which is what ties the hints to this
        // source's channels.
        val source = XtreamSource("s", "Stub", "http://stub", "nerdy", "Active", null, null, null, emptyList(), null, null, false)
        val state = GuideUiState(
            source = source,
            channels = channels,
            liveTvOrganization = LiveTvOrganizationSettings(sources = listOf(LiveTvSourceOrganization("s", channelHints = hints))),
        ).withRebuiltLiveTvChannelPresentations()
        // Stub News 24 (now 2001) takes its custom name, Local Weather (now 2003) stays hidden,
        // and Goal TV stays visible even though it holds the hinted id 1003. The order otherwise
        // follows the input.
        assertEquals(listOf("My News", "World Report", "Goal TV"), state.visibleChannels.map { it.name })
    }

    @Test
    fun organizedCategoriesKeepTheProviderOrder() {
        // The ids sort as "10", "2", "9" as strings and as 2, 9, 10 as numbers. The expected News,
        // Sports, Kids follows the third field, the provider's positions 0, 1, 2.
        val providerCategories = listOf(LiveCategory("9", "News", 0), LiveCategory("10", "Sports", 1), LiveCategory("2", "Kids", 2))
        assertEquals(
            listOf("News", "Sports", "Kids"),
            LiveTvSourceOrganization("s").resolvedCategories(providerCategories).map { it.name },
        )
    }

    @Test
    fun theEmptyCatalogPromptShowsOnceLoadedWithoutChannelsOrGuideData() {
        // The prompt shows with all flags false and with only the first flag set. Setting the
        // second flag as well, or the third or the fourth alone, hides it.
        assertTrue(GuideCatalogReadinessKt.shouldShowGuideEmptyCatalogPrompt(false, false, false, false))
        assertTrue(GuideCatalogReadinessKt.shouldShowGuideEmptyCatalogPrompt(true, false, false, false))
        assertFalse(GuideCatalogReadinessKt.shouldShowGuideEmptyCatalogPrompt(true, true, false, false))
        assertFalse(GuideCatalogReadinessKt.shouldShowGuideEmptyCatalogPrompt(false, false, true, false))
        assertFalse(GuideCatalogReadinessKt.shouldShowGuideEmptyCatalogPrompt(false, false, false, true))
    }
}
