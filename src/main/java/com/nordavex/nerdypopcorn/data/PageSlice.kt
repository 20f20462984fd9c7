/*
 * Holds one page of items and whether further items follow.
 */
package com.nordavex.nerdypopcorn.data

internal data class PageSlice<T>(
    val items: List<T>,
    val hasMore: Boolean,
)
