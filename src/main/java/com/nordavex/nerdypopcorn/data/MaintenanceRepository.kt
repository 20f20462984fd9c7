/*
 * Storage maintenance operations: a usage summary, day-based cleanup, and cache and backup
 * deletion, each returning a Long.
 */
package com.nordavex.nerdypopcorn.data

interface MaintenanceRepository {
    suspend fun storageUsage(): StorageUsageSummary

    // Implementations override at least one of the two cleanUpStorage overloads.
    suspend fun cleanUpStorage(pastDaysToKeep: Int): Long = cleanUpStorage(pastDaysToKeep) { }
    suspend fun cleanUpStorage(pastDaysToKeep: Int, onProgress: (String) -> Unit): Long =
        cleanUpStorage(pastDaysToKeep)
    suspend fun clearLogosCache(): Long
    suspend fun clearEpgCache(): Long
    suspend fun deleteOldBackups(keepMostRecent: Int = 5): Long
}
