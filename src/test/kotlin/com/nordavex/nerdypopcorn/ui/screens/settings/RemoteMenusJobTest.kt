package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.screens.holdOk
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The menu layout set under Remote & Menus reorders the app's main menu; a mapped long press acts in the player. */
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

    /** Sets the player's Long Select to [choice] in the customizer, then plays Stub News 24. */
    private fun playStubNewsWithLongSelect(choice: String) {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Remote & Menus")
        app.press("Customize remote buttons")
        app.pressTop("Player")
        app.pressTop("Long Select")
        app.pressTop(choice)
        repeat(2) { app.key(KeyEvent.KEYCODE_BACK) }   // closes the customizer
        app.press("Live TV")
        app.press("Stub News 24")
    }

    @Test fun longSelectMappedToOpenGuideOpensTheGuideFromThePlayerWhileAShortSelectOpensTheControls() {
        playStubNewsWithLongSelect("Open guide")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.expect("Multi-view")   // the live controls
        app.key(KeyEvent.KEYCODE_BACK)
        app.holdOk()
        app.settle()
        assertNotNull(app.find("TV Guide"))   // the release tuned nothing in it
    }

    @Test fun longSelectIgnoredOpensNoSportsOverlay() {
        playStubNewsWithLongSelect("Ignore")
        app.holdOk()
        assertNull(app.find("Sports today"))
    }
}
