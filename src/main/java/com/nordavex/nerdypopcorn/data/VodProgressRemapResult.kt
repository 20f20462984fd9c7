/*
 * Splits playback progress entries into those remapped now and those deferred.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress

internal data class VodProgressRemapResult(
    val remapped: List<VodPlaybackProgress>,
    val deferred: List<VodPlaybackProgress>,
)
