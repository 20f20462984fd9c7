/*
 * Identifies a catalog item by content type and id, with a title, and a release year and category
 * id that may be null.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodReleaseDateCandidate(
    val contentType: VodContentType,
    val itemId: Int,
    val title: String,
    val releaseYear: String?,
    val categoryId: String?,
)
