/*
 * Holds a total score alongside collection-match, genre-overlap and same-category fields.
 */
package com.nordavex.nerdypopcorn.data

data class VodRelatedScore(
    val total: Int,
    val collectionMatch: Boolean,
    val genreOverlap: Int,
    val sameCategory: Boolean,
)
