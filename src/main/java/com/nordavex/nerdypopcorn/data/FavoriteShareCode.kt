/*
 * Describes a share code, when it expires and how many favorites it holds.
 */
package com.nordavex.nerdypopcorn.data

data class FavoriteShareCode(
    val code: String,
    val expiresAt: String,
    val favoriteCount: Int,
)
