package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.ChannelLibrarySuspendBridge
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import android.view.KeyEvent
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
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
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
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
        app.settle(12_000) // a channel counts as watched after 10 s
        ShadowChoreographer.setPaused(true)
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
        assertEquals(texts.toString(), "Sport Arena HD", texts[texts.indexOf("Recently Watched") + 1])
        assertEquals(texts.toString(), programmeOnNow, texts[texts.indexOf("Recently Watched") + 2])
        assertTrue(app.texts().distinct().toString(), app.shows("Favorite Movies"))
        assertTrue(app.find("No favorite movies yet.") == null)
    }

    /** The favourites and recent channels read for a playlist are that playlist's, whichever one was active before. */
    @Test
    fun favouritesAndRecentChannelsAreReadForTheAskedPlaylist() {
        val library = appContainer().channelLibraryRepository
        val news = Channel("1001", 1001, "1", "Stub News 24", null, "stubnews24.st", "ts")
        val goal = Channel("1005", 1005, "2", "Goal TV", null, "goaltv.st", "ts")
        onIo {
            library.replaceFavoritesForSource("a", listOf(news))
            library.replaceFavoritesForSource("b", listOf(goal))
            library.replaceRecentsForSource("a", listOf(RecentChannel(news, 1_000L)))
            library.replaceRecentsForSource("b", listOf(RecentChannel(goal, 2_000L)))
            library.setActiveSource("a")
        }
        val favourites = runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { ChannelLibrarySuspendBridge.favoriteChannelsFor(library, "b", it) } }
        assertEquals(listOf("Goal TV"), (favourites as List<*>).map { (it as Channel).name })
        onIo { library.setActiveSource("a") }
        val recents = runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { ChannelLibrarySuspendBridge.recentChannelsFor(library, "b", it) } }
        assertEquals(listOf("Goal TV"), (recents as List<*>).map { (it as RecentChannel).channel.name })
        // A playlist outside the known ones falls back to the first known one.
        runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { ChannelLibrarySuspendBridge.setActiveSourceFor(library, linkedSetOf("a", "b"), "gone", it) } }
        assertEquals(listOf("Stub News 24"), library.favoriteChannels.value.map { it.name })
    }
}
