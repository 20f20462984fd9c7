/*
 * Checks that the sports hub's week of events, fetched for a logged-in playlist, is linked to that
 * playlist's channels, and reads live scores and league names. The live TV refresh must come first
 * so there are channels to register. When the middleware does not know the playlist yet, the
 * events call registers its channels and asks again.
 */
package com.nordavex.nerdypopcorn.data.middleware

import com.nordavex.nerdypopcorn.data.SportsEventsQuery
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SportsHubJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun weekOfEventsIsMatchedToThePlaylistChannelsWithLiveScores() = runBlocking {
        val c = MiddlewareJobs.container()
        val source = MiddlewareJobs.login(c)
        // Loads the playlist's live channels; the event matching below needs them.
        c.liveTvRepository.refreshForSource(source.id)

        val week = c.sportsRepository.events(SportsEventsQuery(timeZone = "UTC", sourceId = source.id)).getOrThrow()
        // The middleware did not know the playlist yet: its channels were registered and the events asked for again.
        assertTrue(Stubs.middleware.count("/api/epg/channels/register/complete") >= 1)
        val match = week.events.first { it.id == "evt-1" }
        assertEquals("live" to "Goal TV", match.status to match.channelName)
        // A live event lists every matching channel; the first option is the one shown as its
        // channel.
        assertEquals(listOf("Goal TV", "Sport Arena HD"), match.channelOptions.map { it.channelName })
        assertEquals(listOf("evt-1", "evt-2", "evt-3", "evt-4", "evt-5"), week.events.map { it.id })
        // Only evt-1 is live now, so the summary counts one.
        assertEquals(1, week.summary.liveNow)

        val scores = c.sportsRepository.liveScores().getOrThrow().scores
        // Each score is written home team first, as home score, dash, away score, then the away
        // team.
        assertEquals(listOf("Northside FC 1 - 0 Harbor United"), scores.map { "${it.homeTeam} ${it.homeScore} - ${it.awayScore} ${it.awayTeam}" })
        // League names are flattened and sorted before the comparison, so order within and across
        // sports does not matter.
        assertEquals(listOf("Formula 1", "NBA", "NHL", "Premier League", "UFC"), c.sportsRepository.leagueNamesBySport().values.flatten().sorted())
    }
}
