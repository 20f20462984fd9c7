/*
 * Drives Live TV on the stubbed provider: the channel list, playback by OK, the Channels panel,
 * zapping, number entry and the captions menu. The stub's playlist file is read directly, so
 * counts and ids follow the stub data. The shared helpers find what the player views were given by
 * walking the activity's view tree. waitForPlayer polls those URIs while the harness settles, so a
 * test can wait for a stream before asserting on it. The helpers are internal and are also used by
 * the other screen tests.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stub's live channels (stubs/provider-data/live.tsv): stream id to name, in playlist order. */
internal fun stubLiveChannels(): List<Pair<String, String>> =
    File("stubs/provider-data/live.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split('\t').let { row -> row[0] to row[2] } }

/** The players the app's player views hold (the full-screen player and the guide preview share one). */
internal fun AppHarness<*>.players(): List<Player> {
    // Collects every player in the view tree; views with no player are skipped.
    val out = mutableListOf<Player>()
    // Depth-first walk that visits every child of each ViewGroup.
    fun walk(view: View) {
        if (view is PlayerView) view.player?.let { out += it }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    // Starts at the decor view so overlays and panels inside the window are reached too.
    walk(activity.window.decorView)
    // distinct drops the repeat when one player sits in two views.
    return out.distinct()
}

/** What the app's player views were handed to play. */
internal fun AppHarness<*>.playerUris(): List<String> =
    players().mapNotNull { it.currentMediaItem?.localConfiguration?.uri?.toString() }.distinct()

/** Settles until the player plays a URI matching [pattern]; returns the URIs it was handed. */
internal fun AppHarness<*>.waitForPlayer(pattern: Regex, timeoutMs: Long = 20_000): List<String> {
    // The deadline is wall-clock time, so the loop stops even if playback never starts.
    val until = System.currentTimeMillis() + timeoutMs
    // Settles in 300 ms steps and stops as soon as any handed URI fully matches the pattern.
    while (System.currentTimeMillis() < until && playerUris().none(pattern::matches)) settle(300)
    // Returns a fresh read even after a timeout, so the caller's assertion decides whether a match
    // is required.
    return playerUris()
}

/** The live TV channel list shows the provider's channels; choosing one plays its stream; digits tune the number a channel shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class LiveTvJobTest {
    /**
     * Stubs are installed once, before any test in this class.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private var app: AppHarness<MainActivity>? = null

    @After
    fun close() { app?.close() }

    @Test
    fun channelListShowsTheProviderChannelsAndPlaysTheChosenOneAndNumberEntryTunes() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.press("Live TV")
        // Pairs of (stream id, name) in file order; the first pair is the first channel in the
        // list.
        val channels = stubLiveChannels()
        app.expect(channels.first().second)
        // The count label must equal the number of data rows; for example, six rows means "6
        // channels".
        app.expect("${channels.size} channels")
        for (category in listOf("News", "Sports")) app.expect(category)

        app.focus("Sport Arena HD")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The escaped base URL plus the account path, then the stream id captured in group 1 and
        // any extension.
        val live = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/") + "(\\d+)\\.\\w+")
        val played = app.waitForPlayer(live)
        // Takes group 1 of the first URI that fully matches; Sport Arena HD must give stream id
        // 1004.
        assertEquals(played.toString(), "1004", played.firstNotNullOfOrNull { live.matchEntire(it) }?.groupValues?.get(1))
        // OK, RIGHT to Channels, OK: the panel opens on the playing channel's category with its channels;
        // DOWN moves from Sport Arena HD to Goal TV, and OK plays it.
        for (code in listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        for (text in listOf("Sports", "Goal TV", "Racing Live")) app.expect(text)
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Waits for the stream whose id is 1005, which the DOWN moved to.
        val next = app.waitForPlayer(Regex(".*/1005\\.\\w+"))
        assertTrue(next.toString(), next.any(Regex(".*/1005\\.\\w+")::matches))

        app.key(KeyEvent.KEYCODE_9)
        // A lone 9 matches no channel number, so the entry shows the invalid marker.
        app.expect("9 ?")   // no channel shows 9: the entry is marked invalid
        // KEYCODE_0 to KEYCODE_9 are consecutive, so adding the digit's offset from '0' gives its
        // key; "1002" presses 1, 0, 0, 2.
        for (digit in "1002") app.key(KeyEvent.KEYCODE_0 + (digit - '0'))
        val tuned = app.waitForPlayer(Regex(".*/1002\\.\\w+"))
        // The stub's second row must be the stream that the number entry tuned.
        assertEquals(tuned.toString(), channels[1].first, tuned.firstNotNullOfOrNull { live.matchEntire(it) }?.groupValues?.get(1))
        // Fails with the collected exceptions if the app raised any uncaught ones.
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())
    }

    @Test
    fun zappingTunesTheNeighbourWithItsProgrammeInTheInfoOverlayAndCaptionsOpensTheTrackMenu() {
        val app = openGuide().also { this.app = it }   // the guide has loaded the provider's XMLTV
        app.press("Live TV")
        app.press("Sport Arena HD")
        app.waitForPlayer(Regex(".*/1004\\.\\w+"))
        // Sport Arena HD's programme on now must show once the channel plays.
        app.expect(onNow("sportarena.st").title)

        app.key(KeyEvent.KEYCODE_DPAD_UP)   // the next channel of the category
        val zapped = app.waitForPlayer(Regex(".*/1005\\.\\w+"))
        assertTrue(zapped.toString(), zapped.any(Regex(".*/1005\\.\\w+")::matches))
        app.expect("Goal TV")
        // After the zap, the overlay must name Goal TV and its programme on now.
        app.expect(onNow("goaltv.st").title)

        app.key(KeyEvent.KEYCODE_CAPTIONS)
        app.pressTop("Captions", exact = true)
        app.expect("Closed captions")
        assertTrue(Stubs.uncaught.toString(), Stubs.uncaught.isEmpty())
    }

    /** One BACK closes the player's Channels panel from its channel list. */
    @Test
    fun oneBackClosesTheChannelsPanel() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.press("Live TV")
        app.press("Sport Arena HD")
        app.waitForPlayer(Regex(".*/1004\\.\\w+"))
        // The same three keys as in the first test open the Channels panel on the playing
        // channel's category.
        for (code in listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        app.expect("Racing Live")
        app.key(KeyEvent.KEYCODE_BACK)
        // find returns null when no view shows the text, so the panel must be gone after a single
        // BACK.
        assertEquals(null, app.find("Racing Live"))
    }

    /** Live TV opened from the menu, and again when the menu folds, takes focus on its categories. */
    @Test
    fun liveTvFromTheMenuTakesFocusOnOpeningAndWhenTheMenuFolds() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.focus("Live TV")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        // All Channels is one of the categories shown when Live TV opens.
        app.expect("All Channels")
        // From Favorites, the first category, down to All Channels.
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        // The count label confirms that All Channels holds every row of the stub.
        app.expect("${stubLiveChannels().size} channels")
        app.key(KeyEvent.KEYCODE_DPAD_LEFT)    // from the categories back to the menu
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // folds the menu
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // to the channel list
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        // No capture group here: a stream of any channel counts.
        val live = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/") + "\\d+\\.\\w+")
        val played = app.waitForPlayer(live)
        assertTrue(played.toString(), played.any(live::matches))
    }
}
