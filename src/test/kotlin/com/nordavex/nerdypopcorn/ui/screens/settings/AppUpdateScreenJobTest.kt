/*
 * Starts the app without signing in and follows the update offered by the stub middleware: the
 * offer, the download and the installer launch. The download request body is read back from the
 * middleware stub. The installer is found among the activities Robolectric recorded as started.
 */
package com.nordavex.nerdypopcorn.ui.screens.settings

import android.content.Intent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first screen offers the middleware's newer build; Download fetches and checks it, Install opens the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class AppUpdateScreenJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * Assigned at the start of the test; close runs after every test.
     */
    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun updateOfferedDownloadedAndInstalled() {
        app = AppHarness.launch(MainActivity::class.java)
        // The offer is on the first screen, before any sign-in.
        app.expect("Update 1.326 available")
        app.press("Download")
        app.expect("Install")
        // The download request must have sent the offered version code as its body.
        assertEquals("versionCode=326", Stubs.middleware.lastBody("/app/update/download"))
        app.press("Install")
        // Checks the application's started activities first, then the activity's own.
        val installer = shadowOf(app.activity.application).nextStartedActivity ?: shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        // The view intent carries the APK MIME type, so a package installer handles it.
        assertEquals("application/vnd.android.package-archive", installer.type)
    }
}
