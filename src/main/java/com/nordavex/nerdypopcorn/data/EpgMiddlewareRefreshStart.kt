/*
 * Reply to starting an Xtream refresh: the source key and the status text.
 */
package com.nordavex.nerdypopcorn.data

data class EpgMiddlewareRefreshStart(
    val sourceKey: String,
    val status: String,
)
