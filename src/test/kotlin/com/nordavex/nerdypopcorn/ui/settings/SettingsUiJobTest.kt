package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.util.PinHasher
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules under the settings screens: a schema row's value follows the setting; the PIN overlay's input and cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SettingsUiJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private lateinit var app: AppHarness<MainActivity>
    @After fun tearDown() = app.close()

    private fun summary(size: PlaybackBufferSize) = "${size.label} (${PlaybackRuntimeConfig.bufferProfileFor(size).summary})"

    @Test
    fun bufferSizeRowFollowsTheSetting() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.press("Settings")
        app.press("Playback")
        app.expect(summary(PlaybackBufferSize.Default))
        onIo { appContainer().settingsRepository.updateSettings { it.copy(playback = it.playback.copy(bufferSize = PlaybackBufferSize.Large)) } }
        app.expect(summary(PlaybackBufferSize.Large))
    }

    @Test
    fun pinOverlayCancelsAndKeepsOnlyDigits() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        val salt = PinHasher.newSalt()
        onIo {
            appContainer().settingsRepository.updateSettings {
                it.copy(parentalControls = it.parentalControls.copy(enabled = true, lockSettings = true, pinHash = PinHasher.hash("12345678", salt), pinSalt = salt))
            }
        }
        app.press("Settings")
        app.expect("Enter PIN")
        app.pressTop("Cancel")
        assertTrue(app.find("Enter PIN") == null && app.find("Adjust the app to your preferences") == null)

        app.press("Settings")
        // The PIN field, after the playlists screen's activation and setup codes beneath the overlay;
        // it keeps the digits, at most 8: 12345678.
        app.type(2, "1234-5678 9")
        app.pressTop("Unlock")
        app.expect("Adjust the app to your preferences")
    }
}
