/*
 * Hosts the whole Compose UI, built from the application's container and re-themed whenever the
 * saved settings emit. It also offers helpers that the UI calls through the activity reference: a
 * folder picker whose result becomes the recording destination, a picture-in-picture entry and an
 * in-place locale switch. The picker launcher is registered in a field initializer, so
 * registration happens during construction, before the activity starts, as
 * registerForActivityResult requires.
 */
package com.nordavex.nerdypopcorn

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.NerdyPopcornApp
import com.nordavex.nerdypopcorn.ui.theme.NerdyPopcornTheme
import java.util.Locale

/**
 * The launcher activity: its content is the whole app, [NerdyPopcornApp] inside the theme of the saved appearance.
 */
open class MainActivity : ComponentActivity() {
    /**
     * Every pick or cancel is routed to onRecordingDestinationPicked.
     */
    private val recordingDestinationPicker: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri -> onRecordingDestinationPicked(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appContainer = (application as NerdyPopcornApplication).appContainer
        setContent {
            // Starting from the cached settings lets the first frame use the saved appearance
            // instead of waiting for the flow. AppSettings.Default applies only when nothing is
            // cached.
            val settings = appContainer.settingsRepository.settings
                .collectAsState(initial = appContainer.settingsRepository.cachedSettings ?: AppSettings.Default).value
            NerdyPopcornTheme(appearance = settings.appearance) {
                // The activity itself is passed down so composables can call the helpers below.
                NerdyPopcornApp(appContainer = appContainer, activity = this)
            }
        }
    }

    /**
     * Opens the system folder picker for recordings; false when no picker is available.
     */
    fun chooseRecordingDestination(): Boolean =
        runCatching { recordingDestinationPicker.launch(null) }
            .onFailure { Log.w(TAG, "recording_destination_picker_unavailable", it) }
            .isSuccess

    /**
     * Keeps read and write access to the picked folder across restarts and makes it the
     * destination of new recordings. A cancelled pick (null) changes nothing.
     */
    fun onRecordingDestinationPicked(uri: Uri?) {
        if (uri == null) return
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // A failure is only logged: the folder is still selected, but the access may not last past
        // a restart.
        runCatching { contentResolver.takePersistableUriPermission(uri, flags) }
            .onFailure { Log.w(TAG, "recording_destination_permission_not_persisted", it) }
        val recordingRepository = (application as NerdyPopcornApplication).appContainer.recordingRepository
        // treeDisplayName gives an empty name when the folder's name cannot be read.
        recordingRepository.destinationStore.selectDocumentTree(uri, treeDisplayName(uri))
    }

    /**
     * Moves the player into picture-in-picture; false where the device has no PiP or refuses it.
     */
    fun enterNerdyPictureInPicture(): Boolean {
        // PictureInPictureParams exists only from API 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return false
        // enterPictureInPictureMode reports whether PiP was entered, and any exception it throws
        // also reads as false.
        return runCatching {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        }.getOrDefault(false)
    }

    /**
     * Shows the UI in [locale]: the default locale and this activity's configuration follow it.
     * Returns false when it is already the current one.
     */
    internal fun applyAppLocale(locale: Locale): Boolean {
        // Only the primary locale is compared. Asking for the locale that is already first returns
        // false and changes nothing.
        if (resources.configuration.locales[0] == locale) return false
        // The default locale is process-wide, so formatting everywhere follows the new language.
        Locale.setDefault(locale)
        // The copy is changed, not the live configuration object, and is then applied in one call.
        val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return true
    }

    /**
     * Resolves the picked tree's root document and reads its display name column. A query failure,
     * a null cursor or an empty cursor all give an empty string.
     */
    private fun treeDisplayName(uri: Uri): String =
        runCatching {
            val documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
            contentResolver.query(documentUri, arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        }.getOrNull().orEmpty()

    private companion object {
        const val TAG = "MainActivity"
    }
}
