/*
 * Plays a live channel past the watched threshold, adds a movie to favourites from its details,
 * then reads Home's text in screen order to check both sections. The steps must run in this order,
 * because Home is only checked after the channel has been watched and the movie favourited. Stubs
 * are installed once for the class. The test keeps its harness in a field so that tearDown closes
 * it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import android.view.KeyEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A movie added to favourites shows on Home; a channel played shows under the recent channels with the programme on now. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class HomeFavoritesJobTest {
    /**
     * Runs once, before any test in the class, so every launch talks to the same stubs.
     */
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    /**
     * Nullable, so tearDown does nothing when a test fails before launching.
     */
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() { app?.close() }

    @Test
    fun favouriteMovieAndLastChannelPlayedShowOnHome() {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        app.press("Live TV")
        // The live player shows its first frame (and so counts as playing) only on frames that move the clock themselves.
        ShadowChoreographer.setPaused(false)
        app.press("Sport Arena HD")
        // 12,000 ms is past the 10 s threshold, so the history records the channel.
        app.settle(12_000) // a channel counts as watched after 10 s
        ShadowChoreographer.setPaused(true)
        // At most three BACK presses, and none once Favorites is visible, so a spare BACK never
        // leaves Home.
        repeat(3) { if (app.find("Favorites") == null) app.key(KeyEvent.KEYCODE_BACK) } // overlays first, then the player
        app.press("Favorites")
        app.press("Night Signal")
        app.press("Add to favorites")
        app.key(KeyEvent.KEYCODE_BACK)
        app.press("Favorites")
        app.expect("Recently Watched")
        // Under the channel, the programme the guide has on now for it.
        val programmeOnNow = onNow("sportarena.st").title
        app.waitFor(programmeOnNow, 20_000)
        val texts = app.texts()
        // The line right after the heading must be the channel name and the next one its
        // programme; the whole text list is the failure message.
        assertEquals(texts.toString(), "Sport Arena HD", texts[texts.indexOf("Recently Watched") + 1])
        assertEquals(texts.toString(), programmeOnNow, texts[texts.indexOf("Recently Watched") + 2])
        assertTrue(app.texts().distinct().toString(), app.shows("Favorite Movies"))
        // The empty-state message must be gone once a movie is in favourites.
        assertTrue(app.find("No favorite movies yet.") == null)
    }
}
