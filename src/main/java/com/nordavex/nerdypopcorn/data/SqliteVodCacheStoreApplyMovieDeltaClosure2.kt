/*
 * Applies a movie catalog delta in one call by passing lists of added, updated and removed movies
 * to store.applyCatalogDelta with VodContentType.Movie. Accessor lambdas read the stream id,
 * category id, category name and provider order from each item's summary, and bindMovieRow binds a
 * row through store.bindMovieItem.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteStatement
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreApplyMovieDeltaClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val categories: List<VodCategory>,
    private val added: List<MovieVodDeltaItem>,
    private val updated: List<MovieVodDeltaItem>,
    private val removedIds: List<Int>,
) : suspend (CoroutineScope) -> VodCatalogDeltaApplyResult {
    override suspend fun invoke(scope: CoroutineScope): VodCatalogDeltaApplyResult = store.applyCatalogDelta(
        cacheKey,
        VodContentType.Movie,
        categories,
        added,
        updated,
        removedIds,
        { item: MovieVodDeltaItem -> item.summary.movieStreamId },
        { item: MovieVodDeltaItem -> item.summary.categoryId },
        { item: MovieVodDeltaItem -> item.summary.categoryName },
        { item: MovieVodDeltaItem -> item.providerOrder },
        ::bindMovieRow,
    )

    /**
     * Passes the item's summary and the given category name to store.bindMovieItem. checkNotNull
     * throws IllegalStateException if that call returns null.
     */
    private fun bindMovieRow(
        statement: SQLiteStatement,
        cacheKey: String,
        categoryId: String,
        providerOrder: Int,
        item: MovieVodDeltaItem,
        categoryName: String,
    ): Any = checkNotNull(
        store.bindMovieItem(
            statement = statement,
            cacheKey = cacheKey,
            categoryId = categoryId,
            providerOrder = providerOrder,
            item = item.summary,
            categoryName = categoryName,
        ),
    )

}
