/*
 * Makes a backup from Settings, changes the startup screen, then restores the backup's settings
 * through the document picker. The backup's file name is read from the on-screen message and the
 * file is found under the app's data directory. The picker's result is fed back by hand with that
 * file's URI. The startup screen is read from the settings repository's cache, so the assertions
 * see what the app stored.
 */
package com.nordavex.nerdypopcorn.ui.screens.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.settings.StartupScreen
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

/** A backup made in the app backup folder brings changed settings back when restored from its file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class BackupRestoreJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    /**
     * Assigned at the start of the test; close runs after every test.
     */
    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    /**
     * Null if the cached settings, or their general section, are absent.
     */
    private fun startupScreen() = ApplicationProvider.getApplicationContext<NerdyPopcornApplication>()
        .appContainer.settingsRepository.cachedSettings?.general?.startupScreen

    @Test fun backupRestoresChangedSettings() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.openSettings("Sync & Backup")
        app.press("Create backup")
        app.expect("Backup saved to app storage: ")
        // The file name is the part of the message after ": ".
        val name = app.texts().first { it.startsWith("Backup saved to app storage: ") }.substringAfter(": ")
        // Walks the whole app data directory, because the backup folder sits below it; first
        // throws if no file has that name.
        val file = app.activity.filesDir.parentFile!!.walk().first { it.name == name }

        app.press("Favorites") // a category is picked when Settings is entered
        app.openSettings("System")
        app.press("Startup screen")
        app.pressTop("Favorites")
        // The change is stored before the restore.
        assertEquals(StartupScreen.Favorites, startupScreen())

        app.press("Favorites")
        app.openSettings("Sync & Backup")
        app.press("Import or restore")
        app.pressTop("Restore backup JSON")
        // The restore must have started a document picker for a result.
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Returns the backup file's URI as the picker's result data.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.expect("Restore Full backup")
        // Restores only the settings part of the full backup.
        app.pressTop("Settings only")
        app.settle(2000)
        // The value the backup held replaces Favorites.
        assertEquals(StartupScreen.PlaylistSelection, startupScreen())
    }
}
