package com.nordavex.nerdypopcorn.ui.screens.settings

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

/** System > Clear EPG cache asks first, then removes the guide the provider's XMLTV filled. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class MaintenanceJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun clearEpgCacheRemovesTheGuide() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.settle(5000)
        app.openSettings("System")
        app.press("Clear EPG cache")
        app.expect("Clear EPG cache?")
        app.pressTop("Clear")
        app.expect("EPG cache cleared (")
        val removed = Regex("""EPG cache cleared \((\d+) programmes""").find(app.texts().joinToString("\n"))!!.groupValues[1].toInt()
        assertTrue("removed $removed", removed > 0)
    }
}
