/*
 * Adapts a streamed movie import to the store's generic catalog replacement for the Movie content
 * type. It forwards the cache key, provider categories, shrink flag, producer, first-batch and
 * progress callbacks unchanged, and adds per-item lambdas: the movie stream id as key,
 * vodSqlSortTitle of the title for ordering, the category id, and a statement binder.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteStatement
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReplaceMoviesFromStreamClosure2(
  private val store: SqliteVodCacheStore,
  private val cacheKey: String,
  private val providerCategories: List<VodCategory>,
  private val allowLargeCatalogShrink: Boolean,
  private val producer: suspend (String, suspend (List<MovieSummary>) -> Unit) -> VodStreamingImportSummary,
  private val onFirstCommittedBatch: suspend (List<MovieSummary>) -> Unit,
  private val onProgress: (VodWriteProgress) -> Unit,
) : suspend (CoroutineScope) -> VodStreamingCatalogResult {
  /**
   * The scope is not used. The binder passes the delta fields and optional filter metadata
   * straight to bindMovieItem, adding the movie's category name and the fixed flags true, then
   * false.
   */
  override suspend fun invoke(scope: CoroutineScope): VodStreamingCatalogResult = store.replaceCatalogFromStream(
    cacheKey,
    VodContentType.Movie,
    providerCategories,
    allowLargeCatalogShrink,
    producer,
    onFirstCommittedBatch,
    onProgress,
    { item: MovieSummary -> item.movieStreamId },
    { item: MovieSummary -> vodSqlSortTitle(item.title) },
    { item: MovieSummary -> item.categoryId },
    { statement: SQLiteStatement,
      deltaChangeType: String,
      deltaItemKey: String,
      deltaSortOrder: Int,
      item: MovieSummary,
      metadata: SqliteVodCacheStore.CachedFilterMetadata? ->
      store.bindMovieItem(
        statement,
        deltaChangeType,
        deltaItemKey,
        deltaSortOrder,
        item,
        item.categoryName,
        metadata,
        true,
        false,
      )
    },
  )
}
