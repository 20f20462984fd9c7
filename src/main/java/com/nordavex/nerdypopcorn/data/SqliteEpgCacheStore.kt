package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.sync.withLock

class SqliteEpgCacheStore {
    /**
     * Deletes every row stored under a refresh generation other than the active one and returns
     * only the number of program rows removed. A blank source id or a negative generation returns
     * 0 with no database access.
     */
    suspend fun discardRefreshGeneration(sourceId: String, generation: Int): Int {
        if (sourceId.isBlank() || generation < 0) return 0
        // Holding the import mutex keeps a concurrent import from switching the active generation
        // between this check and the deletes.
        return programImportMutex.withLock {
            val db = helper.writableDatabase
            val currentGeneration = activeGeneration(db, sourceId)
            // The active generation is never discarded, so readers keep the data they are serving.
            if (generation == currentGeneration) return@withLock 0
            val removedPrograms = db.delete(
                "epg_programs",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            val removedMappings = db.delete(
                "epg_channel_mappings",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            val removedChannels = db.delete(
                "epg_channels",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            // The checkpoint and log are skipped when nothing was deleted.
            if (removedPrograms > 0 || removedMappings > 0 || removedChannels > 0) {
                checkpointWalPassively(db)
                // Give the pages freed by the deletes back to the file.
                reclaimFreePagesIncrementally(db)
                Log.i(
                    "NerdyEpgCacheStore",
                    "EPG pending refresh generation discarded. sourceId=$sourceId, generation=$generation, " +
                            "deletedPrograms=$removedPrograms, deletedMappings=$removedMappings, deletedChannels=$removedChannels"
                )
            }
            removedPrograms
        }
    }

}
