/*
 * Tests the live, movie and series catalogue refresh through the settings screen and the
 * repository. The first test logs in, confirms the cache is empty, runs "Update playlist" and
 * checks the cached counts and order. The second test wraps the live-TV cache store so the first
 * catalogue read stalls until a refresh has finished. It then checks that the late read does not
 * replace the refreshed channels.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.screens.SourceRefreshStatus
import com.nordavex.nerdypopcorn.xtream.HttpXtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamConnectionFactory
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** "Update playlist" in the settings loads the provider's catalogue into the cache. */
@RunWith(RobolectricTestRunner::class)
class CatalogRefreshJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun updatePlaylistLoadsTheStubCatalogueIntoTheCache() {
        val c = appContainer()
        // Logging in saves the source but loads nothing, which the zero count below confirms.
        val source = onIo {
            c.awaitSourcesLoaded()
            c.xtreamRepository.login(stubCredentials()).getOrThrow()
        }
        assertEquals(0, onIo { c.liveTvRepository.cachedChannelCount(source.id) })
        val settings = c.settingsViewModel()

        settings.refreshAllPlaylists()
        // The refresh covers live TV, movies and series, so it gets a 60-second wait for the
        // status to leave Loading.
        awaitMain(60_000) { settings.uiState.value.playlistRefreshStatus != SourceRefreshStatus.Loading }

        assertEquals(SourceRefreshStatus.Success, settings.uiState.value.playlistRefreshStatus)
        assertEquals("All playlists updated: Live TV, Movies and TV Shows you have enabled.", settings.uiState.value.message)
        // The stub lists eight live channels.
        assertEquals(8, onIo { c.liveTvRepository.cachedChannelCount(source.id) })
        // Only the first three categories are compared, in the provider's order.
        assertEquals(listOf("News", "Sports", "Kids"), onIo { c.liveTvRepository.cachedCategoriesForSource(source.id) }.map { it.name }.take(3))
        // These are the stub's five movies and two series, read from the repository's load states.
        assertEquals(listOf(5, 2), listOf(c.vodRepository.movieLoadState.value.itemCount, c.vodRepository.seriesLoadState.value.itemCount))
        assertEquals(
            setOf("Signal Lost", "Inside the Transmitter"),
            c.vodRepository.seriesItemsByCategory.value.values.flatten().map { it.title }.toSet(),
        )
    }

    /**
     * A new playlist's cache is read (empty) while its first refresh runs; that read finishing
     * after the refresh has published must not put the empty catalog back.
     */
    @Test
    fun aCacheReadThatFinishesAfterTheFirstRefreshKeepsTheRefreshedChannels() {
        val c = appContainer()
        // The cast is needed to reach the real cache store that the wrapper delegates to.
        val store = (c.liveTvRepository as DefaultLiveTvRepository).cacheStore
        val reading = CompletableDeferred<Unit>()
        val refreshed = CompletableDeferred<Unit>()
        // The wrapper delegates every store call and overrides only loadCatalog.
        val gated = object : LiveTvCacheStore by store {
            override suspend fun loadCatalog(sourceId: String): LiveTvCatalogSnapshot {
                val snapshot = store.loadCatalog(sourceId)
                // CompletableDeferred.complete returns true only on its first call, so only the
                // first read blocks until the refresh is done. Later reads pass straight through.
                if (reading.complete(Unit)) refreshed.await()
                return snapshot
            }
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A separate client with its own cache directory keeps this repository apart from the
        // container's.
        val client = HttpXtreamClient(XtreamConnectionFactory(context), File(context.cacheDir, "race"))
        val channels = onIo {
            c.awaitSourcesLoaded()
            // The repository exists before the login, and the test then waits until some catalogue
            // read reaches the gate.
            val repository = DefaultLiveTvRepository(c.xtreamRepository, client, gated)
            c.xtreamRepository.login(stubCredentials()).getOrThrow()
            // This bounds the wait for that read at 30 seconds, in case no read reaches the gate.
            withTimeout(30_000) { reading.await() }
            // The refresh runs while the first read holds its empty snapshot.
            repository.refresh()
            // This releases the held read, which now finishes after the refresh has published its
            // channels.
            refreshed.complete(Unit)
            // Waits on the load mutex, so it returns once the held read has been applied.
            repository.cachedCategories()
            repository.observeAllChannels().first()
        }
        // The count is eight rather than zero, so the stale empty snapshot was not applied.
        assertEquals(8, channels.size)
    }
}
