package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.awaitMain
import com.nordavex.nerdypopcorn.data.awaitSourcesLoaded
import com.nordavex.nerdypopcorn.data.loginViewModel
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.stubM3uCredentials
import com.nordavex.nerdypopcorn.testing.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The playlist setup form checks an Xtream account (or loads an M3U URL) and saves the playlist. */
@RunWith(RobolectricTestRunner::class)
class XtreamLoginJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    private fun XtreamLoginViewModel.submit(password: String) {
        awaitMain { uiState.value.let { !it.isLoading } }
        onServerUrlChanged(Stubs.provider.baseUrl())
        onUsernameChanged(Stubs.provider.username())
        onPasswordChanged(password)
        login()
        awaitMain { !uiState.value.isLoading && (uiState.value.errorMessage != null || uiState.value.infoMessage != null) }
    }

    @Test
    fun rightCredentialsSaveThePlaylistAndLoadItsChannels() {
        val c = appContainer()
        val vm = c.loginViewModel()
        vm.submit(Stubs.provider.password())

        assertEquals(null, vm.uiState.value.errorMessage)
        assertEquals("Source verified and playlist loaded.", vm.uiState.value.infoMessage)
        val saved = c.xtreamRepository.sources.value.single()
        assertEquals(Stubs.provider.username(), saved.username)
        assertEquals(2, saved.maxConnections)
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(saved.id) }
        assertTrue(channels.map { it.name }.containsAll(listOf("Stub News 24", "Sport Arena HD")))
        assertNotNull(onIo { c.xtreamRepository.loadSavedCredentials(saved.id) }?.password)
    }

    /** An M3U URL (with a user agent) loads its live channels, movies and series. */
    @Test
    fun m3uPlaylistLoadsChannelsMoviesAndSeries() {
        val c = appContainer()
        val vm = c.loginViewModel()
        awaitMain { !vm.uiState.value.isLoading }
        vm.onSourceTypeChanged(PlaylistSourceType.M3u)
        vm.onPlaylistUrlChanged(stubM3uCredentials().playlistUrl)
        vm.onUserAgentChanged("NerdyTest/1.0")
        vm.login()
        awaitMain { !vm.uiState.value.isLoading && (vm.uiState.value.errorMessage != null || vm.uiState.value.infoMessage != null) }

        assertEquals(null, vm.uiState.value.errorMessage)
        assertEquals(8, vm.uiState.value.playlistLoad.counts.liveChannels)
        // Movies and series follow in the background once live TV is ready.
        awaitMain(30_000) { c.vodRepository.seriesLoadState.value.itemCount > 0 }
        assertEquals(listOf(5, 2), listOf(c.vodRepository.movieLoadState.value.itemCount, c.vodRepository.seriesLoadState.value.itemCount))
        val saved = c.xtreamRepository.sources.value.single()
        assertEquals(PlaylistSourceType.M3u, saved.sourceType)
        assertEquals("NerdyTest/1.0", saved.userAgent)
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(saved.id) }
        assertEquals(3, channels.first { it.name == "Stub News 24" }.catchup?.durationDays)
    }

    @Test
    fun loadingASavedM3uUrlAgainKeepsThePlaylistsName() {
        val c = appContainer()
        val first = onIo { c.awaitSourcesLoaded(); c.xtreamRepository.login(stubM3uCredentials()).getOrThrow() }
        onIo { c.xtreamRepository.updateSourceDisplayName(first.id, "Family TV").getOrThrow() }

        onIo { c.xtreamRepository.login(stubM3uCredentials()).getOrThrow() }

        val saved = c.xtreamRepository.sources.value.single()
        assertEquals(first.id to "Family TV", saved.id to saved.displayName)
    }

    @Test
    fun wrongPasswordIsRefusedWithAMessageAndNothingIsSaved() {
        val c = appContainer()
        val vm = c.loginViewModel()
        vm.submit("wrong")

        assertEquals("Invalid username or password.", vm.uiState.value.errorMessage)
        assertTrue(c.xtreamRepository.sources.value.isEmpty())
    }
}
