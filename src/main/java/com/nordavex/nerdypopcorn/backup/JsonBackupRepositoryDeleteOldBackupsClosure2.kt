/*
 * Removes older JSON backups from the backup directory, keeping the newest by modification time.
 */
package com.nordavex.nerdypopcorn.backup

import java.io.FileFilter

import kotlinx.coroutines.CoroutineScope

internal class JsonBackupRepositoryDeleteOldBackupsClosure2(
    private val repository: JsonBackupRepository,
    private val keepMostRecent: Int
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        val files = repository.backupDir()
            .listFiles(FileFilter { file -> file.isFile && file.extension.equals("json", ignoreCase = true) })
            .orEmpty()
            .sortedByDescending { it.lastModified() }
        // A negative keep count acts as 0 and deletes every backup. Failed deletions are left out
        // of the returned count.
        return files
            .drop(keepMostRecent.coerceAtLeast(0))
            .count { it.delete() }
    }
}
