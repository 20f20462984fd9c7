/*
 * Combines genre, quality and decade filters, each defaulting to All.
 */
package com.nordavex.nerdypopcorn.domain

data class VodCatalogFilter(
    val genre: VodGenreFilter = VodGenreFilter.All,
    val quality: VodQualityFilter = VodQualityFilter.All,
    val decade: VodDecadeFilter = VodDecadeFilter.All
) {
    /**
     * True only when every filter is still All, as with the no-argument constructor.
     */
    val isDefault: Boolean
        get() = genre == VodGenreFilter.All &&
            quality == VodQualityFilter.All &&
            decade == VodDecadeFilter.All
}
