/*
 * Holds the display fields of one focused VOD item as an immutable value, with no behaviour beyond
 * what a data class generates.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus

/**
 * Only stableKey, contentType, title and metadataStatus are non-null, so readers must handle every
 * other field being absent; equality compares all fields.
 */
data class FocusedVodMetadata(
    val stableKey: String,
    val favoriteKey: String?,
    val contentType: VodContentType,
    val eyebrow: String?,
    val title: String,
    val subtitle: String?,
    val categoryId: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val rating: String?,
    val description: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val releaseYear: String?,
    val duration: String?,
    val containerExtension: String?,
    val qualityLabel: String?,
    val trailerUrl: String?,
    val metadataStatus: VodMetadataStatus,
    val seasonCountLabel: String?,
    val progressLabel: String?,
    val progressFraction: Float?,
)
