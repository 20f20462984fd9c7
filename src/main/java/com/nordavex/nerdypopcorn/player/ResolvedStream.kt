/*
 * Pairs a resolved stream type with a MIME type that may be null.
 */
package com.nordavex.nerdypopcorn.player

data class ResolvedStream(
    val type: ResolvedStreamType,
    val mimeType: String?,
)
