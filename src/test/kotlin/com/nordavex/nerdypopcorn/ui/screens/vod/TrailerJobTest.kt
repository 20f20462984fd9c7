package com.nordavex.nerdypopcorn.ui.screens.vod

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

/** A movie's details show its trailer link, the provider's or else the one the middleware finds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class TrailerJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun detailsShowTheTrailerLink() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.press("Favorites")
        app.press("Test Pattern Heist") // the provider's youtube_trailer is a bare video id
        app.expect("Trailer: https://www.youtube.com/watch?v=dQw4w9WgXcQ")
        app.key(KeyEvent.KEYCODE_BACK)
        app.press("Colour Bars Rising") // no provider trailer: the middleware finds one
        app.expect("Trailer: https://www.youtube.com/watch?v=ColourBars1")
        assertTrue(Stubs.middleware.lastBody("/vod/trailer")!!.contains("title=Colour+Bars+Rising"))
    }
}
