package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.backup.BackupParseResult
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

class ManagedSetupSyncCoordinator(
    private val backupRepository: BackupRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val favoritesRepository: FavoritesRepository,
    private val vodProgressRepository: VodProgressRepository,
    private val sourceDataCleanupRepository: SourceDataCleanupRepository? = null
) {
    /**
     * Returns null when no cleanup repository is set or its cleanup threw; failures are logged,
     * never rethrown.
     */
    private suspend fun cleanRemovedSourceData(
        sourceKey: String,
        credentials: XtreamCredentials
    ): SourceDataCleanupResult? {
        val cleanupOutcome = runCatching {
            sourceDataCleanupRepository?.clearSourceData(sourceKey, credentials)
        }
        cleanupOutcome.exceptionOrNull()?.let {
            Log.w("ManagedSetupSync", "Unable to fully clean a removed managed source $sourceKey.", it)
        }
        val cleanupResult = cleanupOutcome.getOrNull()
        // With a dedicated repository its result is final, so the per-store fallback below runs
        // only when none was injected.
        if (sourceDataCleanupRepository != null) {
            return cleanupResult
        }
        // Without a dedicated cleanup repository, clear each store on its own and ignore failures.
        runCatching { channelLibraryRepository.clearForSource(sourceKey) }
        runCatching { favoritesRepository.clearForSource(sourceKey) }
        runCatching { vodProgressRepository.clearForSource(sourceKey) }
        return cleanupResult
    }

    private fun parseSetupBackup(setupPackage: SetupTransferPackage): ParsedBackup? {
        // A null or blank backup means the package carries no backup, giving null rather than an
        // error.
        val backupJson = setupPackage.backupJson?.takeUnless { it.isBlank() } ?: return null
        // An invalid backup throws instead of returning null, so callers can tell "absent" from
        // "corrupt".
        return when (val result = backupRepository.parseBackup(backupJson, null)) {
            is BackupParseResult.Valid -> result.backup
            is BackupParseResult.Invalid -> throw IllegalStateException(result.message.toString())
        }
    }
}
