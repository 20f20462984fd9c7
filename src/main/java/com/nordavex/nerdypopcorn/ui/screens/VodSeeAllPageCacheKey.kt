/*
 * Combines a category id, a sort option and a filter; data-class equality and hashCode compare all
 * three.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogFilter

internal data class VodSeeAllPageCacheKey(
    val categoryId: String,
    val sort: VodSortOption,
    val filter: VodCatalogFilter
)
