/*
 * Holds one guide entry: title, optional description, epoch-millisecond start and end, optional
 * archive label.
 */
package com.nordavex.nerdypopcorn.xtream

data class XtreamEpgListing(
    val title: String,
    val description: String?,
    val startEpochMillis: Long,
    val endEpochMillis: Long,
    val archiveStartLabel: String?
)
