/*
 * Replaces every channel mapping stored for one source and generation, writing only pairs whose
 * two IDs are both non-blank, without duplicates, in one transaction, then logs and returns the
 * count.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class SqliteEpgCacheStoreReplaceChannelMappingsClosure2(
    private val sourceId: String,
    private val generation: Int,
    private val mappings: List<EpgChannelMapping>,
    private val store: SqliteEpgCacheStore
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        // A blank source ID or negative generation writes nothing and returns 0.
        if (sourceId.isBlank() || generation < 0) return 0

        // Pairs are deduplicated on "live|epg" with the first kept, so two identical pairs give
        // one row while one live channel mapped to two EPG channels keeps both.
        val uniqueMappings = mappings.asSequence()
            .filter { mapping ->
                mapping.liveChannelId.isNotBlank() && mapping.epgChannelId.isNotBlank()
            }
            .distinctBy { mapping ->
                "${mapping.liveChannelId}|${mapping.epgChannelId}"
            }
            .toList()

        val db = store.helper.writableDatabase
        val statement = db.compileStatement(SqliteEpgCacheStore.UPSERT_CHANNEL_MAPPING_SQL)
        var rows = 0

        db.beginTransactionNonExclusive()
        try {
            // The delete shares the transaction with the inserts, so an exception before
            // setTransactionSuccessful rolls back to the old mappings.
            db.delete(
                "epg_channel_mappings",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )

            uniqueMappings.forEach { mapping ->
                store.bindChannelMapping(
                    statement = statement,
                    sourceId = sourceId,
                    generation = generation,
                    mapping = mapping
                )
                // Counts each bind call, so the total equals the deduplicated list size.
                rows += 1
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            statement.close()
        }

        Log.i(
            "NerdyEpgCacheStore",
            "EPG channel mappings replaced. " +
                "sourceId=$sourceId, generation=$generation, mappings=$rows"
        )

        return rows
    }
}
