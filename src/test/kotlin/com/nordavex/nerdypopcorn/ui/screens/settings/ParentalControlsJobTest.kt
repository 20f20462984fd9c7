package com.nordavex.nerdypopcorn.ui.screens.settings

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.screens.playerUris
import com.nordavex.nerdypopcorn.ui.screens.waitForPlayer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A PIN set in Settings guards the locked Settings; a wrong PIN is refused, the right one opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class ParentalControlsJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    /** Signs in and creates the PIN 1234 in Parental controls (creating it turns the controls on). */
    private fun createPin() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Parental controls")
        app.press("Create PIN")
        app.type(0, "1234")
        app.type(1, "1234")
        app.pressTop("Save")
    }

    @Test fun lockedSettingsAskForThePin() {
        createPin()
        app.press("Lock settings")

        app.press("Favorites")
        app.press("Settings")
        app.expect("Settings is locked by parental controls.")
        app.type(0, "0000")
        assertTrue(app.texts().toString(), app.find("0000") == null) // the PIN is masked as typed
        app.pressTop("Unlock")
        app.expect("Wrong PIN")
        app.type(0, "1234")
        app.pressTop("Unlock")
        app.expect("Adjust the app to your preferences")
        assertTrue(app.find("Enter PIN") == null)
    }

    /** Live TV's channels carry source-qualified ids; the blocks set in Settings hold the provider's ids. */
    @Test fun blockedGroupAndChannelAskForThePinInLiveTv() {
        createPin()
        app.press("Blocked groups")
        app.pressTop("Kids")
        app.press("Blocked channels")
        app.pressTop("Sport Arena HD")

        app.press("Favorites")
        app.press("Live TV")
        app.press("Cartoon Time") // in the blocked group "Kids"
        app.expect("Unlock blocked channel")
        app.pressTop("Cancel")
        app.press("Kids")
        app.expect("Unlock blocked group")
        app.type(0, "1234")
        app.pressTop("Unlock")
        app.expect("2 channels")

        app.press("All channels")
        app.press("Sport Arena HD")
        app.expect("Unlock blocked channel")
        app.type(0, "0000")
        app.pressTop("Unlock")
        app.expect("PIN is incorrect")
        assertTrue(app.playerUris().toString(), app.playerUris().isEmpty())
        app.type(0, "1234")
        app.pressTop("Unlock")
        assertTrue(app.waitForPlayer(Regex(".*/1004\\.\\w+")).any(Regex(".*/1004\\.\\w+")::matches))
    }
}
