/*
 * Feeds M3uPlaylistParser.parse a small playlist and checks how the entries are sorted into live
 * channels, movies and series. It also checks which attributes each entry keeps, and how episode
 * names are split into show, season, episode and title.
 */
package com.nordavex.nerdypopcorn.data

import org.junit.Assert.assertEquals
import org.junit.Test

/** How an M3U entry becomes a live channel, a movie or a series episode. */
class M3uPlaylistParserTest {
    @Test
    fun entriesAreSortedIntoLiveMoviesAndSeries() {
        val parsed = M3uPlaylistParser.parse(
            """
            #EXTM3U
            #EXTINF:-1 tvg-id="news.uk" tvg-logo="http://h/n.png" group-title="News, World" tv_archive="1" tv_archive_duration="2",Channel, One
            http://h/live/u/p/1.ts
            #EXTINF:-1 group-title="Live Channels",Film Night
            http://h/live/u/p/2.m3u8
            #EXTINF:5400 group-title="Blockbusters",Big Movie (2020)
            http://h/stream/99.mp4
            #EXTINF:-1 group-title="Drama",Show.Name S02E03 - The Return
            http://h/stream/100.mkv
            #EXTINF:-1 group-title="Drama",Show.Name 2x04
            http://h/stream/101.mkv
            #EXTINF:-1 group-title="Sports",Match
            http://h/movie/u/p/7.mp4
            """.trimIndent(),
        )

        val news = parsed.liveChannels.first()
        // The name is everything after the first comma outside the attribute quotes, so "Channel,
        // One" keeps its own comma.
        assertEquals(listOf("Channel, One", "Film Night"), parsed.liveChannels.map { it.name })
        assertEquals(listOf("news.uk", "http://h/n.png", "http://h/live/u/p/1.ts"), listOf(news.epgChannelId, news.logoUrl, news.streamUrl))
        // tv_archive_duration="2" gives a catch-up window of 2 days.
        assertEquals(2, news.catchup?.durationDays)
        // A comma inside a quoted group-title stays part of the category name.
        assertEquals(listOf("News, World", "Live Channels"), parsed.liveCategories.map { it.name })
        // The container extension comes from the end of the stream URL.
        assertEquals(listOf("ts", "m3u8"), parsed.liveChannels.map { it.containerExtension })
        // These two entries have no season-and-episode pattern in their names and are listed as
        // movies.
        assertEquals(listOf("Big Movie (2020)", "Match"), parsed.movies.map { it.title })
        val show = parsed.series.single()
        // Dots in the show part of the name become spaces.
        assertEquals("Show Name", show.title)
        assertEquals(listOf(2), show.seasons.map { it.seasonNumber })
        // "S02E03" and "2x04" both give season 2. Text after " - " becomes the episode title, and
        // without it the full entry name is the title.
        assertEquals(listOf(3 to "The Return", 4 to "Show.Name 2x04"), show.seasons.single().episodes.map { it.episodeNumber to it.title })
    }
}
