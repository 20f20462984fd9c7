package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.MIDDLEWARE_BASE_URL_PROPERTY
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sports hub: the middleware's events, matched to the playlist's channels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SportsScreenJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    @Test
    fun sportsHubShowsTheMiddlewareEventsOnTheirChannels() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.pressTop("Sports", exact = true)
        app.expect("Northside FC vs Harbor United")
        // The middleware names "Sport Arena"; the hub shows the playlist's matching channel.
        // Lakeview Lights starts 45 minutes on, which late in the evening is tomorrow.
        app.press("This week")
        app.expect("Sport Arena HD")
        // The event names both channels; opening it offers both, and OK plays the one chosen.
        app.focus("Northside FC vs Harbor United")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.expect("Goal TV")
        app.key(KeyEvent.KEYCODE_BACK)   // closes the picker; its release opens no menu
        assertNull(app.find("Goal TV"))
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)   // focus is back on the event
        app.expect("Goal TV")
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)   // from Goal TV
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val sportArena = Regex(".*/1004\\.\\w+")
        val played = app.waitForPlayer(sportArena)
        assertTrue(played.toString(), played.any(sportArena::matches))
    }

    @Test
    fun sportsInThePlayerControlsListsTodaysEventsAndPlaysAMatchedChannel() {
        // A live event on a channel the playlist lacks.
        Stubs.middleware.announceEvent("""{"id": "evt-regatta", "title": "Harbour Regatta", "sport": "sailing",
            "durationMinutes": 60, "channels": ["Regatta TV"]}""", -600)
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.press("Live TV")
        app.press("Stub News 24")
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // the live controls
        app.pressTop("Sports", exact = true)
        app.press("Harbour Regatta")
        app.expect("Channel not available in this playlist")
        app.key(KeyEvent.KEYCODE_BACK)   // closes the picker only
        assertNull(app.find("Channel not available"))
        app.press("Northside FC")
        app.expect("2 channels available")
        assertNull(app.find("Grand Prix of the Coast"))   // tomorrow's
        app.key(KeyEvent.KEYCODE_BACK)
        app.key(KeyEvent.KEYCODE_BACK)   // then the overlay
        assertNull(app.find("Northside FC"))

        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.pressTop("Sports", exact = true)
        app.press("Northside FC")
        app.expect("Sport Arena HD")
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)   // from Goal TV
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val live = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/") + "(\\d+)\\.\\w+")
        val played = app.waitForPlayer(Regex(".*/1004\\.\\w+"))
        assertEquals(played.toString(), "1004", played.firstNotNullOfOrNull { live.matchEntire(it) }?.groupValues?.get(1))
    }

    @Test
    fun holdingOkWhileWatchingOpensTodaysSportsAndItsReleaseChoosesNoEvent() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.press("Live TV")
        app.press("Stub News 24")
        app.holdOk { app.expect("Northside FC") }   // today's events
        assertNull(app.find("channels available"))   // the release opened no picker on the focused event
    }

    @Test
    fun withoutTheSportsGuideTheHubSaysSoInsteadOfLoading() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        val middleware = System.getProperty(MIDDLEWARE_BASE_URL_PROPERTY)
        System.setProperty(MIDDLEWARE_BASE_URL_PROPERTY, "")   // no sports guide set up
        try {
            app.pressTop("Sports", exact = true)
            app.expect("The sports guide is not available.", 10_000)
            assertNull(app.find("Loading sports"))
        } finally {
            System.setProperty(MIDDLEWARE_BASE_URL_PROPERTY, middleware)
        }
    }
}
