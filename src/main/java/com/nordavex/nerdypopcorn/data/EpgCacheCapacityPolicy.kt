/*
 * Sets a 500 MiB guide cache limit with a 480 MiB high-water mark, and builds the paths of a
 * database file's -wal, -shm and -journal companions.
 */
package com.nordavex.nerdypopcorn.data

import java.io.File

internal const val EPG_CACHE_MAX_BYTES = 500L * 1024L * 1024L
internal const val EPG_CACHE_HIGH_WATER_BYTES = 480L * 1024L * 1024L

internal fun databaseRelatedFiles(databaseFile: File): List<File> = listOf(
    databaseFile,
    File("${databaseFile.path}-wal"),
    File("${databaseFile.path}-shm"),
    File("${databaseFile.path}-journal")
)
