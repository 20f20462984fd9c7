package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.screens.SourceRefreshStatus
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5: "Update playlist" in the settings loads the provider's catalogue into the cache. */
@RunWith(RobolectricTestRunner::class)
class CatalogRefreshJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun updatePlaylistLoadsTheStubCatalogueIntoTheCache() {
        val c = appContainer()
        val source = onIo {
            c.awaitSourcesLoaded()
            c.xtreamRepository.login(stubCredentials()).getOrThrow()
        }
        assertEquals(0, onIo { c.liveTvRepository.cachedChannelCount(source.id) })
        val settings = c.settingsViewModel()

        settings.refreshAllPlaylists()
        awaitMain(60_000) { settings.uiState.value.playlistRefreshStatus != SourceRefreshStatus.Loading }

        assertEquals(SourceRefreshStatus.Success, settings.uiState.value.playlistRefreshStatus)
        assertEquals("All playlists updated: Live TV, Movies and TV Shows you have enabled.", settings.uiState.value.message)
        assertEquals(8, onIo { c.liveTvRepository.cachedChannelCount(source.id) })
        assertEquals(listOf("News", "Sports", "Kids"), onIo { c.liveTvRepository.cachedCategoriesForSource(source.id) }.map { it.name }.take(3))
        assertEquals(listOf(5, 2), listOf(c.vodRepository.movieLoadState.value.itemCount, c.vodRepository.seriesLoadState.value.itemCount))
        assertEquals(
            setOf("Signal Lost", "Inside the Transmitter"),
            c.vodRepository.seriesItemsByCategory.value.values.flatten().map { it.title }.toSet(),
        )
    }
}
