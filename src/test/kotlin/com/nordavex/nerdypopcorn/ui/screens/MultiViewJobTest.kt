/*
 * Opens multi-view from the live player's controls on the stubbed provider and fills the second
 * tile from the channel picker. openGuide first loads the guide, so the picker can show each
 * channel's programme on now. The final check reads the screen's text in order and keeps only the
 * two channel names, so tile order and single appearance are both asserted.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Multi-view from the live player's controls: the playing channel in one tile, a chosen channel in the next. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class MultiViewJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * Assigned at the start of the test; close runs after every test.
     */
    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun tilesShowThePlayingAndTheChosenChannel() {
        app = openGuide()   // the guide has loaded the provider's XMLTV
        app.press("Live TV")
        app.press("Stub News 24")
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT) // the live controls
        app.pressTop("Multi-view")
        // Multi-view opens with its prompt to pick a channel.
        app.expect("Press OK to choose a channel")
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT) // the empty tile
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.expect(onNow("goaltv.st").title)   // the picker names each channel's programme on now
        app.pressTop("Goal TV")
        val texts = app.texts()
        // Filtering keeps screen order, so the playing channel must come first and the chosen one
        // second, each exactly once.
        assertEquals(texts.toString(), listOf("Stub News 24", "Goal TV"), texts.filter { it == "Stub News 24" || it == "Goal TV" })
    }
}
