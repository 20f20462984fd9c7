/*
 * Immutable value that pairs a source id and display name with enabled and primary flags and its
 * Xtream credentials.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

data class SetupTransferSource(
    val id: String,
    val displayName: String,
    val enabled: Boolean,
    val primary: Boolean,
    val credentials: XtreamCredentials
)
