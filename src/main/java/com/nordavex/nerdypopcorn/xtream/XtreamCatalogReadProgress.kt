/*
 * Snapshot of catalogue read progress: rows scanned, a finished flag, and optional byte counts.
 */
package com.nordavex.nerdypopcorn.xtream

data class XtreamCatalogReadProgress(
    val scannedItems: Int,
    val scanCompleted: Boolean,
    val downloadedBytes: Long? = null,
    val totalBytes: Long? = null,
)
