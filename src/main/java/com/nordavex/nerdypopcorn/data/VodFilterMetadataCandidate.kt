/*
 * The id, content type, title, year and category of one item that may receive filter metadata.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodFilterMetadataCandidate(
    val contentType: VodContentType,
    val itemId: Int,
    val title: String,
    val releaseYear: String?,
    val categoryId: String?
)
