/*
 * Format seen on live video; null means no value, HDR always set.
 */
package com.nordavex.nerdypopcorn.player

internal data class ObservedLiveVideoFormat(
    val width: Int?,
    val height: Int?,
    val bitrate: Int?,
    val isHdr: Boolean,
)
