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

/** Channel-name cleanup rules entered in Settings strip the prefix and suffix from the preview name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class LogosChannelNamesJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    private fun rule(row: String, value: String) {
        app.press(row)
        app.type(0, value)
        app.pressTop("Save")
    }

    @Test fun cleanupRulesCleanThePreviewName() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Logos & Channel Names")
        app.press("Enable cleanup")
        rule("Prefix rules", "US:")
        rule("Suffix rules", "HD")
        app.shows("Cleaned preview")
        assertTrue(app.texts().toString(), app.texts().contains("ESPN"))
    }

    // The keyboard's Done moves on to Save, so the typed rule is kept and saved there.
    @Test fun ruleEndedWithTheKeyboardsDoneIsSaved() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Logos & Channel Names")
        app.press("Enable cleanup")
        app.press("Prefix rules")
        app.type(0, "US:")
        app.imeAction(0)
        app.pressTop("Save")
        rule("Suffix rules", "HD")
        app.shows("Cleaned preview")
        assertTrue(app.texts().toString(), app.texts().contains("ESPN"))
    }
}
