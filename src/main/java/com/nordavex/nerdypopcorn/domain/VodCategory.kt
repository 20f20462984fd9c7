/*
 * Holds one VOD category's id, display name, sort position and content type.
 */
package com.nordavex.nerdypopcorn.domain

data class VodCategory(
    val id: String,
    val name: String,
    val sortOrder: Int,
    val contentType: VodContentType,
)
