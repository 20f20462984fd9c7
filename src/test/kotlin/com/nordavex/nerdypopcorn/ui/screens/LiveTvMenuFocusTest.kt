package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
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

/** Job 6 by the remote: Live TV opened from the menu, and again when the menu folds, takes focus on its categories. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class LiveTvMenuFocusTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private var app: AppHarness<MainActivity>? = null

    @After
    fun close() { app?.close() }

    @Test
    fun liveTvFromTheMenuTakesFocusOnOpeningAndWhenTheMenuFolds() {
        val app = AppHarness.launch(MainActivity::class.java).also { this.app = it }
        app.signIn()
        app.focus("Live TV")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.expect("All Channels")
        // From Favorites, the first category, down to All Channels.
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        app.expect("${stubLiveChannels().size} channels")
        app.key(KeyEvent.KEYCODE_DPAD_LEFT)    // from the categories back to the menu
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // folds the menu
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // to the channel list
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val live = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/") + "\\d+\\.\\w+")
        val played = app.waitForPlayer(live)
        assertTrue(played.toString(), played.any(live::matches))
    }
}
