/*
 * Declares the fields shared by every catalog entry type, so code can read them without knowing
 * which entry it holds. Being sealed, its implementations are fixed at compile time, and a when
 * over it can be exhaustive. Most fields are nullable text, including rating and releaseYear.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * Common view of movie and series entries in the catalog; stableKey identifies an item within its
 * source.
 */
sealed interface VodCatalogItem {
    /**
     * Nullable epoch seconds; the Long type allows an absent value.
     */
    val addedAtEpochSeconds: Long?
    val backdropUrl: String?
    val cast: String?
    val categoryId: String?
    val contentType: VodContentType
    val description: String?
    val director: String?
    val duration: String?
    val genre: String?
    val metadataStatus: VodMetadataStatus
    val posterUrl: String?
    val rating: String?
    val releaseYear: String?
    val sourceId: String?
    val stableKey: String
    val title: String
    val trailerUrl: String?
    val updatedAtEpochSeconds: Long?
}
