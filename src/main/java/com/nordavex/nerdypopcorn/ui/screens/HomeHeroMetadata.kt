package com.nordavex.nerdypopcorn.ui.screens

/**
 * Every field is nullable, so any piece of metadata may be absent.
 */
private data class HomeHeroMetadata(
    val releaseYear: String?,
    val genre: String?,
    val duration: String?,
    val rating: String?,
    val description: String?
)
