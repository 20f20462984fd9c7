/*
 * Checks the VOD lookups that can fall back to the middleware. A trailer comes from the provider's
 * movie details when they name one, with no middleware call. Otherwise the middleware is asked by
 * title and returns either a video or a not-found result with a reason. Online subtitles are
 * searched with movie metadata and a language, and the chosen track is downloaded to a URL the
 * test reads back.
 */
package com.nordavex.nerdypopcorn.data.middleware

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.testing.Stubs
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VodMiddlewareJobTest {
    companion object {
        @BeforeClass @JvmStatic fun stubs() = Stubs.install()
    }

    @Test
    fun movieTrailerComesFromTheProviderOrElseTheMiddleware() = runBlocking {
        val c = MiddlewareJobs.container()
        MiddlewareJobs.login(c)
        val heist = c.vodRepository.getMovieDetails(MovieSummary(2001, "Test Pattern Heist", "10", null)).getOrThrow()
        val colourBars = c.vodRepository.getMovieDetails(MovieSummary(2002, "Colour Bars Rising", "10", null)).getOrThrow()
        // The trailer call count so far, used to prove the next lookup adds none.
        val asked = Stubs.middleware.count("/vod/trailer")

        assertEquals("dQw4w9WgXcQ", c.vodRepository.findMovieTrailer(heist).getOrThrow()!!.videoId)
        // The count is unchanged, so the provider's details supplied this trailer.
        assertEquals(asked, Stubs.middleware.count("/vod/trailer"))
        val trailer = c.vodRepository.findMovieTrailer(colourBars).getOrThrow()!!
        assertEquals("ColourBars1", trailer.videoId)
        assertEquals("Colour Bars Rising - Official Trailer", trailer.title)
        // The middleware request is form-encoded, so the spaces in the title become plus signs.
        assertTrue(Stubs.middleware.lastBody("/vod/trailer")!!.contains("title=Colour+Bars+Rising"))
        val buffering = c.vodRepository.getMovieDetails(MovieSummary(2004, "The Buffering", "11", null)).getOrThrow()
        val missing = c.vodRepository.findMovieTrailer(buffering).getOrThrow()!!
        // A missing trailer still comes back as a successful result, not null, with found false
        // and a reason code.
        assertEquals(false to "no_confident_match", missing.found to missing.reason)
    }

    @Test
    fun onlineSubtitlesAreFoundForTheMovieAndDownloaded() = runBlocking {
        val c = MiddlewareJobs.container()
        MiddlewareJobs.login(c)
        val movie = VodPlaybackMetadata.Movie(2001, "Test Pattern Heist", releaseYear = "2021")

        // The English search returns exactly one track, labelled English.
        val tracks = c.vodRepository.searchOnlineSubtitles(movie, null, "en").getOrThrow()
        assertEquals(listOf("English"), tracks.map { it.label })
        val track = c.vodRepository.downloadOnlineSubtitle(tracks.single()).getOrThrow()
        assertEquals("en" to "srt", track.language to track.format)
        // The returned URL is fetched directly and must hold the subtitle text.
        assertTrue(URL(track.url).readText().contains("The test pattern is ours tonight."))
        // The download is requested by file id, the one taken from the search result.
        assertTrue(Stubs.middleware.lastBody("/vod/subtitles/download")!!.contains("\"fileId\":\"101\""))
    }
}
