/*
 * Persists Xtream sources in private SharedPreferences as one JSON array, next to the active
 * source id and a set of active playlist ids. Each suspend operation switches to the IO
 * dispatcher. It reads the full list through loadAllInternal, rewrites it and saves with apply, so
 * writes reach disk asynchronously. loadAllInternal also turns a single source stored under the
 * older single-source key into the list form when no list is stored. The active source is looked
 * up by id and falls back to the first stored source.
 */
package com.nordavex.nerdypopcorn.xtream

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class SharedPreferencesXtreamSourceStore(
    context: Context,
) : XtreamSourceStore {
    private val appContext = context.applicationContext
    /**
     * The preferences file is opened on first use rather than when the store is constructed.
     */
    internal val prefs by lazy(LazyThreadSafetyMode.NONE) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override suspend fun load(): XtreamSource? = withContext(Dispatchers.IO) {
        val all = loadAllInternal()
        val activeId = prefs.getString(KEY_ACTIVE_SOURCE_ID, null)
        // A missing or stale active id falls back to the first source, so the result is null only
        // when no source is stored.
        all.firstOrNull { it.id == activeId } ?: all.firstOrNull()
    }

    override suspend fun loadAll(): List<XtreamSource> = withContext(Dispatchers.IO) {
        loadAllInternal()
    }

    override suspend fun loadActiveSourceId(): String? = withContext(Dispatchers.IO) {
        prefs.getString(KEY_ACTIVE_SOURCE_ID, null)
    }

    override suspend fun loadActivePlaylistIds(): Set<String> = withContext(Dispatchers.IO) {
        // Blank ids are dropped here as well as in saveActivePlaylistIds, so neither reads nor
        // writes keep them.
        prefs.getStringSet(KEY_ACTIVE_PLAYLIST_IDS, emptySet())
            .orEmpty()
            .filter { it.isNotBlank() }
            .toSet()
    }

    override suspend fun save(source: XtreamSource) = save(source, makeActive = true)

    override suspend fun save(source: XtreamSource, makeActive: Boolean) = withContext(Dispatchers.IO) {
        // Any entry with the same id is replaced and the source is appended, so an updated source
        // moves to the end: saving b into [a, b, c] gives [a, c, b].
        val sources = loadAllInternal()
            .filterNot { it.id == source.id }
            .plus(source)

        prefs.edit().run {
            putString(KEY_SOURCES, JSONArray(sources.map { it.toJson() }).toString())
            // An active source is also mirrored under the single-source key that loadAllInternal
            // falls back to.
            if (makeActive) {
                putString(KEY_SOURCE, source.toJson().toString())
                putString(KEY_ACTIVE_SOURCE_ID, source.id)
            }
            apply()
        }
    }

    override suspend fun saveActivePlaylistIds(sourceIds: Set<String>) = withContext(Dispatchers.IO) {
        prefs.edit()
            .putStringSet(KEY_ACTIVE_PLAYLIST_IDS, sourceIds.filter { it.isNotBlank() }.toSet())
            .apply()
        Unit
    }

    override suspend fun setActiveSourceId(sourceId: String) = withContext(Dispatchers.IO) {
        prefs.edit().putString(KEY_ACTIVE_SOURCE_ID, sourceId).apply()
    }

    override suspend fun delete(sourceId: String) = withContext(Dispatchers.IO) {
        val remaining = loadAllInternal().filterNot { it.id == sourceId }
        val activeId = prefs.getString(KEY_ACTIVE_SOURCE_ID, null)
        // The current active source stays active if it survives; otherwise the first remaining one
        // becomes active. Deleting the last source puts null for both keys, which
        // SharedPreferences treats as removing them.
        val nextActive = remaining.firstOrNull { it.id == activeId } ?: remaining.firstOrNull()

        prefs.edit()
            .putString(KEY_SOURCES, JSONArray(remaining.map { it.toJson() }).toString())
            .putString(KEY_ACTIVE_SOURCE_ID, nextActive?.id)
            .putString(KEY_SOURCE, nextActive?.toJson()?.toString())
            .apply()
    }

    override suspend fun clear() = withContext(Dispatchers.IO) {
        // This removes every key in the file, including the active playlist ids.
        prefs.edit().clear().apply()
    }

    internal fun loadAllInternal(): List<XtreamSource> {
        val stored = prefs.getString(KEY_SOURCES, null)?.let { encoded ->
            runCatching {
                // A malformed array gives null and is treated as empty, while entries that are not
                // objects or fail to convert are skipped one by one.
                val array = JSONArray(encoded)
                (0 until array.length()).mapNotNull { index ->
                    array.optJSONObject(index)?.toSource()
                }
            }.getOrNull()
        }.orEmpty()
        if (stored.isNotEmpty()) return stored

        val legacy = prefs.getString(KEY_SOURCE, null)?.let { encoded ->
            runCatching { JSONObject(encoded).toSource() }.getOrNull()
        } ?: return emptyList()

        // The single stored source is copied into the list and marked active, so later reads take
        // the list path; the single-source key itself is left in place.
        prefs.edit()
            .putString(KEY_SOURCES, JSONArray(listOf(legacy.toJson())).toString())
            .putString(KEY_ACTIVE_SOURCE_ID, legacy.id)
            .apply()
        return listOf(legacy)
    }

    internal fun XtreamSource.toJson(): JSONObject = toPersistedJson()

    private fun JSONObject.toSource(): XtreamSource? = toPersistedXtreamSource()

    /**
     * isNull is true for both an absent key and an explicit JSON null, so either gives null
     * instead of optInt's default of 0.
     */
    private fun JSONObject.optionalInt(key: String): Int? =
        if (isNull(key)) null else optInt(key)

    private fun JSONObject.optionalLong(key: String): Long? =
        if (isNull(key)) null else optLong(key)

    /**
     * Blank strings are also turned into null.
     */
    private fun JSONObject.optionalString(key: String): String? =
        if (isNull(key)) null else optString(key).takeUnless { it.isBlank() }

    /**
     * A null array gives an empty list, and blank entries are skipped.
     */
    private fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                optString(index).takeUnless { it.isBlank() }?.let { add(it) }
            }
        }
    }

    // Falls back to Validated when a validation timestamp exists, otherwise Unknown.
    private fun JSONObject.validationStatus(validatedAt: Long?): XtreamValidationStatus =
        optString("validationStatus")
            .takeUnless { it.isBlank() }
            ?.let { runCatching { XtreamValidationStatus.valueOf(it) }.getOrNull() }
            ?: if (validatedAt != null) XtreamValidationStatus.Validated else XtreamValidationStatus.Unknown

    private companion object {
        const val PREFS_NAME = "nerdy_popcorn_xtream_source"
        const val KEY_SOURCES = "sources"
        const val KEY_SOURCE = "source"
        const val KEY_ACTIVE_SOURCE_ID = "active_source_id"
        const val KEY_ACTIVE_PLAYLIST_IDS = "multi_playlist_active_source_ids_v1"
    }
}
