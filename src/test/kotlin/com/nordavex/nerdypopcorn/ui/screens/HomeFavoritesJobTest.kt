package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.close
import com.nordavex.nerdypopcorn.ui.scrollShows
import com.nordavex.nerdypopcorn.ui.shows
import com.nordavex.nerdypopcorn.ui.tap
import android.view.KeyEvent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 16: a movie added to favourites shows on Home; a channel played shows under the recent channels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class HomeFavoritesJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() = app.close()

    @Test
    fun favouriteMovieAndLastChannelPlayedShowOnHome() {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        app.tap("Live TV")
        app.tap("Sport Arena HD")
        app.settle(12_000) // a channel counts as watched after 10 s
        app.key(KeyEvent.KEYCODE_BACK)
        app.tap("Favorites")
        app.tap("Night Signal")
        app.tap("Add to favorites")
        app.key(KeyEvent.KEYCODE_BACK)
        app.tap("Favorites")
        assertTrue(app.texts().distinct().toString(), app.shows("Recently Watched") && app.find("Sport Arena HD") != null)
        assertTrue(app.texts().distinct().toString(), app.scrollShows("Favorite Movies"))
        assertTrue(app.find("No favorite movies yet.") == null)
    }
}
