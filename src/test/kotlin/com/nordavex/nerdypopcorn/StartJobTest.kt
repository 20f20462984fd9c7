/*
 * Checks which screen MainActivity opens first. With no playlist saved it shows the setup form.
 * Once a playlist is stored and the startup screen setting is changed, a second launch opens that
 * screen. savePlaylistFromStub gives later launches a saved source with loaded channels, skipping
 * the setup dialog.
 */
package com.nordavex.nerdypopcorn

import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.awaitSourcesLoaded
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.stubCredentials
import com.nordavex.nerdypopcorn.settings.StartupScreen
import com.nordavex.nerdypopcorn.settings.withStartupScreen
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Saves the provider stub's account as the playlist and loads its channels, as the setup dialog's
 * Connect does (AppHarness.signIn types into that dialog, but its OK key does not always reach the
 * field under Robolectric).
 */
internal fun savePlaylistFromStub() = onIo {
    // A refresh before the saved sources have loaded does nothing.
    appContainer().awaitSourcesLoaded()
    // The login stores the source; getOrThrow fails the caller if the stub refuses the
    // credentials.
    appContainer().xtreamRepository.login(stubCredentials()).getOrThrow()
    // Loads the channels for the source just saved, so the guide has rows to show.
    appContainer().liveTvRepository.refresh()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class StartJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * The two launches must happen in this order: first with nothing saved, then after the
     * playlist and setting are written.
     */
    @Test fun opensOnPlaylistSetupThenOnTheStartupScreenTheSettingsName() {
        val first = AppHarness.launch(MainActivity::class.java)
        assertTrue(first.texts().containsAll(listOf("Add your playlist", "Server URL")))
        // The first activity is fully torn down before the data changes, so the second launch
        // reads the new state from the start.
        first.controller.pause().stop().destroy()

        savePlaylistFromStub()
        // updateSettings suspends, so runBlocking waits until TvGuide is written before the next
        // launch.
        runBlocking { appContainer().settingsRepository.updateSettings { it.copy(general = it.general.withStartupScreen(StartupScreen.TvGuide)) } }
        val again = AppHarness.launch(MainActivity::class.java)
        try {
            // The guide: the playlist's channels under the half-hour time ruler.
            assertTrue(again.waitFor("Stub News 24"))
            // The regex accepts only times on the hour or half hour, such as "14:00" or "14:30";
            // "14:15" does not match.
            assertTrue(again.texts().any { Regex("^\\d\\d:[03]0$").matches(it) })
            // With a saved playlist the setup form must not appear at all.
            assertFalse(again.texts().contains("Add your playlist"))
        } finally {
            // The finally block tears the activity down even when an assertion fails.
            again.controller.pause().stop().destroy()
        }
    }
}
