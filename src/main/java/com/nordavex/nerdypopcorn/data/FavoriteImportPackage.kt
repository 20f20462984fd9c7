/*
 * Carries an import payload: its code, optional creation time, expiry, declared count and channel
 * list.
 */
package com.nordavex.nerdypopcorn.data

data class FavoriteImportPackage(
    val code: String,
    val createdAt: String?,
    val expiresAt: String,
    val favoriteCount: Int,
    val favorites: List<FavoriteTransferChannel>,
)
