package com.nordavex.nerdypopcorn.ui.screens.vod

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.screens.playFromFavorites
import com.nordavex.nerdypopcorn.ui.screens.players
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** In VOD playback the subtitle menu searches the middleware for the movie, downloads the subtitle chosen and the player loads it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SubtitleJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun onlineSubtitleIsFoundAndChosen() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.playFromFavorites("Test Pattern Heist")
        repeat(100) { if (app.players().firstOrNull()?.isPlaying != true) app.settle(100) }
        val textTracks = mutableListOf<String?>() // languages of the text tracks the player shows
        app.players().first().addListener(object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT && it.isSelected }.mapTo(textTracks) { it.getTrackFormat(0).language }
            }
        })
        app.key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) // paused: the stub's stream lasts 2 s
        app.pressTop("Subtitles")
        app.expect("Language: English")
        app.pressTop("Search online")
        pressExact("English") // the subtitle found, listed below the menu's own rows
        assertTrue(Stubs.middleware.lastBody("/vod/subtitles/search")!!.contains("title=Test+Pattern+Heist&query=Test+Pattern+Heist&year=2021"))
        assertTrue(Stubs.middleware.lastBody("/vod/subtitles/download")!!.contains("\"fileId\":\"101\""))
        assertNull(app.find("Search online")) // downloaded: the menu closes
        repeat(50) { if (textTracks.isEmpty()) app.settle(100) } // the stream reloads with the subtitle side-loaded
        assertTrue(Stubs.middleware.count("/vod/subtitles/file/test-pattern-heist.en.srt") > 0)
        assertEquals(listOf("en"), textTracks.distinct())
    }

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
