/*
 * Holds the per-item features that vodRelatedScore compares between two catalog items.
 */
package com.nordavex.nerdypopcorn.data

internal data class VodRelatedMatchProfile(
    val collection: String?,
    val genres: Set<String>,
    val categoryId: String?,
    val titleTokens: Set<String>,
    val releaseYear: Int?
)
