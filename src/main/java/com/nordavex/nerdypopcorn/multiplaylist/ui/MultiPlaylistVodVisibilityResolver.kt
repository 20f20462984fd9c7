/*
 * Answers whether a qualified VOD category is hidden for its source. It reads each source's hidden
 * ids from AppSettings at most once per content type and keeps them in two maps for the resolver's
 * lifetime, so an existing instance does not see settings changed later.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.settings.AppSettings

class MultiPlaylistVodVisibilityResolver(
    private val appSettings: AppSettings,
) {
    private val hiddenMovieIdsBySource = mutableMapOf<String, Set<String>>()
    private val hiddenSeriesIdsBySource = mutableMapOf<String, Set<String>>()

    fun isCategoryVisible(
        categoryId: String?,
        contentType: VodContentType,
    ): Boolean {
        // A null id, or one that does not decode as a QualifiedCategoryKey, returns true, so
        // unqualified categories are never hidden here.
        val key =
            categoryId?.let { QualifiedCategoryKey.decodeOrNull(it) }
                ?: return true
        val hidden =
            when (contentType) {
                VodContentType.Movie ->
                    hiddenMovieIdsBySource.getOrPut(key.sourceId) {
                        appSettings.categoryVisibility.hiddenMovieIdsForSource(key.sourceId)
                    }
                VodContentType.Series ->
                    hiddenSeriesIdsBySource.getOrPut(key.sourceId) {
                        appSettings.categoryVisibility.hiddenSeriesIdsForSource(key.sourceId)
                    }
            }
        return key.categoryId !in hidden
    }

    fun isItemVisible(item: VodCatalogItem): Boolean =
        isCategoryVisible(item.categoryId, item.contentType)
}
