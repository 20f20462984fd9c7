package com.nordavex.nerdypopcorn.ui.screens.settings

import com.nordavex.nerdypopcorn.MainActivity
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

/** Job 30: the menu layout set under Remote & Menus reorders the app's main menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class RemoteMenusJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    private fun exitBeforePlaylists() = app.texts().let { it.indexOf("Exit") < it.indexOf("Playlists") }

    @Test fun exitButtonFirstMovesExitToTheTopOfTheMenu() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Remote & Menus")
        assertTrue(!exitBeforePlaylists())
        app.press("Menu context")
        app.pressTop("Left menu")
        app.press("Exit button first")
        assertTrue(exitBeforePlaylists())
    }
}
