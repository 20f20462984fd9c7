package com.nordavex.nerdypopcorn.epg

import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.connectStub
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.stubNewsProgrammeAt
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 8: the provider's XMLTV (sent gzip-encoded, as the app asks for) fills the guide. */
@RunWith(RobolectricTestRunner::class)
class EpgRefreshJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun providerXmltvFillsTheGuideForNow() {
        val c = appContainer()
        val source = c.connectStub()
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }
        val news = channels.first { it.name == "Stub News 24" }
        val junior = channels.first { it.name == "Junior Science" }

        onIo { c.epgRepository.refreshForSource(source.id, "test") }

        val now = System.currentTimeMillis()
        val programs = onIo {
            c.epgRepository.observePrograms(source.id, listOf(news.id, junior.id), now - 60_000, now + 60_000).first()
        }
        val current = programs.filter { it.channelId == news.id && it.startsAtEpochMillis <= now && it.endsAtEpochMillis > now }
        assertEquals(listOf(stubNewsProgrammeAt(now).third), current.map { it.title })
        assertTrue(programs.none { it.channelId == junior.id })
        assertTrue(c.epgRepository.refreshState.value.programCount > 0)
    }
}
