/*
 * Drives multi-playlist handling through the settings and login view models, against stub
 * providers installed once for the whole class. It signs in one Xtream source and one M3U source
 * off the main thread, then waits on the main looper until both ids are active. Both view models
 * come from the same container, so a change made through one shows up in repository state the
 * other reads. The steps run in order: the deactivation rules, an account check on the Xtream
 * source, then a two-step delete of the M3U source.
 */
package com.nordavex.nerdypopcorn.multiplaylist

import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.awaitMain
import com.nordavex.nerdypopcorn.data.awaitSourcesLoaded
import com.nordavex.nerdypopcorn.data.loginViewModel
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.settingsViewModel
import com.nordavex.nerdypopcorn.data.stubCredentials
import com.nordavex.nerdypopcorn.data.stubM3uCredentials
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.settings.playlistAccountSummary
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Several playlists; deactivate one, check an account, delete one after confirming. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class PlaylistsJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun severalPlaylistsDeactivateCheckAccountAndDelete() {
        val c = appContainer()
        // Both logins run inside onIo after awaitSourcesLoaded, and getOrThrow turns a failed
        // login into an immediate test failure.
        val (xtream, m3u) = onIo {
            c.awaitSourcesLoaded()
            c.xtreamRepository.login(stubCredentials()).getOrThrow() to c.xtreamRepository.login(stubM3uCredentials()).getOrThrow()
        }
        val settings = c.settingsViewModel()
        val login = c.loginViewModel()
        awaitMain { c.xtreamRepository.configuredActivePlaylistIds.value == setOf(xtream.id, m3u.id) }

        // The primary playlist stays active; the other one can be switched off.
        val primary = c.xtreamRepository.source.value!!.id
        // The primary source is read rather than assumed, so the test holds whichever login ended
        // up primary.
        val other = if (primary == xtream.id) m3u.id else xtream.id
        settings.setPlaylistActive(other, false)
        awaitMain { settings.uiState.value.configuredActivePlaylistIds == setOf(primary) }
        settings.setPlaylistActive(primary, false)
        // Turning the primary off is refused with a message, which the next line checks word for
        // word.
        awaitMain { settings.uiState.value.message != null }
        assertEquals("The primary playlist must stay active.", settings.uiState.value.message)

        // Account check: the provider's expiry and connection limit are stored and shown.
        awaitMain { login.uiState.value.sources.size == 2 }
        login.showSourceDetails(xtream.id)
        awaitMain { login.uiState.value.selectedSourceId == xtream.id }
        login.verifySelectedSource()
        awaitMain { login.uiState.value.infoMessage == "Source verified." }
        val checked = c.xtreamRepository.sources.value.first { it.id == xtream.id }
        // The summary joins the connection status with the stub's expiry date, and the connection
        // limit of 2 also comes from the stub's account info.
        assertEquals("Last check: connected • Expires Jan 1, 2035", checked.playlistAccountSummary())
        assertEquals(2, checked.maxConnections)

        // Delete asks for confirmation first; the confirmation's Delete removes the playlist.
        login.showSourceDetails(m3u.id)
        awaitMain { login.uiState.value.selectedSourceId == m3u.id }
        login.confirmDeleteSelectedSource()
        // The first call only opens the confirmation, so the source count is still 2 until
        // deleteSelectedSource runs.
        assertEquals(SourceModalMode.ConfirmDelete, login.uiState.value.modalMode)
        assertEquals(2, c.xtreamRepository.sources.value.size)
        login.deleteSelectedSource()
        awaitMain { login.uiState.value.infoMessage == "Source deleted." }
        assertEquals(listOf(xtream.id), c.xtreamRepository.sources.value.map { it.id })
        // Deleting the source also drops its stored credentials, so loading them for the removed
        // id gives null.
        assertTrue(onIo { c.xtreamRepository.loadSavedCredentials(m3u.id) } == null)
    }
}
