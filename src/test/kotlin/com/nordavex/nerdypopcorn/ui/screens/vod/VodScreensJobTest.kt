/*
 * Drives the movies and series screens through the running app, signed in to the stub provider,
 * and checks the texts shown and where focus lands. Each test opens its harness through the
 * nullable field, so the @After hook closes whichever one a test opened. The last test builds its
 * own catalogue in a temporary directory, serves it from a second ProviderStub and signs in to
 * that server instead of the default one.
 */
package com.nordavex.nerdypopcorn.ui.screens.vod

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import provider.ProviderStub
import java.io.File
import java.nio.file.Files

/** Movies and series and VOD details, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class VodScreensJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * This stays null until a test launches the app, and close() skips it then.
     */
    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    /**
     * Records the harness for teardown before signing in, so a failed sign-in still leaves it to
     * be closed.
     */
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
        // A lambda, so each call reads the texts on screen afresh. indexOf gives −1 for a missing
        // title, so the range checks also prove that both titles are shown.
        val order = { app.texts().let { it.indexOf("The Buffering") to it.indexOf("Remote Control") } }
        // Provider order puts The Buffering first.
        assertTrue(order().toString(), order().first in 0 until order().second)
        // The button is labelled with the current sort, and pressing it offers the other orders.
        app.pressTop("Provider Order", exact = true)
        app.pressTop("Z-A", exact = true)
        app.expect("Z-A")
        // Under Z-A, Remote Control now comes before The Buffering.
        assertTrue(order().toString(), order().second in 0 until order().first)
    }

    @Test
    fun seriesDetailsShowSeasonsAndEpisodes() {
        val app = start()
        app.pressTop("Favorites", exact = true)
        app.pressTop("View all TV shows", exact = true)
        app.pressTop("Signal Lost", exact = true)
        // The series opens on its first season with its episodes listed. Pressing another season
        // replaces the list.
        app.expect("Season 1")
        app.expect("The Blackout")
        app.expect("Carrier Wave")
        app.pressTop("Season 2", exact = true)
        app.expect("Reception")
    }

    @Test
    fun downWalksTheMovieRowsOfALibraryWithManyCategories() {
        // The stub's catalogue with ten more movie categories of one film each: twelve home rows.
        val dir = Files.createTempDirectory("stubs").toFile()
        // Working on copies keeps the appended rows out of the shared stubs directory.
        File("stubs/media").copyRecursively(File(dir, "media"))
        File("stubs/provider-data").copyRecursively(File(dir, "provider-data"))
        // Adds ten categories with ids 31 to 40, named "Shelf 1" to "Shelf 10".
        File(dir, "provider-data/categories.tsv").appendText((1..10).joinToString("") { "movie\t${30 + it}\tShelf $it\n" })
        // Adds one movie per new category: ids 2101 to 2110 titled "Reel 1" to "Reel 10", each in
        // category 30 + n.
        File(dir, "provider-data/movies.tsv").appendText((1..10).joinToString("") {
            "${2100 + it}\t${30 + it}\tReel $it\t2020\t6.0\tDrama\tAda Stub\tRex Signal\t90\tmp4\t1717200000\t\tA film.\n"
        })
        // Port 0 lets the system choose a free port, and baseUrl() reports it.
        val provider = ProviderStub.start(0, dir.toPath())
        try {
            val app = AppHarness.launch(MainActivity::class.java).also { app = it }
            app.signIn(server = provider.baseUrl())
            app.pressTop("Favorites", exact = true)
            app.pressTop("View all movies", exact = true)
            app.expect("Night Signal")   // the library opens with focus on its first film
            // Eleven presses of Down from the Action row. The first reaches the Comedy row's
            // focused film, and each later press reaches the next Shelf row. Each step records the
            // first focused text, or null if nothing is focused.
            val reached = (1..11).map { app.key(KeyEvent.KEYCODE_DPAD_DOWN); app.focused().firstOrNull() }
            assertEquals(listOf("The Buffering") + (1..10).map { "Reel $it" }, reached)
        } finally {
            // Runs even when an assertion fails, so the server is stopped and the copied catalogue
            // is deleted.
            provider.stop()
            dir.deleteRecursively()
        }
    }
}
