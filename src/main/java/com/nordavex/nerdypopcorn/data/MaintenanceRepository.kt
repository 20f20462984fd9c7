package com.nordavex.nerdypopcorn.data

interface MaintenanceRepository {
    suspend fun storageUsage(): StorageUsage

    // Implementations override at least one of the two cleanUpStorage overloads.
    suspend fun cleanUpStorage(keepDays: Int): CleanupResult = cleanUpStorage(keepDays) { }
    suspend fun cleanUpStorage(keepDays: Int, onProgress: (CleanupProgress) -> Unit): CleanupResult =
        cleanUpStorage(keepDays)
    suspend fun clearLogosCache(): CleanupResult
    suspend fun clearEpgCache(): CleanupResult
    suspend fun deleteOldBackups(keepDays: Int): CleanupResult
}
