/*
 * Holds two flags that choose whether poster badges show quality and rating.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class VodPosterBadgePolicy(
    val showQuality: Boolean,
    val showRating: Boolean
)
