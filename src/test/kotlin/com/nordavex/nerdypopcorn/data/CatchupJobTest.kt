package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.testing.Stubs
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: a past programme plays through the provider's /timeshift/ URL. */
@RunWith(RobolectricTestRunner::class)
class CatchupJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun pastProgrammeBuildsTheProviderTimeshiftUrl() {
        val c = appContainer()
        val source = c.connectStub()
        val news = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }.first { it.name == "Stub News 24" }
        val (start, end, title) = stubNewsProgrammeAt(System.currentTimeMillis() - 5 * 3_600_000L)

        val request = onIo {
            c.liveTvRepository.createCatchupPlaybackRequest(news, EpgProgram(news.id, title, null, start, end)).getOrThrow()
        }

        val label = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("Europe/Amsterdam") }.format(Date(start))
        val urls = listOf(request.streamUrl) + request.fallbackStreamUrls
        val prefix = "${Stubs.provider.baseUrl()}/timeshift/nerdy/popcorn/"
        assertTrue(urls.all { it.startsWith(prefix) && it.endsWith("/1001.ts") })
        // The provider's server time zone is among the candidates, and the stub plays that one.
        val serverZoneUrl = urls.single { it.contains("/$label/") }
        val connection = URL(serverZoneUrl).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        connection.disconnect()
        assertEquals(title, request.catchupProgram?.title)
    }
}
