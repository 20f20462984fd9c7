package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sports hub (job 18): the middleware's events, matched to the playlist's channels. */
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
        app.expect("Sport Arena HD")
        // The event names both channels; opening it offers both.
        app.click("Northside FC vs Harbor United")
        app.expect("2 channels available")
    }
}
