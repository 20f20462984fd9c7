/*
 * Tests the VOD repository against the stub provider in four cases: a series with its seasons and
 * episodes, a movie's saved position coming back as a resume point, the rules that decide which
 * saved positions are kept or offered again, and paging through the all-movies category. Each test
 * builds its own container and connects it to the stub. Repository calls run inside onIo, which
 * hands its block's last value back to the test. A catalogue load must come before any lookup by
 * title, because those lookups read the category maps that the load fills.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toProgress
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodProgressState
import com.nordavex.nerdypopcorn.testing.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Series details with seasons and episodes; movie progress, resume and continue watching. */
@RunWith(RobolectricTestRunner::class)
class VodJobsTest {
    /**
     * Stubs.install runs once before any test in the class, so the stub provider is in place
     * before a container connects to it.
     */
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun seriesDetailsShowSeasonsAndEpisodes() {
        val c = appContainer()
        c.connectStub()
        val detail = onIo {
            // seriesItemsByCategory is only filled by this load, so the lookup on the next line
            // depends on it running first.
            c.vodRepository.loadSeries(sort = VodCatalogSort.ProviderOrder)
            // The categories are flattened into one list before searching by title; first throws
            // NoSuchElementException if the stub catalogue has no such series.
            val series = c.vodRepository.seriesItemsByCategory.value.values.flatten().first { it.title == "Signal Lost" }
            c.vodRepository.getSeriesDetails(series).getOrThrow()
        }
        // Seasons arrive in ascending season number, and each season keeps its episodes in episode
        // order.
        assertEquals(listOf(1, 2), detail.seasons.map { it.seasonNumber })
        assertEquals(listOf("The Blackout", "Static", "Carrier Wave"), detail.seasons[0].episodes.map { it.title })
        assertEquals(listOf(1, 2), detail.seasons[1].episodes.map { it.episodeNumber })
        // orEmpty makes a missing description fail the prefix check instead of throwing a
        // NullPointerException.
        assertTrue(detail.description.orEmpty().startsWith("A small town loses every signal"))
    }

    @Test
    fun movieProgressIsSavedAndOfferedForResume() {
        val c = appContainer()
        val source = c.connectStub()
        val request = onIo {
            c.vodRepository.loadMovies(sort = VodCatalogSort.ProviderOrder)
            val movie = c.vodRepository.movieItemsByCategory.value.values.flatten().first { it.title == "Test Pattern Heist" }
            // Details are fetched before the request is built, so the request carries the
            // vodMetadata that the progress step below reads with !!.
            c.vodRepository.createMoviePlaybackRequest(c.vodRepository.getMovieDetails(movie).getOrThrow()).getOrThrow()
        }
        // The expected URL is the provider's base URL plus a movie path that ends in the stream
        // id, 2001, and a file extension.
        assertEquals("${Stubs.provider.baseUrl()}/movie/nerdy/popcorn/2001.mp4", request.streamUrl)

        // The player stores the position it reached; Home offers the movie under Continue watching.
        val progress = request.vodMetadata!!.toProgress(source.id, 30 * 60_000L, 112 * 60_000L, System.currentTimeMillis())
        // The position is 30 of 112 minutes, 1 800 000 of 6 720 000 ms, which is about 27 %. That
        // is above the 5 s floor and below the 90 % watched mark, so the movie belongs in continue
        // watching.
        onIo { c.vodProgressRepository.saveProgress(progress) }
        // The cast reaches the combined lists that Home reads; it throws ClassCastException if the
        // container wires a different progress repository.
        val home = c.vodProgressRepository as MultiPlaylistVodProgressState
        // The combined list updates after the save returns, so the test waits for it instead of
        // reading it at once.
        awaitMain { home.combinedMovieContinueWatching.value.isNotEmpty() }
        val item = home.combinedMovieContinueWatching.value.single()
        assertEquals("Test Pattern Heist", item.title)
        // Resuming starts from the continue-watching item alone, with no details call. It must
        // give back the saved position and the same stream URL as the first request.
        val resume = onIo { c.vodRepository.createPlaybackRequest(item).getOrThrow() }
        assertEquals(30 * 60_000L, resume.startPositionMillis)
        assertEquals(request.streamUrl, resume.streamUrl)
    }

    /** Under 5 s is not kept; 90 % and more counts as watched: kept in history, no longer offered to continue. */
    @Test
    fun progressRulesForHistoryAndContinueWatching() {
        val c = appContainer()
        val sourceId = c.connectStub().id
        // percentageWatched is position divided by duration, with 0 when the duration is 0.
        // lastWatched adds the id, so a higher id counts as more recent, and that fixes the
        // newest-first order in the assertions.
        fun movie(id: Int, position: Long, duration: Long) =
            VodPlaybackProgress.Movie(sourceId = sourceId, movieStreamId = id, title = "M$id", playbackPositionMillis = position,
                totalDurationMillis = duration, percentageWatched = if (duration > 0) position.toFloat() / duration else 0f,
                lastWatchedEpochMillis = System.currentTimeMillis() + id)
        onIo {
            // 4 s is under the 5 s floor, so movie 1 is not kept at all.
            c.vodProgressRepository.saveProgress(movie(1, 4_000, 100_000))
            // 50 % lies between the floor and the watched mark: kept and offered.
            c.vodProgressRepository.saveProgress(movie(2, 50_000, 100_000))
            // 95 % passes the 90 % mark: kept in history but no longer offered to continue.
            c.vodProgressRepository.saveProgress(movie(3, 95_000, 100_000))
            // Zero duration gives 0 %, so movie 4 is still offered even though 60 s were played.
            c.vodProgressRepository.saveProgress(movie(4, 60_000, 0))
        }
        val home = c.vodProgressRepository as MultiPlaylistVodProgressState
        // Three entries means the three kept movies, 2, 3 and 4, have all arrived, so both lists
        // can now be read.
        awaitMain { home.combinedMovieHistory.value.size >= 3 }
        // Both lists run newest first by lastWatchedEpochMillis, which puts id 4 before id 2.
        assertEquals(listOf(4, 2), home.combinedMovieContinueWatching.value.map { it.movieStreamId })
        assertEquals(listOf("M4", "M3", "M2"), home.combinedMovieHistory.value.map { it.title })
    }

    /** All Movies paged to its end and opened again from page 1 still offers page 2. */
    @Test
    fun allMoviesPagesAgainAfterReturningToPageOne() {
        val c = appContainer()
        c.connectStub()
        val (lastPage, firstAgain) = onIo {
            c.vodRepository.loadMovies(sort = VodCatalogSort.ProviderOrder)
            // Asks for pages of size 2 from the synthetic all-movies category id. Each result
            // carries its items and a hasMore flag.
            suspend fun page(n: Int) = c.vodRepository.loadMovieCategoryPage(
                "__multi_playlist_all_movies__", n, 2, VodCatalogSort.ProviderOrder, VodCatalogFilter(),
            ).getOrThrow()
            page(1); page(2)
            // Page 3 is the last page. Asking for page 1 right after it must start over instead of
            // keeping the finished state.
            page(3) to page(1)
        }
        assertFalse(lastPage.hasMore)
        assertEquals(2, firstAgain.items.size)
        assertTrue(firstAgain.hasMore)
    }
}
