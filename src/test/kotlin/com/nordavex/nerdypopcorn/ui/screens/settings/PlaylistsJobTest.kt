package com.nordavex.nerdypopcorn.ui.screens.settings

import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 4: a saved playlist's account is checked (expiry shown) and, after confirming, the playlist is deleted. */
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
}
