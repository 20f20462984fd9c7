package com.nordavex.nerdypopcorn.ui.screens.vod

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.BeforeClass
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Movies and series, VOD details, search, sports hub and recordings, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VodScreensJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /** Compose measures and places on draw; the harness only turns the looper, so each step draws the window once. */
    private fun AppHarness<*>.drawn(): AppHarness<*> {
        val view = activity.window.decorView
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        settle(200)
        return this
    }

    private fun AppHarness<*>.shows(text: String, timeoutMs: Long = 20_000): Boolean {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            if (drawn().find(text) != null) return true
            settle(300)
        }
        return false
    }

    private fun AppHarness<*>.see(text: String) {
        if (!shows(text)) fail("\"$text\" not on screen: ${texts().distinct()}")
    }

    /** Clicks the node whose text is exactly [text] (the harness's click takes the first that contains it). */
    private fun AppHarness<*>.open(text: String) {
        see(text)
        val node = drawn().nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val target = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        if (target == null) click(text) else {
            target.config[SemanticsActions.OnClick].action?.invoke()
            settle()
        }
        drawn()
    }

    @After fun close() { app?.controller?.pause()?.stop()?.destroy(); app?.settle(500) }

    private var app: AppHarness<MainActivity>? = null

    private fun start(): AppHarness<MainActivity> = AppHarness.launch(MainActivity::class.java).also { app = it }.apply { signIn(); drawn() }

    private fun <T> io(app: AppHarness<*>, block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async(block = block)
        while (!job.isCompleted) app.settle(100)
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun moviesShowOneRowPerCategoryWithTheStubsTitles() {
        val app = start()
        app.open("Favorites")
        app.open("View all movies")
        app.see("127.0.0.1 · Action Movies")
        app.see("Night Signal")
        app.see("127.0.0.1 · Comedy Movies")
        app.see("Remote Control")
        // Each title sits in its own category's row: Action titles above Comedy titles.
        val top = { title: String -> app.drawn().nodes().first { it.config.toString().contains("Text : [$title]") }.boundsInRoot.top }
        assertTrue(top("Night Signal") < top("Remote Control"))
        assertEquals(top("Test Pattern Heist"), top("Night Signal"))
    }

    @Test
    fun seriesDetailsShowSeasonsAndEpisodes() {
        val app = start()
        app.open("Favorites")
        app.open("View all TV shows")
        app.open("Signal Lost")
        app.see("Season 1")
        app.see("The Blackout")
        app.see("Carrier Wave")
        app.open("Season 2")
        app.see("Reception")
    }

    @Test
    fun searchFindsChannelAndMovieAndRemembersTheQuery() {
        val app = start()
        app.open("Live TV")
        app.open("Stub News 24")
        app.settle(2000)
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.open("Search")
        app.type(0, "Weather")
        app.see("Live channels")
        app.see("Local Weather")
        // The query shows as typed (a plain search field, not a masked one).
        assertTrue(app.texts().toString(), "Weather" in app.texts())
        app.type(0, "Night Signal")
        app.see("Movie • 2023")
        app.type(0, "")
        app.see("Recent searches")
        val texts = app.drawn().texts()
        assertTrue(texts.indexOf("Night Signal") in 0 until texts.indexOf("Weather"))
    }

    @Test
    fun sportsHubShowsTheMiddlewareEventsOnTheirChannels() {
        val app = start()
        app.open("Sports")
        app.see("Northside FC vs Harbor United")
        // The stub names "Sport Arena"; the hub shows the playlist's matching channel.
        app.see("Sport Arena HD")
    }

    @Test
    fun recordingsScreenListsAndDeletesARecording() {
        val app = start()
        val container = (app.activity.application as NerdyPopcornApplication).appContainer
        val repository = container.recordingRepository
        val job = io(app) {
            val channel = container.liveTvRepository.cachedChannels().first { it.name == "Stub News 24" }
            val request = container.liveTvRepository.createPlaybackRequest(channel).getOrThrow()
            val start = System.currentTimeMillis() + 3_600_000
            repository.schedule(request, EpgProgram(channel.id, "Weekly Outlook", null, start, start + 1_800_000)).getOrThrow()
        }
        app.open("Recordings")
        app.see("Weekly Outlook")
        app.see("Scheduled")
        repository.cancel(job.id)
        app.open("Weekly Outlook")
        app.open("Delete entry")
        app.open("Delete permanently")
        app.see("No recordings yet")
        assertEquals(emptyList<Any>(), repository.jobs.value)
    }
}
