/*
 * Pairs the last refresh time, in epoch seconds, with a total item count.
 */
package com.nordavex.nerdypopcorn.data

data class VodSyncCursorState(
    val refreshedAtEpochSeconds: Long,
    val totalItemCount: Int,
)
