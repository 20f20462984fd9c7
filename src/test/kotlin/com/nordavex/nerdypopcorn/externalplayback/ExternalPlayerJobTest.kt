/*
 * Drives the TV interface from launch to handing a live channel to an external player. The package
 * manager gets a player activity that accepts VIEW of https video/mp2t, a playlist is saved from
 * the stub, and the settings open the TV guide at start and ask for a player every time. D-pad
 * keys then pick the first programme, the picker lists the player, and the test checks the intent
 * sent to it.
 */
package com.nordavex.nerdypopcorn.externalplayback

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.savePlaylistFromStub
import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode
import com.nordavex.nerdypopcorn.settings.StartupScreen
import com.nordavex.nerdypopcorn.settings.withStartupScreen
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class ExternalPlayerJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * Set when the test launches the activity; close releases it after each test.
     */
    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun chosenPlayerGetsTheStream() {
        // An installed player that opens live streams.
        val application = RuntimeEnvironment.getApplication()
        val player = ComponentName("org.example.tvplayer", "org.example.tvplayer.PlayActivity")
        shadowOf(application.packageManager).apply {
            addActivityIfNotPresent(player)
            // The filter matches what the app sends: VIEW, the default category, the https scheme
            // and the MPEG-TS type. Without it Android's intent resolution would not list the
            // player.
            addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataType("video/mp2t")
            })
        }
        // The playlist is saved before launch, so the guide has channels to show.
        savePlaylistFromStub()
        runBlocking {
            (application as NerdyPopcornApplication).appContainer.settingsRepository.updateSettings {
                it.copy(general = it.general.withStartupScreen(StartupScreen.TvGuide), playback = it.playback.copy(liveTvPlayerMode = ExternalPlaybackMode.AskEveryTime))
            }
        }
        app = AppHarness.launch(MainActivity::class.java)
        app.expect("Stub News 24")
        // A prompt offering Later may or may not appear; it is dismissed if seen within 5 s, so
        // the key presses below reach the guide.
        if (app.waitFor("Later", 5_000)) app.click("Later")
        // Right from the menu into the guide, then OK on the first channel's programme.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The picker offers the installed player; choosing it hands it the channel's stream.
        app.expect("Play with")
        // The picker lists the installed player by its package name.
        app.pressTop("org.example.tvplayer")
        val intent = shadowOf(application).nextStartedActivity
        // The intent is addressed to the chosen package, not sent to a chooser.
        assertEquals("org.example.tvplayer", intent.`package`)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The stream URL is the provider's live path for stream 1001; only the part up to the dot
        // is checked, so the extension may vary.
        assertTrue(intent.dataString!!.startsWith(Stubs.provider.baseUrl() + "/live/nerdy/popcorn/1001."))
        // The channel name travels as the intent's title extra.
        assertEquals("Stub News 24", intent.getStringExtra(Intent.EXTRA_TITLE))
    }
}
