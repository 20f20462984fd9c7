/*
 * Bundles one source's catalog rows for one content type: the category list, item lists keyed by
 * string, optional per-key counts, an error message and flags for partial or already-persisted
 * catalogs.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodHomeRows<T : VodCatalogItem>(
    val sourceId: String,
    val contentType: VodContentType,
    val categories: List<VodCategory>,
    val itemsByCategory: Map<String, List<T>>,
    val itemCountsByCategory: Map<String, Int> = emptyMap(),
    val errorMessage: String? = null,
    val isPartialCatalog: Boolean = false,
    val fullItemsByCategory: Map<String, List<T>>? = null,
    val catalogAlreadyPersisted: Boolean = false,
) {
    /**
     * Recomputed on every access by passing both maps to categoryAwareItemCount; nothing is
     * cached.
     */
    val itemCount: Int
        get() = itemsByCategory.categoryAwareItemCount(itemCountsByCategory)
}
