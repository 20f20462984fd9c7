package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.middleware.MiddlewareJobs
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/**
 * From the playlists screen and Settings: the activation code and a setup code, then a remote
 * wipe and a setup deletion that the website asks for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class DeviceActivationJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    private val container get() = ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer

    private fun activate(code: String = "NERDY-2468") {
        app.scrollTo("Activation code")
        app.type(0, code)
        app.press("Activate device")
    }

    @Test fun activationCodeThenSetupCodeFromThePlaylistsScreen() {
        app = AppHarness.launch(MainActivity::class.java)
        if (app.find("Later") != null) app.click("Later")
        // The first playlist form opens over the playlists screen; the codes are on the screen.
        app.pressTop("Cancel", exact = true)
        activate("WRONG-1111")
        app.expect("This activation code is not valid.")
        activate()
        app.expect("Device activated.")

        // An empty setup code is not sent; one the stub holds brings its playlist.
        val redeems = Stubs.middleware.count("/api/setup-codes/redeem")
        app.press("Redeem setup code")
        assertEquals(redeems, Stubs.middleware.count("/api/setup-codes/redeem"))
        val code = runBlocking {
            container.setupTransferRepository.createSetupCode(MiddlewareJobs.providerCredentials, "Living room").getOrThrow().code
        }
        app.type(1, code)
        app.press("Redeem setup code")
        app.openSettings("Playlists & Content")
        app.expect("Expires Jan 1, 2035")
        assertEquals(listOf(Stubs.provider.baseUrl()), container.xtreamRepository.sources.value.map { it.serverUrl })

        app.openSettings("System")
        app.expect("NERDY-2468")
    }

    @Test fun setupCodeCreatedInSettingsCarriesTheProvidersPlaylist() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        app.focus("Create Setup Code")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER) // "Create code" has the dialog's focus
        app.expect("Enter this code on the other device before")
        val code = app.texts().last { it.matches(Regex("[A-Z2-9]{8}")) }

        // Another device redeems the code at the middleware and gets the provider's playlist.
        val redeem = URL(Stubs.middleware.baseUrl() + "/api/setup-codes/redeem").openConnection() as HttpURLConnection
        redeem.requestMethod = "POST"
        redeem.doOutput = true
        redeem.outputStream.use { it.write(JSONObject().put("code", code).toString().toByteArray()) }
        val credentials = JSONObject(redeem.inputStream.bufferedReader().readText()).getJSONObject("credentials")
        assertEquals(Stubs.provider.baseUrl(), credentials.getString("serverUrl"))
        assertEquals(Stubs.provider.username(), credentials.getString("username"))
    }

    /** Adds the provider's playlist, then activates the device on the Settings playlists page. */
    private fun signInThenActivateInSettings() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Playlists & Content")
        activate()
        app.expect("Device activated.")
        app.press("Favorites") // a category is picked when Settings is entered
    }

    /** Runs Settings' website check, which refreshes the device's status, and waits until [done]. */
    private fun checkWebsiteSetup(done: () -> Boolean) {
        app.openSettings("Sync & Backup")
        app.press("Sync setup")
        val until = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < until) app.settle(300)
    }

    @Test fun remoteWipeFoundBySettingsWebsiteCheckRemovesThePlaylists() {
        signInThenActivateInSettings()
        val deviceId = container.deviceActivationRepository.activationState.value.deviceId!!
        Stubs.middleware.requestRemoteWipe("Device lost")
        checkWebsiteSetup { container.xtreamRepository.sources.value.isEmpty() }
        assertTrue(container.xtreamRepository.sources.value.isEmpty())
        assertTrue(Stubs.middleware.lastBody("/api/devices/remote-wipe-complete")!!.contains(deviceId))
    }

    @Test fun setupDeletionFromTheWebsiteIsPolledAndRun() {
        val stub = Stubs.middleware
        signInThenActivateInSettings()
        stub.answer("managedProfile", """{"id":"profile-7","updateToken":"token-7","version":1,"profileName":"Living room"}""")
        stub.answer("/api/managed-setup/deletion-poll", """{"command":{"id":"del-1","profileId":"profile-7","mode":"keep_device_content","sourceIds":[]}}""")
        try {
            // The check links the TV to the website's setup; the deletion the website holds for it is run.
            checkWebsiteSetup { stub.lastBody("/api/managed-setup/deletion-complete") != null }
            assertTrue(stub.lastBody("/api/managed-setup/deletion-complete")!!.contains("\"commandId\":\"del-1\",\"status\":\"completed\""))
            assertNull(container.deviceActivationRepository.activationState.value.managedProfileId)
        } finally {
            stub.answer("managedProfile", null)
            stub.answer("/api/managed-setup/deletion-poll", "{}")
        }
    }
}
