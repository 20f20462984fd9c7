package com.nordavex.nerdypopcorn.ui.screens.settings

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app language and startup screen chosen in Settings hold when the app is opened again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class GeneralSettingsJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private val locale = Locale.getDefault()
    private lateinit var app: AppHarness<MainActivity>

    @After fun close() {
        app.close()
        Locale.setDefault(locale)
    }

    @Test fun languageAndStartupScreenPersist() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("System")
        app.press("Startup screen")
        app.pressTop("Favorites")
        app.press("App language")
        app.pressTop("Deutsch")

        app.finish()
        app = AppHarness.launch(MainActivity::class.java)
        // Opens on Home (the favourites screen), not on the playlist list, and the menus speak German.
        app.expect("Recently Added Movies")
        assertTrue(app.find("Choose the playlist to watch") == null)
        if (app.find("Later") != null) app.press("Later")
        app.focus("Settings") // the main menu opens and shows its labels
        app.expect("Einstellungen")
    }
}
