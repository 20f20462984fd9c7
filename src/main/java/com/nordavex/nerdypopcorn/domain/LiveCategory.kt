/*
 * Immutable live category value holding an id, a display name and an integer sort position.
 */
package com.nordavex.nerdypopcorn.domain

data class LiveCategory(
    val id: String,
    val name: String,
    val sortOrder: Int,
)
