/*
 * Carries a source id with a playlist string and its content as one value.
 */
package com.nordavex.nerdypopcorn.data

data class PlaylistCatalogStage(
    val sourceId: String,
    val playlist: String,
    val content: String,
)
