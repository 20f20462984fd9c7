package com.nordavex.nerdypopcorn.ui.screens.vod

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

/** Movies and series and VOD details, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class VodScreensJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    private fun start(): AppHarness<MainActivity> = AppHarness.launch(MainActivity::class.java).also { app = it }.apply { signIn() }

    @Test
    fun moviesShowRowsAndACategoryGridThatSorts() {
        val app = start()
        app.pressTop("Favorites", exact = true)
        app.pressTop("View all movies", exact = true)
        app.expect("127.0.0.1 · Action Movies")
        app.expect("Night Signal")
        app.expect("127.0.0.1 · Comedy Movies")
        app.expect("Remote Control")
        app.pressTop("See all", exact = true)
        app.expect("127.0.0.1 · Comedy Movies")
        app.expect("2 titles")
        app.expect("Remote Control")
        val order = { app.texts().let { it.indexOf("The Buffering") to it.indexOf("Remote Control") } }
        assertTrue(order().toString(), order().first in 0 until order().second)
        app.pressTop("Provider Order", exact = true)
        app.pressTop("Z-A", exact = true)
        app.expect("Z-A")
        assertTrue(order().toString(), order().second in 0 until order().first)
    }

    @Test
    fun seriesDetailsShowSeasonsAndEpisodes() {
        val app = start()
        app.pressTop("Favorites", exact = true)
        app.pressTop("View all TV shows", exact = true)
        app.pressTop("Signal Lost", exact = true)
        app.expect("Season 1")
        app.expect("The Blackout")
        app.expect("Carrier Wave")
        app.pressTop("Season 2", exact = true)
        app.expect("Reception")
    }
}
