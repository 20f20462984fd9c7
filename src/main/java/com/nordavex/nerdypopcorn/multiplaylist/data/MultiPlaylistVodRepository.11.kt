package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.util.VodCatalogSortKey
import com.nordavex.nerdypopcorn.util.vodCatalogSortKey

class MultiPlaylistVodRepository : VodRepository, MultiPlaylistVodCatalogState {
    data class SourceCacheKey(
        val sourceId: String,
        val cacheKey: String,
    )

    data class HomeRowsCacheKey(
        val sourceId: String,
        val cacheKey: String,
        val sort: VodCatalogSort,
    ) {
        val sourceCacheKey: SourceCacheKey = SourceCacheKey(sourceId, cacheKey)
    }

    data class AggregatePageSessionKey(
        val categoryId: String,
        val sort: VodCatalogSort,
        val filter: VodCatalogFilter,
        val pageSize: Int,
        val sourceSignature: String,
    )

    data class SourceAggregatePage<T : VodCatalogItem>(
        val items: List<T>,
        val hasMore: Boolean,
        val total: Int?,
    )

    /**
     * Per-source cursor for an aggregate listing: holds one loaded page and the index of the next
     * unconsumed item, fetching later pages on demand.
     */
    class AggregateSourceState<T : VodCatalogItem>(
        val context: MultiPlaylistVodSourceContext,
    ) {
        private var items: List<T> = emptyList()
        private var nextItemIndex: Int = 0
        private var headSortKey: VodCatalogSortKey? = null
        private var loadedPage: Int = 0
        var hasMore: Boolean = true
            private set
        var total: Int? = null
            private set

        fun hasBufferedItem(): Boolean =
            nextItemIndex < items.size

        // Loads further pages until an item is buffered or the source reports no more pages.
        suspend fun ensureHead(
            sort: VodCatalogSort,
            loadPage: suspend (MultiPlaylistVodSourceContext, Int) -> SourceAggregatePage<T>?,
        ): T? {
            // An empty page that still reports hasMore makes the loop fetch the next page instead
            // of returning null.
            while (!hasBufferedItem() && hasMore) {
                val nextPage = loadedPage + 1
                val page = loadPage(context, nextPage)
                // Advanced even when the page is null or empty, so the loop never requests the
                // same page twice.
                loadedPage = nextPage
                // A null page ends this source: the buffer is cleared, hasMore stops the loop, and
                // total becomes 0 rather than staying unknown.
                if (page == null) {
                    items = emptyList()
                    nextItemIndex = 0
                    headSortKey = null
                    hasMore = false
                    total = 0
                } else {
                    items = page.items
                    nextItemIndex = 0
                    hasMore = page.hasMore
                    total = page.total
                }
            }
            return if (hasBufferedItem()) {
                items[nextItemIndex].also {
                    headSortKey = it.vodCatalogSortKey(sort)
                }
            } else {
                null
            }
        }

        fun currentHeadSortKey(
            sort: VodCatalogSort,
            item: T,
        ): VodCatalogSortKey =
            headSortKey ?: item.vodCatalogSortKey(sort)

        fun consume(sort: VodCatalogSort) {
            nextItemIndex += 1
            // Caches the key of the new head, or null once the buffered page is used up, until
            // ensureHead loads more.
            headSortKey = items.getOrNull(nextItemIndex)?.vodCatalogSortKey(sort)
        }

        /**
         * Returns to the initial state so the next ensureHead starts again from page 1.
         */
        fun reset() {
            items = emptyList()
            nextItemIndex = 0
            headSortKey = null
            loadedPage = 0
            hasMore = true
            total = null
        }
    }

    private companion object {
    }
}
