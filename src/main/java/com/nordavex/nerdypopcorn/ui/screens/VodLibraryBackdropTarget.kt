/*
 * Holds an optional backdrop URL and an optional poster URL together.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodLibraryBackdropTarget(
    val backdropUrl: String?,
    val posterUrl: String?,
)
