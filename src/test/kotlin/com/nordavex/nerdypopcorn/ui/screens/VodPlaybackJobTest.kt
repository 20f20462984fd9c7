/*
 * Plays VOD from Favorites on the stubbed provider: a movie's progress is saved and then offered
 * for resume, and an ended episode hands over to the next one. Each test launches and signs in
 * through playFromFavorites, which stores the harness for tearDown. The shared helper opens a
 * title's details with OK and plays it with a second OK. The progress repository comes from the
 * app container, so a record saved by the test reaches the details screen.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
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

/** A movie plays from its details, its position is kept and offered for resume; an ended episode hands over to the next. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class VodPlaybackJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() { app?.close() }

    @Test
    fun moviePositionIsSavedAndOfferedForResume() {
        val app = playFromFavorites("Night Signal")
        val progress = appContainer().vodProgressRepository
        // Polls for the saved progress of movie 2003 at most 60 times; shows is called with a text
        // no screen has, only for its 300 ms wait, so the wait is about 18 s at most.
        repeat(60) { if (progress.movieProgressById.value[2003] == null) app.shows("\u0000", 300) }
        assertTrue(app.texts().distinct().toString(), app.shows("Play with…")) // the 2 s stream ended: back on the details
        val saved = progress.movieProgressById.value[2003]
        // Both the position and the duration must be positive.
        assertTrue("$saved ${app.texts().distinct()}", saved != null && saved.playbackPositionMillis > 0 && saved.totalDurationMillis > 0)

        // The stub's stream lasts 2 s (played to its end: watched), under the 5 s a resume needs: the same record 10 minutes in.
        onIo { progress.saveProgress(saved!!.copy(playbackPositionMillis = 600_000, totalDurationMillis = 7_440_000, percentageWatched = 0.08f)) }
        assertTrue(app.texts().distinct().toString(), app.shows("Resume"))
    }

    @Test
    fun endedEpisodeIsFollowedByTheNext() {
        val app = playFromFavorites("Signal Lost")
        // The next episode's title gets up to 30 s to show.
        assertTrue(app.texts().distinct().toString(), app.shows("Signal Lost - S01E02 - Static", 30_000))
    }

    private fun playFromFavorites(title: String): AppHarness<MainActivity> {
        // Stores the harness in the field so tearDown closes it.
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        app.playFromFavorites(title)
        return app
    }
}

/** Opens [title] from Favorites with OK, and OK on its details plays it (Play has focus). */
internal fun AppHarness<*>.playFromFavorites(title: String) {
    press("Favorites")
    focus(title)
    // OK on the focused title opens its details.
    key(KeyEvent.KEYCODE_DPAD_CENTER)
    expect("Play with…")
    // Play has focus on the details, so OK starts playback.
    key(KeyEvent.KEYCODE_DPAD_CENTER)
}
