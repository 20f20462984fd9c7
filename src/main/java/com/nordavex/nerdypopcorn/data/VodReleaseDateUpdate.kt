/*
 * Pairs a content type and id with a release year that may be null and a check time in epoch
 * milliseconds.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodReleaseDateUpdate(
    val contentType: VodContentType,
    val itemId: Int,
    val releaseYear: String?,
    val checkedAtEpochMillis: Long,
)
