/*
 * Keeps a one-to-one mapping from managed source ids to local source ids, stored as one JSON
 * object string in private shared preferences. Each public call trims its ids, ignores blank ones,
 * and then works on the IO dispatcher. Writing calls read the whole map, change it in memory and
 * save it back whole. Lookups also parse the stored string on every call.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SharedPreferencesManagedPlaylistSourceBindingRepository(context: Context) :
    ManagedPlaylistSourceBindingRepository {
    private val prefs = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE,
    )

    override suspend fun bind(managedSourceId: String, localSourceId: String) = withContext(Dispatchers.IO) {
        val managed = managedSourceId.trim()
        val local = localSourceId.trim()
        // Ids that are blank after trimming make the call return without error and leave the
        // stored map unchanged.
        if (managed.isBlank() || local.isBlank()) return@withContext
        // Example: with the map {A→x, B→y}, bind(A, y) drops A, then drops B because it holds y,
        // and saves {A→y}.
        val bindings = readBindings().toMutableMap()
        bindings.remove(managed)
        // A local source can only be bound to one managed source at a time.
        bindings.entries.removeAll { (_, storedLocal) -> storedLocal == local }
        bindings[managed] = local
        saveBindings(bindings)
    }

    override suspend fun localSourceIdFor(managedSourceId: String): String? = withContext(Dispatchers.IO) {
        val managed = managedSourceId.trim()
        if (managed.isBlank()) return@withContext null
        readBindings()[managed]
    }

    override suspend fun managedSourceIdFor(localSourceId: String): String? = withContext(Dispatchers.IO) {
        val local = localSourceId.trim()
        if (local.isBlank()) return@withContext null
        // bind removes any earlier use of a local id, so at most one key should match here.
        readBindings().entries.firstOrNull { (_, storedLocal) -> storedLocal == local }?.key
    }

    override suspend fun removeLocalSourceIds(sourceIds: Collection<String>) {
        withContext(Dispatchers.IO) {
            val removedLocalIds = sourceIds.mapNotNull { it.trim().takeIf(String::isNotBlank) }.toSet()
            // An empty input, or one made only of blank ids, returns without rewriting
            // preferences.
            if (removedLocalIds.isEmpty()) return@withContext
            saveBindings(
                readBindings().filterValues { localSourceId -> localSourceId !in removedLocalIds },
            )
        }
    }

    /**
     * Any parse failure gives an empty map, so a corrupt stored value reads as no bindings and is
     * overwritten on the next save.
     */
    private fun readBindings(): Map<String, String> = runCatching {
        val stored = prefs.getString(KEY_BINDINGS, "{}")
        val array = JSONObject(stored ?: "{}")
        buildMap {
            array.keys().forEach { managedId ->
                val localId = array.optString(managedId).trim()
                // Values are trimmed but keys are kept as stored, which matches bind because it
                // saves keys already trimmed.
                if (managedId.isNotBlank() && localId.isNotBlank()) put(managedId, localId)
            }
        }
    }.getOrDefault(emptyMap())

    private fun saveBindings(bindings: Map<String, String>) {
        // apply() saves in the background and reports no failure, unlike the commit used by the
        // deletion progress store.
        prefs.edit()
            .putString(KEY_BINDINGS, JSONObject(bindings).toString())
            .apply()
    }

    private companion object {
        const val PREFS_NAME = "nerdy_managed_playlist_source_bindings"
        const val KEY_BINDINGS = "managed_to_local_source_ids"
    }
}
