/*
 * Adapts a streamed series import to the store's generic catalog replacement for the Series
 * content type. It forwards the cache key, provider categories, shrink flag, producer, first-batch
 * and progress callbacks unchanged, and adds per-item lambdas: the series id as key,
 * vodSqlSortTitle of the title for ordering, the category id, and a statement binder.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteStatement
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope

internal class SqliteVodCacheStoreReplaceSeriesFromStreamClosure2(
  private val store: SqliteVodCacheStore,
  private val cacheKey: String,
  private val providerCategories: List<VodCategory>,
  private val allowLargeCatalogShrink: Boolean,
  private val producer: suspend (String, suspend (List<SeriesSummary>) -> Unit) -> VodStreamingImportSummary,
  private val onFirstCommittedBatch: suspend (List<SeriesSummary>) -> Unit,
  private val onProgress: (VodWriteProgress) -> Unit,
) : suspend (CoroutineScope) -> VodStreamingCatalogResult {
  /**
   * The scope is not used. The binder passes the delta fields and optional filter metadata
   * straight to bindSeriesItem, adding the series' category name and the fixed flags true, then
   * false.
   */
  override suspend fun invoke(scope: CoroutineScope): VodStreamingCatalogResult = store.replaceCatalogFromStream(
    cacheKey,
    VodContentType.Series,
    providerCategories,
    allowLargeCatalogShrink,
    producer,
    onFirstCommittedBatch,
    onProgress,
    { item: SeriesSummary -> item.seriesId },
    { item: SeriesSummary -> vodSqlSortTitle(item.title) },
    { item: SeriesSummary -> item.categoryId },
    { statement: SQLiteStatement,
      deltaChangeType: String,
      deltaItemKey: String,
      deltaSortOrder: Int,
      item: SeriesSummary,
      metadata: SqliteVodCacheStore.CachedFilterMetadata? ->
      store.bindSeriesItem(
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
