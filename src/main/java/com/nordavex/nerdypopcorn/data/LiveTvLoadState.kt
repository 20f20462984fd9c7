/*
 * Carries a refresh flag and optional error text; the defaults mean idle with no error.
 */
package com.nordavex.nerdypopcorn.data

data class LiveTvLoadState(
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
)
