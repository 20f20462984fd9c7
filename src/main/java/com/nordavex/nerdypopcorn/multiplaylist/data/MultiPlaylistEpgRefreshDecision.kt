/*
 * The EPG refresh policy's result: whether to delegate, and why.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

data class MultiPlaylistEpgRefreshDecision(
    val shouldDelegate: Boolean,
    val reason: String
)
