package com.nordavex.nerdypopcorn.ui.screens.vod

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 14: in VOD playback the subtitle menu searches the middleware for the movie and downloads the subtitle chosen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SubtitleJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun onlineSubtitleIsFoundAndChosen() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.press("Favorites")
        app.press("Test Pattern Heist")
        app.pressTop("Play", exact = true)
        repeat(100) { if (!playing(app.activity.window.decorView)) app.settle(100) }
        app.key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) // paused: the stub's stream lasts 2 s
        app.pressTop("Subtitles")
        app.expect("Language: English")
        app.pressTop("Search online")
        pressExact("English") // the subtitle found, listed below the menu's own rows
        assertTrue(Stubs.middleware.lastBody("/vod/subtitles/search")!!.contains("title=Test+Pattern+Heist&query=Test+Pattern+Heist&year=2021"))
        assertTrue(Stubs.middleware.lastBody("/vod/subtitles/download")!!.contains("\"fileId\":\"101\""))
        assertNull(app.find("Search online")) // downloaded: the menu closes
    }

    private fun playing(view: View): Boolean =
        (view as? PlayerView)?.player?.isPlaying == true || view is ViewGroup && (0 until view.childCount).any { playing(view.getChildAt(it)) }

    /** Scrolls the lists on screen until a node reads exactly [text] ("Language: English" holds it too), then presses it. */
    private fun pressExact(text: String) {
        repeat(20) {
            if (app.nodes().any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }) return app.pressTop(text, exact = true)
            val lists = app.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            app.activity.runOnUiThread { lists.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 200f) } }
            app.settle(300)
        }
        throw AssertionError("No \"$text\" on screen: ${app.texts().distinct()}")
    }
}
