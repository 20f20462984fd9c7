/*
 * Caches Live TV catalogs per source on disk, with an in-memory map in front and a one-way
 * migration out of an older SharedPreferences store. Reads try the map first, then a versioned
 * catalog JSON file, then per-source categories and channels files, and last the legacy preference
 * entries, which are converted into those files and removed. Writes stream JSON to a temporary
 * file and then move it over the target, and a save updates the map only after its file is
 * written. File names come from hashed source and category ids, so clearing a source deletes every
 * file that shares its hashed prefix. A file that cannot be parsed is deleted and treated as
 * absent.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.util.Log
import androidx.core.content.edit
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCatchupInfo
import com.nordavex.nerdypopcorn.domain.LiveCategory
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements LiveTvCacheStore; the suspend methods move their blocking file and preference work
 * onto Dispatchers.IO.
 */
class SharedPreferencesLiveTvCacheStore(context: Context) : LiveTvCacheStore {
    private val appContext = context.applicationContext
    /**
     * Created on first use without locking; only clearSource and the legacy migration paths touch
     * the preferences.
     */
    private val prefs by lazy(LazyThreadSafetyMode.NONE) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    private val cacheDir by lazy(LazyThreadSafetyMode.NONE) {
        File(appContext.filesDir, CACHE_DIR_NAME)
    }
    /**
     * Points at the XML file behind the preferences named PREFS_NAME, so its size can be read from
     * the file system before anything is loaded through SharedPreferences.
     */
    private val legacyPrefsFile by lazy(LazyThreadSafetyMode.NONE) {
        File(
            appContext.applicationInfo.dataDir,
            "shared_prefs/$PREFS_NAME.xml",
        )
    }
    /**
     * Keyed by the raw source id and guarded by synchronizing on the map itself, because callers
     * on different IO threads can reach it.
     */
    private val catalogMemoryCache = mutableMapOf<String, LiveTvCatalogSnapshot>()

    /**
     * If the legacy XML file is oversized it is deleted whole, and the per-key edit is skipped.
     * Otherwise only keys starting with "source_<id>" are removed. Every cache file with this
     * source's hashed prefix is deleted, including any leftover .tmp file.
     */
    override suspend fun clearSource(sourceId: String) = withContext(Dispatchers.IO) {
        if (!dropOversizedLegacyPrefsIfNeeded()) {
            val sourceScoped = "source_$sourceId"
            prefs.edit {
                prefs.all.keys
                    .filter { it.startsWith(sourceScoped) }
                    .forEach(::remove)
            }
        }
        val prefix = sourceFilePrefix(sourceId)
        cacheDir.listFiles()
            ?.filter { file -> file.name.startsWith(prefix) }
            ?.forEach(File::delete)
        synchronized(catalogMemoryCache) { catalogMemoryCache.remove(sourceId) }
        // Makes the block's result Unit instead of the snapshot removed from the map.
        Unit
    }

    /**
     * A legacy fallback result is neither cached in memory nor written as a catalog file, so later
     * loads repeat the fallback until saveCatalog runs. Only the channel list stored under the
     * null category ("all") is read on that path.
     */
    override suspend fun loadCatalog(sourceId: String): LiveTvCatalogSnapshot =
        withContext(Dispatchers.IO) {
            synchronized(catalogMemoryCache) { catalogMemoryCache[sourceId] }?.let {
                return@withContext it
            }
            readCatalogFile(catalogFile(sourceId))?.also { snapshot ->
                synchronized(catalogMemoryCache) { catalogMemoryCache[sourceId] = snapshot }
            } ?: LiveTvCatalogSnapshot(
                categories = loadLegacyCategories(sourceId),
                channels = loadLegacyChannels(sourceId, null),
            )
        }

    /**
     * Evicts cached catalogs for every source not in the set; files on disk are left in place.
     */
    override fun releaseMemoryExcept(sourceIds: Set<String>) {
        synchronized(catalogMemoryCache) {
            catalogMemoryCache.keys.retainAll(sourceIds)
        }
    }

    /**
     * The map is updated only after the file write returns, so a write that throws leaves the
     * previous cached snapshot in place.
     */
    override suspend fun saveCatalog(sourceId: String, catalog: LiveTvCatalogSnapshot) =
        withContext(Dispatchers.IO) {
            writeCatalogFile(catalogFile(sourceId), catalog)
            synchronized(catalogMemoryCache) { catalogMemoryCache[sourceId] = catalog }
            Unit
        }

    /**
     * Returns true only when the file existed, was larger than MAX_LEGACY_PREF_FILE_BYTES, and its
     * deletion was attempted; callers then skip reading the preferences.
     */
    private fun dropOversizedLegacyPrefsIfNeeded(): Boolean {
        if (!legacyPrefsFile.exists() || legacyPrefsFile.length() <= MAX_LEGACY_PREF_FILE_BYTES) {
            return false
        }
        Log.w(TAG, "Dropping oversized legacy live TV SharedPreferences cache file.")
        // Delete the backing file directly instead of going through SharedPreferences.
        legacyPrefsFile.delete()
        return true
    }

    private fun categoriesKey(sourceId: String) = "source_${sourceId}_categories"

    /**
     * A null category is stored under the key suffix "all".
     */
    private fun channelsKey(sourceId: String, categoryId: String?) =
        "source_${sourceId}_channels_${categoryId ?: "all"}"

    /**
     * A categories file written by an earlier migration takes precedence; otherwise the preference
     * entry is migrated, which yields an empty list when nothing is stored.
     */
    private fun loadLegacyCategories(sourceId: String): List<LiveCategory> =
        readCategoriesFile(categoriesFile(sourceId))
            ?: migrateLegacyCategories(sourceId)

    private fun loadLegacyChannels(
        sourceId: String,
        categoryId: String?,
    ): List<Channel> =
        readChannelsFile(channelsFile(sourceId, categoryId))
            ?: migrateLegacyChannels(sourceId, categoryId)

    /**
     * Removes the key whenever it held a value, whether parsing succeeded, failed, or the value
     * was too long, so each legacy entry is processed at most once.
     */
    private fun migrateLegacyCategories(sourceId: String): List<LiveCategory> {
        if (dropOversizedLegacyPrefsIfNeeded()) return emptyList()
        val key = categoriesKey(sourceId)
        val raw = prefs.getString(key, null) ?: return emptyList()
        if (raw.length > MAX_LEGACY_PREF_JSON_CHARS) {
            Log.w(TAG, "Dropping oversized legacy live category cache entry.")
            prefs.edit { remove(key) }
            return emptyList()
        }
        // Malformed JSON gives an empty list instead of an exception; elements that are not
        // objects, or that lack a non-blank id or name, are skipped.
        val migrated = runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    obj.toCategory()?.let(::add)
                }
            }
        }.getOrElse { emptyList() }
        // An empty result writes no file, so the next load falls through to the preferences again
        // and finds the key already gone.
        if (migrated.isNotEmpty()) writeCategoriesFile(categoriesFile(sourceId), migrated)
        prefs.edit { remove(key) }
        return migrated
    }

    /**
     * Follows the same rules as migrateLegacyCategories, with the key and file chosen by the
     * category, where null means "all".
     */
    private fun migrateLegacyChannels(
        sourceId: String,
        categoryId: String?,
    ): List<Channel> {
        if (dropOversizedLegacyPrefsIfNeeded()) return emptyList()
        val key = channelsKey(sourceId, categoryId)
        val raw = prefs.getString(key, null) ?: return emptyList()
        if (raw.length > MAX_LEGACY_PREF_JSON_CHARS) {
            Log.w(TAG, "Dropping oversized legacy live channel cache entry.")
            prefs.edit { remove(key) }
            return emptyList()
        }
        val migrated = runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    obj.toChannel()?.let(::add)
                }
            }
        }.getOrElse { emptyList() }
        if (migrated.isNotEmpty()) writeChannelsFile(channelsFile(sourceId, categoryId), migrated)
        prefs.edit { remove(key) }
        return migrated
    }

    private fun categoriesFile(sourceId: String): File =
        File(cacheDir, "${sourceFilePrefix(sourceId)}-categories.json")

    private fun catalogFile(sourceId: String): File =
        File(cacheDir, "${sourceFilePrefix(sourceId)}-catalog-v1.json")

    /**
     * A null category and a category whose id is the literal "all" map to the same file.
     */
    private fun channelsFile(sourceId: String, categoryId: String?): File {
        val token = hash(categoryId ?: "all")
        return File(cacheDir, "${sourceFilePrefix(sourceId)}-channels-$token.json")
    }

    private fun sourceFilePrefix(sourceId: String): String =
        "source-${hash(sourceId)}"

    /**
     * Hex-encodes the SHA-256 digest of the string's UTF-8 bytes and keeps the first 24 characters
     * (96 bits), so names look like source-<24 hex>-catalog-v1.json whatever characters the ids
     * contain.
     */
    private fun hash(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
        return digest.joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }.take(24)
    }

    /**
     * Fields may appear in any order and unknown ones are skipped. The version is checked only
     * after the whole object is read, so a file without "version" reads as 0 and fails the check.
     * Any failure deletes the file and returns null, which sends loadCatalog to the legacy
     * fallback.
     */
    private fun readCatalogFile(file: File): LiveTvCatalogSnapshot? {
        if (!file.exists()) return null
        return try {
            var version = 0
            val categories = ArrayList<LiveCategory>()
            val channels = ArrayList<Channel>()
            JsonReader(BufferedReader(InputStreamReader(file.inputStream(), Charsets.UTF_8))).use { reader ->
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "version" -> version = reader.nextNullableInt() ?: 0
                        "categories" -> {
                            reader.beginArray()
                            // Counts every element, dropped ones included, and supplies the
                            // default sortOrder for categories that lack one.
                            var index = 0
                            while (reader.hasNext()) {
                                reader.readCategory(index)?.let(categories::add)
                                index++
                            }
                            reader.endArray()
                        }
                        "channels" -> {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                // The continue skips a channel that readChannel rejected instead
                                // of adding null.
                                channels.add(reader.readChannel() ?: continue)
                            }
                            reader.endArray()
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            }
            check(version == CATALOG_FORMAT_VERSION) {
                "Unsupported Live TV catalog version: $version"
            }
            LiveTvCatalogSnapshot(categories, channels)
        } catch (throwable: Throwable) {
            Log.w(TAG, "Discarding unreadable atomic Live TV catalog.", throwable)
            file.delete()
            null
        }
    }

    /**
     * A top-level JSON null reads as an empty list; any parse error deletes the file and returns
     * null so the caller migrates from preferences instead.
     */
    private fun readCategoriesFile(file: File): List<LiveCategory>? {
        if (!file.exists()) return null
        return try {
            JsonReader(BufferedReader(InputStreamReader(file.inputStream(), Charsets.UTF_8))).use { reader ->
                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); return emptyList() }
                buildList {
                    reader.beginArray()
                    var index = 0
                    while (reader.hasNext()) {
                        reader.readCategory(index)?.let(::add)
                        index++
                    }
                    reader.endArray()
                }
            }
        } catch (_: Throwable) {
            file.delete()
            null
        }
    }

    private fun readChannelsFile(file: File): List<Channel>? {
        if (!file.exists()) return null
        return try {
            JsonReader(BufferedReader(InputStreamReader(file.inputStream(), Charsets.UTF_8))).use { reader ->
                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); return emptyList() }
                buildList {
                    reader.beginArray()
                    while (reader.hasNext()) add(reader.readChannel() ?: continue)
                    reader.endArray()
                }
            }
        } catch (_: Throwable) {
            file.delete()
            null
        }
    }

    /**
     * Writes a single object holding the version, categories and channels, the layout
     * readCatalogFile expects.
     */
    private fun writeCatalogFile(file: File, catalog: LiveTvCatalogSnapshot) {
        writeJsonFile(file) { writer ->
            writer.beginObject()
            writer.name("version").value(CATALOG_FORMAT_VERSION.toLong())
            writer.name("categories").beginArray()
            catalog.categories.forEach { category -> writer.writeCategory(category) }
            writer.endArray()
            writer.name("channels").beginArray()
            catalog.channels.forEach { channel -> writer.writeChannel(channel) }
            writer.endArray()
            writer.endObject()
        }
    }

    /**
     * Writes the same three fields per category as writeCategory.
     */
    private fun writeCategoriesFile(file: File, categories: List<LiveCategory>) {
        writeJsonFile(file) { writer ->
            writer.beginArray()
            categories.forEach { category ->
                writer.beginObject()
                writer.name("id").value(category.id)
                writer.name("name").value(category.name)
                writer.name("sortOrder").value(category.sortOrder.toLong())
                writer.endObject()
            }
            writer.endArray()
        }
    }

    private fun writeChannelsFile(file: File, channels: List<Channel>) {
        writeJsonFile(file) { writer ->
            writer.beginArray()
            channels.forEach { channel -> writer.writeChannel(channel) }
            writer.endArray()
        }
    }

    /**
     * Reads the whole object before deciding to return null, so the reader stays aligned on the
     * next array element. For example, {"id":"5","name":"News"} at array position 2 gets sortOrder
     * 2.
     */
    private fun JsonReader.readCategory(index: Int): LiveCategory? {
        beginObject()
        var id: String? = null
        var name: String? = null
        var sortOrder = index
        while (hasNext()) {
            when (nextName()) {
                "id" -> id = nextNullableString()
                "name" -> name = nextNullableString()
                "sortOrder" -> sortOrder = nextNullableInt() ?: index
                else -> skipValue()
            }
        }
        endObject()
        return LiveCategory(id ?: return null, name ?: return null, sortOrder)
    }

    /**
     * A channel needs streamId and name. The id falls back to the stream id's text, so
     * {"streamId":"42","name":"X"} becomes id "42", because nextNullableInt also parses quoted
     * numbers.
     */
    private fun JsonReader.readChannel(): Channel? {
        beginObject()
        var streamId: Int? = null
        var id: String? = null
        var categoryId: String? = null
        var name: String? = null
        var logoUrl: String? = null
        var epgChannelId: String? = null
        var containerExtension: String? = null
        var streamUrl: String? = null
        var catchupDuration: Int? = null
        var catchupSource: String? = null
        while (hasNext()) {
            when (nextName()) {
                "id" -> id = nextNullableString()
                "streamId" -> streamId = nextNullableInt()
                "categoryId" -> categoryId = nextNullableString()
                "name" -> name = nextNullableString()
                "logoUrl" -> logoUrl = nextNullableString()
                "epgChannelId" -> epgChannelId = nextNullableString()
                "containerExtension" -> containerExtension = nextNullableString()
                "streamUrl" -> streamUrl = nextNullableString()
                "catchupDurationDays" -> catchupDuration = nextNullableInt()
                "catchupSource" -> catchupSource = nextNullableString()
                else -> skipValue()
            }
        }
        endObject()
        val resolvedStreamId = streamId ?: return null
        return Channel(
            id = id ?: resolvedStreamId.toString(),
            streamId = resolvedStreamId,
            categoryId = categoryId,
            name = name ?: return null,
            logoUrl = logoUrl,
            epgChannelId = epgChannelId,
            containerExtension = containerExtension,
            streamUrl = streamUrl,
            catchup = liveCatchupInfo(catchupDuration, catchupSource),
        )
    }

    private fun JsonWriter.writeCategory(category: LiveCategory) {
        beginObject()
        name("id").value(category.id)
        name("name").value(category.name)
        name("sortOrder").value(category.sortOrder.toLong())
        endObject()
    }

    /**
     * Absent values are written as explicit JSON nulls; a channel without catchup writes both
     * catchup fields as null, which readChannel turns back into a null catchup.
     */
    private fun JsonWriter.writeChannel(channel: Channel) {
        beginObject()
        name("id").value(channel.id)
        name("streamId").value(channel.streamId.toLong())
        nullableString("categoryId", channel.categoryId)
        name("name").value(channel.name)
        nullableString("logoUrl", channel.logoUrl)
        nullableString("epgChannelId", channel.epgChannelId)
        nullableString("containerExtension", channel.containerExtension)
        nullableString("streamUrl", channel.streamUrl)
        nullableInt("catchupDurationDays", channel.catchup?.durationDays)
        nullableString("catchupSource", channel.catchup?.source)
        endObject()
    }

    /**
     * Reads any scalar as text. Numbers keep their literal text, booleans become "true" or
     * "false", and blank strings or the text "null" in any case give null. Arrays and objects are
     * skipped and give null.
     */
    private fun JsonReader.nextNullableString(): String? = when (peek()) {
        JsonToken.NULL -> { nextNull(); null }
        JsonToken.STRING, JsonToken.NUMBER -> nextString().takeUnless {
            it.isBlank() || it.equals("null", ignoreCase = true)
        }
        JsonToken.BOOLEAN -> nextBoolean().toString()
        else -> { skipValue(); null }
    }

    /**
     * Text that is not a whole integer, such as "1.5" or "abc", gives null.
     */
    private fun JsonReader.nextNullableInt(): Int? =
        nextNullableString()?.toIntOrNull()

    private fun JsonWriter.nullableString(name: String, value: String?) {
        name(name)
        if (value == null) nullValue() else value(value)
    }

    private fun JsonWriter.nullableInt(name: String, value: Int?) {
        name(name)
        if (value == null) nullValue() else value(value.toLong())
    }

    /**
     * Returns null only when the duration is null and the source is blank. Otherwise non-positive
     * durations and blank sources are stored as null: (0, " ") passes the first test because 0 is
     * not null, and yields LiveCatchupInfo(null, null).
     */
    private fun liveCatchupInfo(durationDays: Int?, source: String?): LiveCatchupInfo? =
        if (durationDays == null && source.isNullOrBlank()) null else LiveCatchupInfo(
            durationDays = durationDays?.takeIf { it > 0 },
            source = source?.trim()?.takeIf { it.isNotBlank() },
        )

    /**
     * Creates the cache directory on demand. The writer is closed by use before the rename. If
     * renameTo fails, the temp file is copied over the target and then deleted. If writeBody
     * throws, the target is not touched.
     */
    private fun writeJsonFile(file: File, writeBody: (JsonWriter) -> Unit) {
        cacheDir.mkdirs()
        // Write to a temporary file first, then move it over the target.
        val tempFile = File(file.parentFile, "${file.name}.tmp")
        JsonWriter(OutputStreamWriter(tempFile.outputStream(), Charsets.UTF_8).buffered()).use(writeBody)
        if (!tempFile.renameTo(file)) {
            tempFile.copyTo(file, overwrite = true)
            tempFile.delete()
        }
    }

    /**
     * In the legacy org.json format a missing sortOrder defaults to 0, unlike readCategory, which
     * uses the array position.
     */
    private fun JSONObject.toCategory(): LiveCategory? {
        val id = optString("id").takeIf { it.isNotBlank() } ?: return null
        val name = optString("name").takeIf { it.isNotBlank() } ?: return null
        return LiveCategory(
            id = id,
            name = name,
            sortOrder = optInt("sortOrder", 0),
        )
    }

    /**
     * Unlike readChannel, this requires a non-blank id, and streamId must be non-negative. The -1
     * default marks a stream id that is missing or not numeric.
     */
    private fun JSONObject.toChannel(): Channel? {
        val id = optString("id").takeIf { it.isNotBlank() } ?: return null
        val name = optString("name").takeIf { it.isNotBlank() } ?: return null
        val streamId = optInt("streamId", -1).takeIf { it >= 0 } ?: return null
        return Channel(
            id = id,
            streamId = streamId,
            categoryId = optionalString("categoryId"),
            name = name,
            logoUrl = optionalString("logoUrl"),
            epgChannelId = optionalString("epgChannelId"),
            containerExtension = optionalString("containerExtension"),
            streamUrl = optionalString("streamUrl"),
            catchup = liveCatchupInfo(
                durationDays = optionalInt("catchupDurationDays"),
                source = optionalString("catchupSource"),
            ),
        )
    }

    private fun JSONObject.optionalString(key: String): String? {
        if (isNull(key)) return null
        return optString(key).takeIf { it.isNotBlank() }
    }

    /**
     * Keeps only positive values, so 0, negative numbers and unparsable values all give null.
     */
    private fun JSONObject.optionalInt(key: String): Int? {
        if (isNull(key) || !has(key)) return null
        return optInt(key, -1).takeIf { it > 0 }
    }

    private fun Channel.toJson(): JSONObject =
        JSONObject()
            .put("id", id)
            .put("streamId", streamId)
            .put("categoryId", categoryId)
            .put("name", name)
            .put("logoUrl", logoUrl)
            .put("epgChannelId", epgChannelId)
            .put("containerExtension", containerExtension)
            .put("streamUrl", streamUrl)
            .put("catchupDurationDays", catchup?.durationDays)
            .put("catchupSource", catchup?.source)

    private fun LiveCategory.toJson(): JSONObject =
        JSONObject()
            .put("id", id)
            .put("name", name)
            .put("sortOrder", sortOrder)

    /**
     * MAX_LEGACY_PREF_JSON_CHARS is 500 * 1024 = 512,000 characters per entry.
     * MAX_LEGACY_PREF_FILE_BYTES caps the whole XML file at 1,000,000 bytes.
     */
    private companion object {
        const val PREFS_NAME = "nerdy_popcorn_live_tv_cache"
        const val TAG = "LiveTvCacheStore"
        const val CACHE_DIR_NAME = "live_tv_cache"
        const val MAX_LEGACY_PREF_FILE_BYTES = 1_000_000L
        const val MAX_LEGACY_PREF_JSON_CHARS = 500 * 1024
        // Must equal the version stored in the file; after a change, older catalog files fail the
        // check in readCatalogFile and are deleted on read.
        const val CATALOG_FORMAT_VERSION = 1
    }
}
