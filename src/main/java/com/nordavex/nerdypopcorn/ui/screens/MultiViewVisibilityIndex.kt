/*
 * Decides whether live categories and channels are shown, by checking category ids against
 * per-source hidden sets, with a fallback source for unqualified ids.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey

class MultiViewVisibilityIndex(
    private val fallbackSourceId: String?,
    private val hiddenLiveIdsBySource: Map<String?, Set<String>>,
) {
    fun categoryVisible(category: LiveCategory): Boolean {
        val key = QualifiedCategoryKey.decodeOrNull(category.id)
        val sourceId = key?.sourceId ?: fallbackSourceId
        val categoryId = key?.categoryId ?: category.id
        return categoryId !in hiddenLiveIdsBySource[sourceId].orEmpty()
    }

    /**
     * A source missing from the map yields an empty set, so everything in it is visible.
     */
    fun channelVisible(channelId: String, categoryKey: String?): Boolean {
        val key = QualifiedCategoryKey.decodeOrNull(categoryKey.orEmpty())
        val sourceId = key?.sourceId ?: QualifiedChannelKey.decodeOrNull(channelId)?.sourceId ?: fallbackSourceId
        // A null category key returns true at once; for example, key "5" with fallback "a" and
        // hidden {"a": {"5"}} gives false.
        val id = key?.categoryId ?: categoryKey ?: return true
        return id !in hiddenLiveIdsBySource[sourceId].orEmpty()
    }
}
