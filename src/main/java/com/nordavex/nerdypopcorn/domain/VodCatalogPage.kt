/*
 * Carries one page of catalog items for a source, content type and optional category, together
 * with paging and list-kind flags.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * loadedPageCount defaults to page clamped to at least 1, so page 0 gives 1 and page 3 gives 3.
 */
data class VodCatalogPage<T : VodCatalogItem>(
    val sourceId: String,
    val contentType: VodContentType,
    val categoryId: String?,
    val categoryName: String?,
    val page: Int,
    val pageSize: Int,
    val hasMore: Boolean,
    val items: List<T>,
    val totalAvailableCount: Int? = null,
    val sourceListName: String = "unknown",
    val isPreviewList: Boolean = false,
    val isFullCategoryList: Boolean = false,
    val isPagedResult: Boolean = true,
    val loadedPageCount: Int = page.coerceAtLeast(1)
)
