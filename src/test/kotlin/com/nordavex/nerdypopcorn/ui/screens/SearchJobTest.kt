/*
 * Searches from the live player's controls across channels, guide programmes and movies, then
 * checks recent searches and playback from results. The guide is opened first so its EPG is loaded
 * before a programme is searched. Results are played by focusing them with DOWN, or with the
 * keyboard's Search action, and the played stream is checked by its id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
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

/** Search across channels, programmes and movies, with recent searches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SearchJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    @Test
    fun searchFindsChannelProgrammeAndMovieAndShowsRecentSearches() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        // The guide loads the provider's EPG, so programmes can be found.
        app.pressTop("TV Guide", exact = true)
        // The guide gets up to 40 s to show a stub programme before search relies on it.
        app.expect("Weekly Outlook", 40_000)
        app.pressTop("Live TV", exact = true)
        app.pressTop("Stub News 24", exact = true)
        // Two seconds of settling after playback starts, before the controls are opened.
        app.settle(2000)
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.pressTop("Search", exact = true)
        app.type(0, "Weather")
        app.expect("Local Weather")
        // One query finds the channel and a programme.
        app.expect("Weather Watch")
        app.type(0, "Night Signal")
        // The movie's result line shows its type and year.
        app.expect("Movie • 2023")
        app.type(0, "")
        // An empty query shows the recent searches instead of results.
        app.expect("Recent searches")
        val texts = app.texts()
        // Night Signal was searched last, so it must come before Weather; a missing entry gives
        // -1, which fails the range.
        assertTrue(texts.toString(), texts.indexOf("Night Signal") in 0 until texts.indexOf("Weather"))

        // DOWN from the field focuses the first result, and OK plays it.
        app.type(0, "Goal")
        app.expect("Goal TV")
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        val goalTv = Regex(".*/1005\\.\\w+")
        // Goal TV's stream id is 1005.
        assertTrue(app.waitForPlayer(goalTv).toString(), app.playerUris().any(goalTv::matches))
        // Search again from the player: the keyboard's Search key focuses the first result, and OK plays it.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.pressTop("Search", exact = true)
        app.type(0, "Weather")
        app.expect("Local Weather")
        // The Search action moves focus to the first result; the OK after it plays that result.
        app.imeAction(0)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val localWeather = Regex(".*/1003\\.\\w+")
        // Local Weather's stream id is 1003.
        assertTrue(app.waitForPlayer(localWeather).toString(), app.playerUris().any(localWeather::matches))
    }
}
