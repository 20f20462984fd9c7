/*
 * Runs a full backup round trip through SettingsViewModel. It first sets a favourite and a retry
 * count, exports to a content URI whose stream Robolectric maps onto a cache file, then undoes
 * both changes. Finally it imports that file and restores it. Export and import each go through a
 * pending state in uiState: prepare, then complete, and for import, read, then restore. The test
 * waits on that state between calls.
 */
package com.nordavex.nerdypopcorn.backup

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.awaitMain
import com.nordavex.nerdypopcorn.data.connectStub
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.data.settingsViewModel
import com.nordavex.nerdypopcorn.testing.Stubs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A full backup exported to a file and imported again restores settings and favourites. */
@RunWith(RobolectricTestRunner::class)
class BackupJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    @Test
    fun exportThenImportRestoresSettingsAndFavourites() {
        val c = appContainer()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // connectStub waits until live TV, movies and series are all loaded, so the channel list
        // below is complete.
        val source = c.connectStub()
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }
        // first throws if the stub catalogue has no "Goal TV", failing the test early.
        val goal = channels.first { it.name == "Goal TV" }
        // This toggle marks the channel as a favourite. The later toggle on the same channel
        // removes it again.
        onIo { c.channelLibraryRepository.toggleFavorite(source.id, goal) }
        val vm = c.settingsViewModel()
        vm.setRetryCount(7)
        // The setting change reaches uiState asynchronously, so the main looper is turned until it
        // shows.
        awaitMain { vm.uiState.value.settings.playback.retryCount == 7 }

        vm.prepareBackupExport(BackupFileKind.FullBackup)
        // completeBackupExport takes this pending export, so it must exist before the export is
        // completed.
        awaitMain { vm.uiState.value.pendingBackupExport != null }
        // The document the user picks: the system picker hands the app a content URI.
        val file = File(context.cacheDir, "backup.json")
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/backup.json")
        // Any output stream opened for this URI through the content resolver writes into the cache
        // file.
        shadowOf(context.contentResolver).registerOutputStream(uri, FileOutputStream(file))
        onIo { vm.completeBackupExport(context, vm.uiState.value.pendingBackupExport, uri) }
        // The message is passed as the failure text, so a failed save reports what the view model
        // said.
        assertTrue(vm.uiState.value.message, vm.uiState.value.message.orEmpty().startsWith("Backup saved to"))
        // The favourite's channel name in the JSON shows that favourites were exported, not only
        // settings.
        assertTrue(file.readText().contains("Goal TV"))

        // Change both, then restore from the file.
        vm.setRetryCount(2)
        onIo { c.channelLibraryRepository.toggleFavorite(source.id, goal) }
        awaitMain { vm.uiState.value.settings.playback.retryCount == 2 }
        // Both values must differ from the backup before restoring. Otherwise the restore would
        // prove nothing.
        assertEquals(emptyList<String>(), onIo { c.channelLibraryRepository.favoriteChannelsForSource(source.id) }.map { it.name })

        // The same URI now reads back the file that the export wrote.
        shadowOf(context.contentResolver).registerInputStream(uri, FileInputStream(file))
        // The kind is passed by its enum name. The import only stages a pendingRestore and writes
        // nothing yet.
        onIo { vm.importDocument(context, BackupFileKind.FullBackup.name, uri) }
        awaitMain { vm.uiState.value.pendingRestore != null }
        vm.restorePendingBackup(RestoreMode.FullRestore)
        // Restore has finished only when the pending restore is cleared and saving has stopped;
        // either alone can hold mid-restore.
        awaitMain { vm.uiState.value.pendingRestore == null && !vm.uiState.value.isSaving }

        assertEquals("Full restore complete", vm.uiState.value.message)
        // The value is read from the settings repository, not uiState, so it proves the restore
        // was saved.
        assertEquals(7, onIo { c.settingsRepository.settings.first() }.playback.retryCount)
        assertEquals(listOf("Goal TV"), onIo { c.channelLibraryRepository.favoriteChannelsForSource(source.id) }.map { it.name })
    }
}
