package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.stubM3uCredentials
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A saved playlist's account is checked (expiry shown) and, after confirming, the playlist is deleted;
 * its category manager hides, shows and reorders Live TV categories; its User-Agent and headers go to the provider;
 * its content selection is edited; a second playlist added on the Playlists page is deactivated and activated again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class PlaylistsJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun checkAccountThenDeleteAfterConfirmation() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        app.expect("Expires Jan 1, 2035")
        app.press("Details ›")
        app.press("Check account")
        app.expect("Source verified.")
        app.press("Delete playlist")
        // The details row only asks; the playlist stays until the confirmation's Delete.
        app.expect("Delete this playlist?")
        val sources = ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer.xtreamRepository.sources
        assertTrue(sources.value.isNotEmpty())
        app.pressTop("Delete")
        app.expect("Source deleted.")
        assertTrue(sources.value.isEmpty())
    }

    @Test fun categoryManagerHidesAndReordersLiveTvCategories() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        app.press("Details ›")
        app.press("Live TV categories")
        app.press("Hide category News")
        app.expect("Hidden categories: 1")
        app.pressTop("Show all categories")
        app.expect("Hidden categories: 0")
        app.press("Hide category Sports")
        app.expect("Hidden categories: 1")
        app.pressTop("Close", exact = true)
        app.pressTop("Close", exact = true)
        app.press("Details ›")
        app.press("Reorder Live TV categories")
        // Kids is picked up, moved to the top and placed there.
        app.focus("Kids")
        for (key in listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(key)
        app.pressTop("Done", exact = true)
        app.pressTop("Close", exact = true)
        app.press("Live TV")
        app.expect("127.0.0.1 · News")
        val texts = app.texts()
        assertNull(app.find("127.0.0.1 · Sports"))
        assertTrue(texts.toString(), texts.indexOf("127.0.0.1 · Kids") in 0 until texts.indexOf("127.0.0.1 · News"))
    }

    @Test fun playlistUserAgentAndHeadersReachTheProvider() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        app.press("Details ›")
        app.press("Playlist User-Agent")
        app.type(0, "NerdyTV/2.0")
        app.pressTop("Save & Sync")
        app.press("Playlist HTTP headers")
        // The editor asks for headers separated with |.
        app.type(0, "X-Token: abc | X-Region: eu")
        app.pressTop("Save & Sync")
        val before = Stubs.provider.requestHeaders().size
        app.press("Check account")
        app.expect("Source verified.")
        val sent = Stubs.provider.requestHeaders().drop(before)
        assertTrue(sent.map { it.entries }.toString(), sent.any {
            it.getFirst("User-Agent") == "NerdyTV/2.0" && it.getFirst("X-Token") == "abc" && it.getFirst("X-Region") == "eu"
        })
    }

    @Test fun editingAPlaylistChangesItsContentSelection() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        app.press("Details ›")
        app.press("Edit playlist")
        app.expect("Content to include")
        app.pressTop("Movies", exact = true)
        app.pressTop("Save", exact = true)
        app.expect("Playlist settings saved.")
        val selection = appContainer().xtreamRepository.sources.value.single().contentSelection
        assertTrue(selection.liveTv && !selection.movies && selection.tvShows)
    }

    // Native graphics measure text as a device does, so a page squeezed to no width leaves its list unplaced.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun secondPlaylistFromThePlaylistsPageIsDeactivatedAndActivatedAgain() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        // After connecting, the Playlists page is drawn, its Add playlist opens the dialog, and a second
        // playlist connects without a crash on the main thread.
        assertTrue(app.texts().toString(), (app.find("Add playlist")?.size?.width ?: 0) > 0)
        app.press("Add playlist")
        app.pressTop("M3U Playlist")
        app.type(0, stubM3uCredentials().playlistUrl)
        app.press("Connect Playlist")
        app.expect("Source verified and playlist loaded.")
        val repository = appContainer().xtreamRepository
        assertEquals(2, repository.sources.value.size)
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())

        // The playlist other than the primary (the one in use) is switched off and on from its details.
        app.openSettings("Playlists & Content")
        app.expect("Primary · Details ›")
        app.pressTop("Active · Details ›")
        app.press("Deactivate playlist")
        app.expect("Inactive · Details ›")
        assertEquals(setOf(repository.source.value!!.id), repository.configuredActivePlaylistIds.value)
        app.press("Activate playlist")
        app.expect("Deactivate playlist")
        assertFalse(app.texts().toString(), app.texts().any { "Inactive" in it })
        assertEquals(repository.sources.value.map { it.id }.toSet(), repository.configuredActivePlaylistIds.value)
    }
}
