/*
 * Runs the data layer and the settings view model against the started stubs to check several
 * things: the logo disk cache size, channel-name cleanup, storage usage, the clear-cache
 * maintenance actions, diagnostics log export and the progress callback of a storage cleanup run.
 * Each test builds its own container, connects a source and reads its cached channels before
 * acting. The helpers loadLogo and confirm fetch a logo and run one confirmed maintenance action.
 * Stubs.install runs once per class, before any container is created.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.screens.MaintenanceAction
import com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner
import android.os.Looper
import java.io.File
import java.time.Duration
import java.io.FileOutputStream
import kotlinx.coroutines.flow.first
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The logo cache and channel-name cleanup, and storage use, clear caches and log export, from the settings. */
@RunWith(RobolectricTestRunner::class)
class LogosAndMaintenanceJobTest {
    companion object {
        @JvmStatic @BeforeClass
        fun stubs() = Stubs.install()
    }

    /**
     * The cache-size assertions expect exactly this many bytes once one logo has been loaded.
     */
    private val logoBytes = File("stubs/media/logo.png").length()

    /** Loads a channel logo as the screens do (from the network into the disk cache, not from memory). */
    private fun loadLogo(url: String) = onIo {
        // With the memory cache empty, the load cannot be served from memory, so it goes through
        // the disk cache the tests measure.
        SafeImageLoader.clearMemoryCache()
        SafeImageLoader.load(url, 64, 64)
    }

    /**
     * Returns the message shown once the requested maintenance action has finished saving.
     */
    private fun SettingsViewModel.confirm(action: MaintenanceAction): String {
        // Maintenance waits until the app has settled after its start; the user comes to it later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        // The action is requested first and confirmed second, in that order, as the settings
        // dialog does.
        requestMaintenanceConfirmation(action)
        confirmMaintenanceAction()
        // Both conditions are needed, so the message is read only after saving has ended and a
        // message exists; that is why the !! below holds.
        awaitMain { !uiState.value.isSaving && uiState.value.message != null }
        return uiState.value.message!!
    }

    @Test
    fun logosAreCachedAndChannelNamesCleanedForDisplay() {
        val c = appContainer()
        val source = c.connectStub()
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }
        // Only the first channel's logo is loaded, so the cache should hold one logo file's bytes.
        loadLogo(channels.first().logoUrl!!)
        val vm = c.settingsViewModel()
        vm.refreshLogoCacheSize()
        // The size is filled in later; null means it has not been measured yet.
        awaitMain { vm.uiState.value.logoCacheSizeBytes != null }
        assertEquals(logoBytes, vm.uiState.value.logoCacheSizeBytes)

        // The current settings are transformed with copy, turning cleanup on with the suffix rules
        // HD and TV.
        vm.applySchemaSetting("saved") {
            it.copy(channelNameCleanup = ChannelNameCleanupSettings(enabled = true, suffixRemovalRules = listOf("HD", "TV")))
        }
        awaitMain { vm.uiState.value.settings.channelNameCleanup.enabled }
        // The rules are read back from the settings repository rather than the UI state, which
        // shows that they were stored.
        val cleanup = onIo { c.settingsRepository.settings.first() }.channelNameCleanup
        // "Sport Arena HD" loses HD and "Goal TV" loses TV, while "Cartoon Time" matches no suffix
        // and stays as it is.
        assertEquals(
            listOf("Sport Arena", "Goal", "Cartoon Time"),
            listOf("Sport Arena HD", "Goal TV", "Cartoon Time").map { ChannelNameCleaner.displayName(it, cleanup) },
        )
    }

    /** Whole words only, repeated until nothing matches, and never down to an empty name. */
    @Test
    fun channelNameCleanupRules() {
        val rules = ChannelNameCleanupSettings(enabled = true, prefixRemovalRules = listOf("US", "|UK|"), suffixRemovalRules = listOf("HD", "FHD"))
        // The prefix US goes together with its ": " separator, and the suffix HD goes too.
        assertEquals("ESPN", ChannelNameCleaner.displayName("US: ESPN HD", rules))
        // USA is not the whole word US, so nothing is removed.
        assertEquals("USA Network", ChannelNameCleaner.displayName("USA Network", rules))
        // |UK| is removed, then US with " - " on the next pass, then FHD, then HD.
        assertEquals("BBC One", ChannelNameCleaner.displayName("|UK| US - BBC One FHD HD", rules))
        // Removing both words would leave an empty name, so the name stays unchanged.
        assertEquals("US HD", ChannelNameCleaner.displayName("US HD", rules))
        // With cleanup disabled, the raw name comes back.
        assertEquals("US: ESPN HD", ChannelNameCleaner.displayName("US: ESPN HD", rules.copy(enabled = false)))
    }

    @Test
    fun maintenanceShowsStorageClearsCachesAndExportsLogs() {
        val c = appContainer()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val source = c.connectStub()
        // The EPG refresh gives the EPG cache bytes and a programme count to clear.
        onIo { c.epgRepository.refreshForSource(source.id, "test") }
        val channels = onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }
        loadLogo(channels.first().logoUrl!!)
        val vm = c.settingsViewModel()

        vm.refreshStorageUsage()
        awaitMain { vm.uiState.value.storageUsage.appDataBytes > 0 }
        val usage = vm.uiState.value.storageUsage
        assertTrue(usage.epgCacheBytes > 0)
        assertEquals(logoBytes, usage.logoCacheBytes)

        // The count in the message must match the number of programmes the refresh above loaded.
        val programmes = c.epgRepository.refreshState.value.programCount
        assertEquals("EPG cache cleared ($programmes programmes removed)", vm.confirm(MaintenanceAction.ClearEpgCache))
        assertTrue(onIo { c.epgRepository.searchPrograms(source.id, "Headlines", 10) }.isEmpty())
        // Only the prefix is checked, because a size follows the parenthesis.
        assertTrue(vm.confirm(MaintenanceAction.ClearLogosCache).startsWith("Logo cache cleared ("))
        awaitMain { vm.uiState.value.logoCacheSizeBytes == 0L }

        vm.refreshDiagnosticsSnapshot()
        awaitMain { vm.uiState.value.diagnosticsSnapshot.appVersionName.isNotEmpty() }
        // The export is prepared first; completeLogExport takes that pending export.
        vm.prepareLogExport()
        awaitMain { vm.uiState.value.pendingLogExport != null }
        val file = File(context.cacheDir, "diagnostics.txt")
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/diagnostics.txt")
        // Writes to this content URI go to a real file, so the test can read the exported text.
        shadowOf(context.contentResolver).registerOutputStream(uri, FileOutputStream(file))
        onIo { vm.completeLogExport(context, vm.uiState.value.pendingLogExport, uri) }
        // The message is passed as the failure text, so a failed export shows what was reported.
        assertTrue(vm.uiState.value.message, vm.uiState.value.message.orEmpty().startsWith("Logs saved to"))
        assertTrue(file.readText().startsWith("Nerdy Popcorn diagnostics"))
    }

    /** A storage cleanup run with a progress callback tells it what it is doing. */
    @Test
    fun storageCleanupReportsItsProgressToTheCallback() {
        val c = appContainer()
        val progress = mutableListOf<String>()
        // Maintenance waits until the app has settled after its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        onIo {
            // This hands over the current continuation, so runStorageCleanup can be called with it
            // as its last argument.
            suspendCoroutineUninterceptedOrReturn<Any?> {
                MaintenanceRepositoryKt2.runStorageCleanup(c.maintenanceRepository, 7, { message: Any? -> progress.add(message as String) }, it)
            }
        }
        // Only the first progress message is checked: waiting for maintenance access is reported
        // first.
        assertEquals("Waiting for maintenance access", progress.firstOrNull())
    }
}
