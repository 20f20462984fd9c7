/*
 * Filter metadata found for one item: genre and raw genre, year, source, and whether it was
 * queued; queueStatus is null unless set.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodFilterMetadataUpdate(
    val contentType: VodContentType,
    val itemId: Int,
    val genre: String?,
    val rawGenre: String?,
    val releaseYear: String?,
    val metadataSource: String?,
    val queued: Boolean,
    val queueStatus: String? = null
)
