/*
 * Sorts categories by sortOrder, breaking ties by name, into a new list; the input is untouched.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.LiveCategory

internal suspend fun sortApiCategories(apiCategories: List<LiveCategory>): List<LiveCategory> =
    apiCategories.sortedWith(compareBy<LiveCategory> { it.sortOrder }.thenBy { it.name })
