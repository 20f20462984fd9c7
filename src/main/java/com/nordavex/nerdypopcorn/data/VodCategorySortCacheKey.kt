/*
 * Pairs a category id with a sort order; data-class equality and hashing let it serve as a map
 * key.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogSort

internal data class VodCategorySortCacheKey(
    val categoryId: String,
    val sort: VodCatalogSort,
)
