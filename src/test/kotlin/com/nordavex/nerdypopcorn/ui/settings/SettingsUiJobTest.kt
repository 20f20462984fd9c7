package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.close
import com.nordavex.nerdypopcorn.ui.scrollShows
import com.nordavex.nerdypopcorn.ui.shows
import com.nordavex.nerdypopcorn.ui.tap
import com.nordavex.nerdypopcorn.util.PinHasher
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 7 rules on the settings screens: schema rows show the saved values (job 27); the parental PIN guards Settings (job 31). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SettingsUiJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() = app.close()

    @Test
    fun playbackSchemaRowsShowTheSavedSettings() {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        val settings = appContainer().settingsRepository
        onIo { settings.updateSettings { it.copy(playback = it.playback.copy(bufferSize = PlaybackBufferSize.Large)) } }
        try {
            app.tap("Settings")
            app.tap("Playback")
            assertTrue(app.texts().distinct().toString(), app.scrollShows("Buffer size"))
            assertTrue(app.texts().distinct().toString(), app.texts().any { it.startsWith("Large (") })
        } finally {
            onIo { settings.updateSettings { it.copy(playback = PlaybackSettings()) } }
        }
    }

    @Test
    fun parentalPinRefusesAWrongPinAndOpensSettingsWithTheRightOne() {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        val salt = PinHasher.newSalt()
        val settings = appContainer().settingsRepository
        onIo {
            settings.updateSettings {
                it.copy(parentalControls = it.parentalControls.copy(enabled = true, lockSettings = true, pinHash = PinHasher.hash("2468", salt), pinSalt = salt))
            }
        }
        try { pinGuardsSettings(app) } finally { onIo { settings.updateSettings { it.copy(parentalControls = ParentalControlSettings()) } } }
    }

    private fun pinGuardsSettings(app: AppHarness<MainActivity>) {
        app.tap("Settings")
        assertTrue(app.shows("Enter PIN"))
        app.type(0, "1357")
        app.tap("Unlock")
        assertTrue(app.shows("Wrong PIN"))
        assertFalse(app.find("Adjust the app to your preferences") != null)

        app.type(0, "2468")
        app.tap("Unlock")
        assertTrue(app.shows("Adjust the app to your preferences"))
        assertTrue(app.find("Enter PIN") == null)
    }
}
