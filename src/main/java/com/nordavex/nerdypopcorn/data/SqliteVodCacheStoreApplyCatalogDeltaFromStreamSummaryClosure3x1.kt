/*
 * Writes one batch of a streamed VOD catalog delta into staging tables and then reports progress.
 * The caller supplies prepared statements for categories, removed ids, item deletes and item
 * inserts, plus accessor lambdas that read an id, category and provider order from each item. Each
 * invoke merges added and updated items by id, then writes categories, removed ids and item rows
 * inside database.runTransaction. After that it adds to the shared processed-change count, which
 * lives across batches, and yields.
 */
package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.yield

/**
 * Every statement is reused across batches, so each write clears its bindings before binding fresh
 * values.
 */
internal class SqliteVodCacheStoreApplyCatalogDeltaFromStreamSummaryClosure3x1<T : Any>(
    private val store: SqliteVodCacheStore,
    private val processedChanges: AtomicReference<Int?>,
    private val onProgress: (VodWriteProgress) -> Unit,
    private val itemId: (T) -> Int,
    private val contentType: VodContentType,
    private val categoryStatement: SQLiteStatement,
    private val stagingCacheKey: String,
    private val removedStatement: SQLiteStatement,
    private val categoryId: (T) -> String?,
    private val deleteStagingItemStatement: SQLiteStatement,
    private val itemStatement: SQLiteStatement,
    private val bindItem: (SQLiteStatement, String, String, Int, T) -> Unit,
    private val providerOrder: (T) -> Int,
    private val database: SQLiteDatabase,
) : suspend (VodCatalogDeltaBatch<T>) -> Unit {
    override suspend fun invoke(batch: VodCatalogDeltaBatch<T>) {
        // A negative total is rejected before any write, because the total is used as the clamp
        // bound for progress.
        require(batch.remoteTotal >= 0) { "VOD delta total cannot be negative." }
        store.checkStorageCapacity()
        // Updated entries replace added ones that share the same item id.
        val changedItems = LinkedHashMap<Int, T>(batch.added.size + batch.updated.size)
        batch.added.forEach { changedItems[itemId(it)] = it }
        batch.updated.forEach { changedItems[itemId(it)] = it }
        database.runTransaction {
            // Only categories of this closure's content type are staged, and aggregate category
            // ids are dropped by isVodAggregateCategoryId.
            batch.categories
                .asSequence()
                .filter { it.contentType == contentType }
                .filterNot { it.id.isVodAggregateCategoryId() }
                .forEach { category ->
                    categoryStatement.clearBindings()
                    categoryStatement.bindString(1, stagingCacheKey)
                    categoryStatement.bindString(2, with(store) { contentType.dbValue })
                    categoryStatement.bindString(3, category.id)
                    categoryStatement.bindString(4, category.name)
                    categoryStatement.bindLong(5, category.sortOrder.toLong())
                    categoryStatement.executeInsert()
                }
            // distinct() stops the same removed id from being inserted twice in one batch.
            batch.removedIds.distinct().forEach { id ->
                removedStatement.clearBindings()
                removedStatement.bindString(1, stagingCacheKey)
                removedStatement.bindString(2, with(store) { contentType.dbValue })
                removedStatement.bindLong(3, id.toLong())
                removedStatement.executeInsert()
            }
            changedItems.values.forEach { item ->
                val itemId = itemId(item)
                // Items without a usable category are skipped.
                val categoryId = categoryId(item)?.trim()?.takeIf { it.isNotEmpty() } ?: return@forEach
                // The item's existing staging row is deleted first, so the insert that follows
                // replaces it instead of adding a second row for the same id.
                deleteStagingItemStatement.clearBindings()
                deleteStagingItemStatement.bindString(1, stagingCacheKey)
                deleteStagingItemStatement.bindString(2, with(store) { contentType.dbValue })
                deleteStagingItemStatement.bindLong(3, itemId.toLong())
                deleteStagingItemStatement.executeUpdateDelete()
                itemStatement.clearBindings()
                // A negative provider order is raised to 0 before binding, so -3 is stored as 0.
                bindItem(itemStatement, stagingCacheKey, categoryId, providerOrder(item).coerceAtLeast(0), item)
                itemStatement.executeInsert()
            }
        }
        // The count grows by the number of distinct ids, including items skipped for lacking a
        // category. For example, 4 added plus 2 updated sharing one id add 5.
        processedChanges.set((processedChanges.get() ?: 0) + changedItems.size)
        // The reported count is clamped to the batch's total. With 120 processed and a total of
        // 100, the report is 100 of 100.
        onProgress(VodWriteProgress((processedChanges.get() ?: 0).coerceAtMost(batch.remoteTotal), batch.remoteTotal))
        // yield lets other coroutines run, and lets cancellation be seen, between batches.
        yield()
    }
}
