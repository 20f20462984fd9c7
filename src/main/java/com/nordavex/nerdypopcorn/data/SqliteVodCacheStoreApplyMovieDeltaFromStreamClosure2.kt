/*
 * Runs a streamed movie delta through store.applyCatalogDeltaFromStream. The producer receives a
 * batch handler and pushes VodCatalogDeltaBatch values into it, and the store reports progress
 * through onProgress. Items are keyed by their summary's movieStreamId and filed under its
 * categoryId, and bindMovieItem binds each row.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteStatement
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreApplyMovieDeltaFromStreamClosure2(
    private val store: SqliteVodCacheStore,
    private val cacheKey: String,
    private val producer: suspend (suspend (VodCatalogDeltaBatch<MovieVodDeltaItem>) -> Unit) -> VodStreamingDeltaSummary,
    private val onProgress: (VodWriteProgress) -> Unit,
) : suspend (CoroutineScope) -> VodStreamingDeltaResult {
    override suspend fun invoke(scope: CoroutineScope): VodStreamingDeltaResult =
        store.applyCatalogDeltaFromStream(
            cacheKey = cacheKey,
            contentType = VodContentType.Movie,
            producer = producer,
            onProgress = onProgress,
            itemId = { item: MovieVodDeltaItem -> item.summary.movieStreamId },
            categoryId = { item: MovieVodDeltaItem -> item.summary.categoryId },
            providerOrder = { item: MovieVodDeltaItem -> item.providerOrder },
            bindItem = ::bindMovieItem,
        )

    /**
     * Takes the category name from the item's own summary because this callback receives none,
     * then adds three fixed trailing arguments. The result of store.bindMovieItem is discarded.
     */
    private fun bindMovieItem(
        statement: SQLiteStatement,
        cacheKey: String,
        categoryId: String,
        providerOrder: Int,
        item: MovieVodDeltaItem,
    ) {
        store.bindMovieItem(
            statement,
            cacheKey,
            categoryId,
            providerOrder,
            item.summary,
            item.summary.categoryName,
            null,
            true,
            false,
        )
    }
}
