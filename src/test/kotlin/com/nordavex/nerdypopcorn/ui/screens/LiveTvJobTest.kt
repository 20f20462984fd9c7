package com.nordavex.nerdypopcorn.ui.screens

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The stub's live channels (stubs/provider-data/live.tsv): stream id to name, in playlist order. */
internal fun stubLiveChannels(): List<Pair<String, String>> =
    File("stubs/provider-data/live.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split('\t').let { row -> row[0] to row[2] } }

/** What the app's player views were handed to play (the full-screen player and the guide preview share one player). */
internal fun AppHarness<*>.playerUris(): List<String> {
    val out = mutableListOf<String>()
    fun walk(view: View) {
        if (view is PlayerView) view.player?.currentMediaItem?.localConfiguration?.uri?.let { out += it.toString() }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return out.distinct()
}

/**
 * Lays the Compose roots out on every frame. Robolectric draws nothing, so Compose would measure
 * only when a view asks for layout, and lazy lists would compose no rows (nothing to read or click).
 */
internal fun <A : android.app.Activity> AppHarness<A>.laidOut(): AppHarness<A> {
    val handler = Handler(Looper.getMainLooper())
    handler.post(object : Runnable {
        override fun run() {
            if (activity.isDestroyed) return
            fun walk(view: View) {
                if (view is RootForTest) view.measureAndLayoutForTest()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            handler.postDelayed(this, 50)
        }
    })
    settle(300)
    return this
}

/** Settles until the player plays a URI matching [pattern]; returns the URIs it was handed. */
internal fun AppHarness<*>.waitForPlayer(pattern: Regex, timeoutMs: Long = 20_000): List<String> {
    val until = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < until && playerUris().none(pattern::matches)) settle(300)
    return playerUris()
}

/** Job 6: the live TV channel list shows the provider's channels; choosing one plays its stream; digits tune by number. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveTvJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    @Test
    fun channelListShowsTheProviderChannelsAndPlaysTheChosenOneAndNumberEntryTunes() {
        val app = AppHarness.launch(MainActivity::class.java).laidOut()
        app.signIn()
        app.click("Live TV")
        val channels = stubLiveChannels()
        assertTrue(app.texts().toString(), app.waitFor(channels.first().second))
        assertTrue(app.texts().toString(), app.find("${channels.size} channels") != null)
        for (category in listOf("News", "Sports")) assertTrue(category, app.find(category) != null)

        app.click("Sport Arena HD")
        val live = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/") + "(\\d+)\\.\\w+")
        val played = app.waitForPlayer(live)
        assertEquals("1004", played.firstNotNullOfOrNull { live.matchEntire(it) }?.groupValues?.get(1))

        app.key(KeyEvent.KEYCODE_2)
        val tuned = app.waitForPlayer(Regex(".*/1002\\.\\w+"))
        assertEquals(channels[1].first, tuned.firstNotNullOfOrNull { live.matchEntire(it) }?.groupValues?.get(1))
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())
    }
}
