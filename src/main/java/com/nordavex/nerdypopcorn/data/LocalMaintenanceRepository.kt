/*
 * Runs the app's local storage maintenance: trimming guide data, clearing the guide download, logo
 * and backup stores, and measuring how much disk the app uses. Work that changes storage goes
 * through runMaintenance, so a given AppWorkCoordinator can gate it under a named label, and
 * without one it runs at once. A full cleanup reports progress through a callback, trims the guide
 * database, then runs the injected library cleanup and adds both reclaimed byte counts.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import com.nordavex.nerdypopcorn.backup.BackupRepository
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class LocalMaintenanceRepository(
    context: Context,
    internal val epgCacheStore: EpgCacheStore,
    internal val logoCacheRepository: LogoCacheRepository,
    internal val backupRepository: BackupRepository,
    private val workCoordinator: AppWorkCoordinator? = null,
    private val storageUsageDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val cleanUnusedVodData: suspend () -> Long = { 0L }
) : MaintenanceRepository {
    private val appContext = context.applicationContext

    // Delegates to the progress overload with a callback that ignores every message.
    override suspend fun cleanUpStorage(pastDaysToKeep: Int): Long =
        cleanUpStorage(pastDaysToKeep) { }

    override suspend fun clearEpgCache(): Long = runMaintenance("clear_epg_cache") {
        coroutineScope(LocalMaintenanceRepositoryClearEpgCacheClosure2x1(this@LocalMaintenanceRepository)).toLong()
    }

    override suspend fun clearLogosCache() = runMaintenance("clear_logos_cache") {
        logoCacheRepository.clearCache()
    }

    override suspend fun deleteOldBackups(keepMostRecent: Int) = runMaintenance("delete_old_backups") {
        backupRepository.deleteOldBackups(keepMostRecent).toLong()
    }

    override suspend fun storageUsage(): StorageUsageSummary =
        runStorageUsageScan(storageUsageDispatcher) {
            coroutineScope(LocalMaintenanceRepositoryStorageUsageClosure2x1x1(this@LocalMaintenanceRepository))
        }

    override suspend fun cleanUpStorage(pastDaysToKeep: Int, onProgress: (String) -> Unit): Long {
        // Posted before runMaintenance because the coordinator may make the call wait for access.
        onProgress("Waiting for maintenance access")
        return runMaintenance("clean_up_storage") {
            val now = System.currentTimeMillis()
            // Negative day counts become zero, so retention starts now; with 7 days the start is
            // now minus 604,800,000 ms, and the Long factors keep the product from overflowing
            // Int.
            val days = pastDaysToKeep.coerceAtLeast(0)
            // Guide data is kept from the retention start up to three days ahead.
            val retentionStart = now - days * 24L * 60L * 60L * 1000L
            val keepFuture = now + 3L * 24L * 60L * 60L * 1000L
            // Reclaimed bytes are the database size before minus after, clamped to zero if the
            // file grew.
            val guideReclaimed = epgCacheStore.maintainCache(retentionStart, keepFuture) { message ->
                onProgress("Guide cleanup • $message")
            }.let { stats ->
                (stats.databaseBytesBefore - stats.databaseBytesAfter).coerceAtLeast(0)
            }
            onProgress("Guide cleanup finished — $guideReclaimed bytes reclaimed. Cleaning and compacting library data")
            // The default lambda reports 0, so unless one is injected only guide savings are
            // counted.
            val libraryReclaimed = cleanUnusedVodData()
            guideReclaimed + libraryReclaimed
        }
    }

    // Returns the size measured before deletion, then recreates the directory empty.
    internal suspend fun clearEpgDownloadCache(): Long = withContext(Dispatchers.IO) {
        val directory = File(appContext.filesDir, EPG_DOWNLOAD_CACHE_DIR_NAME)
        val before = sizeBytes(directory)
        if (directory.exists()) {
            directory.deleteRecursively()
        }
        directory.mkdirs()
        before
    }

    internal suspend fun epgDownloadCacheSizeBytes(): Long = withContext(Dispatchers.IO) {
        sizeBytes(File(appContext.filesDir, EPG_DOWNLOAD_CACHE_DIR_NAME))
    }

    // Paths that are identical are counted once; a null database parent is dropped.
    internal suspend fun appDataSizeBytes(): Long = withContext(Dispatchers.IO) {
        listOf(
            appContext.filesDir,
            appContext.cacheDir,
            appContext.noBackupFilesDir,
            appContext.getDatabasePath("nerdy_popcorn_epg.db")?.parentFile
        )
            .mapNotNull { it }
            .distinctBy { it.absolutePath }
            .sumOf(::sizeBytes)
    }

    // The venue label is only used by the coordinator; the block's result is returned either way.
    internal suspend fun <T> runMaintenance(venue: String, block: suspend () -> T): T {
        val coordinator = workCoordinator ?: return block()
        return coordinator.runMaintenanceIfAllowed(venue, block = block)
    }

    // A missing path counts as 0, a file as its length, and a directory as the sum of every
    // regular file beneath it.
    private fun sizeBytes(file: File): Long {
        if (!file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.walkTopDown()
            .filter { it.isFile }
            .sumOf { it.length() }
    }

    private companion object {
        const val EPG_DOWNLOAD_CACHE_DIR_NAME = "epg_downloads"
    }
}
