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

/** Job 31: a PIN set in Settings guards the locked Settings; a wrong PIN is refused, the right one opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class ParentalControlsJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun lockedSettingsAskForThePin() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Parental controls")
        app.press("Create PIN")
        app.type(0, "1234")
        app.type(1, "1234")
        app.pressTop("Save") // creating the PIN turns the controls on
        app.press("Lock settings")

        app.press("Favorites")
        app.press("Settings")
        app.expect("Settings is locked by parental controls.")
        app.type(0, "0000")
        app.pressTop("Unlock")
        app.expect("Wrong PIN")
        app.type(0, "1234")
        app.pressTop("Unlock")
        app.expect("Adjust the app to your preferences")
        assertTrue(app.find("Enter PIN") == null)
    }
}
