/*
 * Turns the app's settings and library into a schema-versioned JSON backup and back, using Kotlin
 * reflection instead of per-class serializers. createPayload and deleteOldBackups pass their work
 * as closure objects to background dispatchers. dataJson picks the sections each backup kind
 * writes, and the companion's encode turns each value into JSON. parseBackup checks the version
 * and the kind before parsedBackup decodes each section; decode rebuilds objects through their
 * primary constructors. Files live in a backups folder in the app's private files dir and are
 * written to a temporary file, then renamed.
 */
package com.nordavex.nerdypopcorn.backup

import android.content.Context
import android.os.Build
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.typeOf
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Backups as JSON files: a root with schemaVersion, kind, metadata, data and the list of excluded
 * fields. Settings and library items are written field by field under their property names, so a
 * backup read back gives equal objects; fields missing from an older file take their defaults.
 */
class JsonBackupRepository(
    context: Context,
    val clock: () -> Long = ::currentEpochMillis,
    val deviceNameProvider: () -> String = ::defaultDeviceName,
) : BackupRepository {
    /**
     * The application context keeps the repository from holding an activity.
     */
    private val appContext = context.applicationContext
    val appVersionName: String = "1.325"

    /**
     * Moves the work to Dispatchers.Default by passing a closure object, holding every argument
     * and this repository, as the withContext block.
     */
    override suspend fun createPayload(
        kind: BackupFileKind,
        settings: AppSettings,
        favorites: List<Channel>,
        favoriteMovies: List<MovieSummary>,
        favoriteSeries: List<SeriesSummary>,
        recentChannels: List<RecentChannel>,
        playlistCount: Int,
        vodProgress: List<VodPlaybackProgress>,
        playlistUserAgents: Map<String, String>,
        multiPlaylistState: MultiPlaylistBackupState?,
        sourceFavorites: Map<String, List<Channel>>,
        sourceFavoriteMovies: Map<String, List<MovieSummary>>,
        sourceFavoriteSeries: Map<String, List<SeriesSummary>>,
        sourceFavoriteSportsGenres: Map<String, List<String>>,
        managedConfigurationComplete: Boolean,
        schemaVersion: Int,
    ): BackupPayload = withContext(
        Dispatchers.Default,
        JsonBackupRepositoryCreatePayloadClosure2(
            schemaVersion, this, playlistCount, sourceFavorites, favorites, sourceFavoriteMovies, favoriteMovies,
            sourceFavoriteSeries, favoriteSeries, vodProgress, kind, settings, recentChannels, playlistUserAgents,
            multiPlaylistState, sourceFavoriteSportsGenres, managedConfigurationComplete,
        ),
    )

    /**
     * Any exception while reading, such as malformed JSON or a missing metadata object, becomes
     * Invalid carrying the exception message instead of propagating.
     */
    override fun parseBackup(text: String, expectedKind: BackupFileKind?): BackupParseResult = try {
        val root = JSONObject(text)
        // A missing or non-numeric version reads as -1 and fails the range check. Version 3 is
        // rejected as newer than CURRENT_SCHEMA_VERSION.
        val schemaVersion = root.optInt("schemaVersion", -1)
        val kind = BackupFileKind.fromJsonValue(root.optString("kind"))
        // With no expected kind a full backup is required, so a settings-only file is then
        // rejected.
        val expected = expectedKind ?: BackupFileKind.FullBackup
        // Checks run in order: version, then a recognized kind, then a match with the expected
        // kind.
        when {
            schemaVersion !in 1..CURRENT_SCHEMA_VERSION ->
                BackupParseResult.Invalid("Unsupported backup schema version $schemaVersion")
            kind == null -> BackupParseResult.Invalid("This file is not a Nerdy Popcorn backup")
            kind != expected -> BackupParseResult.Invalid("This file is a ${kind.label} backup, not a ${expected.label} backup")
            else -> BackupParseResult.Valid(parsedBackup(kind, root))
        }
    } catch (error: Exception) {
        BackupParseResult.Invalid("The backup file could not be read: ${error.message.orEmpty()}")
    }

    override suspend fun writeToAppBackupFolder(payload: BackupPayload): File = withContext(Dispatchers.IO) {
        // mkdirs does nothing harmful when the folder already exists.
        val directory = backupDir().apply { mkdirs() }
        val target = File(directory, payload.fileName)
        // The temporary file sits in the same folder, so the rename stays within one file system.
        val temporary = File(directory, payload.fileName + ".tmp")
        temporary.writeText(payload.json, Charsets.UTF_8)
        // The rename makes the write all-or-nothing, so a failed write never leaves half a backup.
        check(temporary.renameTo(target)) { "Unable to save ${payload.fileName}" }
        target
    }

    override suspend fun backupFolderSizeBytes(): Long = withContext(Dispatchers.IO) {
        // Sums every regular file beneath the folder, including subfolders and leftover .tmp
        // files.
        backupDir().walkTopDown().filter(File::isFile).sumOf(File::length)
    }

    /**
     * Runs on Dispatchers.IO through a closure object given this repository and keepCount.
     */
    override suspend fun deleteOldBackups(keepCount: Int): Int =
        withContext(Dispatchers.IO, JsonBackupRepositoryDeleteOldBackupsClosure2(this, keepCount))

    fun backupDir(): File = File(appContext.filesDir, BACKUP_DIRECTORY)

    /**
     * A fixed UTC zone and the US locale make the text the same on every device, whatever its zone
     * or language.
     */
    fun toIsoDate(epochMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(epochMillis))

    /** For example nerdy-popcorn-full_backup-20250101-120000.json, in UTC. */
    fun fileName(kind: BackupFileKind, epochMillis: Long): String {
        // The US locale keeps ASCII digits and UTC keeps names independent of the device zone.
        // kind.jsonValue sits between the prefix and the stamp.
        val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(epochMillis))
        return "nerdy-popcorn-${kind.jsonValue}-$stamp.json"
    }

    /**
     * The cast holds because encode turns a data class into a JSONObject.
     */
    fun toJson(metadata: BackupMetadata): JSONObject = encode(metadata) as JSONObject

    /**
     * Each kind writes only its own sections; settings never carry the parental PIN.
     */
    fun dataJson(
        kind: BackupFileKind,
        settings: AppSettings,
        favorites: List<Channel>,
        favoriteMovies: List<MovieSummary>,
        favoriteSeries: List<SeriesSummary>,
        recentChannels: List<RecentChannel>,
        vodProgress: List<VodPlaybackProgress>,
        playlistUserAgents: Map<String, String>,
        multiPlaylistState: MultiPlaylistBackupState?,
        includeManagedConfiguration: Boolean,
        sourceFavorites: Map<String, List<Channel>>,
        sourceFavoriteMovies: Map<String, List<MovieSummary>>,
        sourceFavoriteSeries: Map<String, List<SeriesSummary>>,
        sourceFavoriteSportsGenres: Map<String, List<String>>,
        managedConfigurationComplete: Boolean,
    ): JSONObject {
        val data = JSONObject()
        // Blanking both the hash and the salt keeps the PIN out of every settings section,
        // matching parentalControlPin in EXCLUDED_BACKUP_FIELDS.
        val safeSettings = settings.copy(parentalControls = settings.parentalControls.copy(pinHash = "", pinSalt = ""))
        // A full backup writes every section except the separate appearance, remote mapping and
        // EPG ones. Appearance and remote mappings are already inside settings.
        val full = kind == BackupFileKind.FullBackup
        if (full || kind == BackupFileKind.Settings) {
            data.put("settings", encode(safeSettings))
            // Sorted so the keys are written in a stable order.
            data.put("playlistUserAgents", encode(playlistUserAgents.toSortedMap()))
            // A null state leaves the key out, and parsedBackup then returns null for it.
            multiPlaylistState?.let { data.put("multiPlaylistState", encode(it)) }
        }
        if (kind == BackupFileKind.Appearance) data.put("appearance", encode(settings.appearance))
        if (kind == BackupFileKind.RemoteMappings) data.put("remoteMappings", encode(settings.remoteControl))
        // An EPG backup always holds an empty list.
        if (kind == BackupFileKind.EpgSources) data.put("epgSources", JSONArray())
        if (full || kind == BackupFileKind.Favorites) {
            data.put("favorites", encode(favorites))
            data.put("favoriteMovies", encode(favoriteMovies))
            data.put("favoriteSeries", encode(favoriteSeries))
            // Per-source maps are written only when non-empty. parsedBackup's includes flag for
            // each is then false.
            if (sourceFavorites.isNotEmpty()) data.put("sourceFavorites", encode(sourceFavorites))
            if (sourceFavoriteMovies.isNotEmpty()) data.put("sourceFavoriteMovies", encode(sourceFavoriteMovies))
            if (sourceFavoriteSeries.isNotEmpty()) data.put("sourceFavoriteSeries", encode(sourceFavoriteSeries))
            if (sourceFavoriteSportsGenres.isNotEmpty()) data.put("sourceFavoriteSportsGenres", encode(sourceFavoriteSportsGenres))
        }
        if (full) {
            data.put("recentChannels", encode(recentChannels))
            data.put("vodProgress", encode(vodProgress))
            // Written only when asked for; a reader gets false when the key is absent.
            if (includeManagedConfiguration) data.put("managedConfigurationComplete", managedConfigurationComplete)
        }
        return data
    }

    /**
     * An absent or null section decodes to null, and lists and maps fall back to empty. The
     * includes flags come from has() alone, so they tell an absent key from an empty one. metadata
     * is read with getJSONObject, so a file without it throws and parseBackup reports it Invalid.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parsedBackup(kind: BackupFileKind, root: JSONObject): ParsedBackup {
        // A file without a data object yields empty sections instead of failing.
        val data = root.optJSONObject("data") ?: JSONObject()
        // The KType drives how nested lists, maps and objects are rebuilt. The untyped result is
        // then cast to the caller's type.
        fun <T> section(key: String, type: KType): T? = data.opt(key)?.takeIf { it != JSONObject.NULL }?.let { decode(it, type) as T? }
        return ParsedBackup(
            kind = kind,
            metadata = decode(root.getJSONObject("metadata"), typeOf<BackupMetadata>()) as BackupMetadata,
            settings = section("settings", typeOf<AppSettings>()),
            appearance = section("appearance", typeOf<AppearanceSettings>()),
            favorites = section("favorites", typeOf<List<Channel>>()) ?: emptyList(),
            sourceFavorites = section("sourceFavorites", typeOf<Map<String, List<Channel>>>()) ?: emptyMap(),
            includesSourceFavorites = data.has("sourceFavorites"),
            favoriteMovies = section("favoriteMovies", typeOf<List<MovieSummary>>()) ?: emptyList(),
            sourceFavoriteMovies = section("sourceFavoriteMovies", typeOf<Map<String, List<MovieSummary>>>()) ?: emptyMap(),
            includesSourceFavoriteMovies = data.has("sourceFavoriteMovies"),
            favoriteSeries = section("favoriteSeries", typeOf<List<SeriesSummary>>()) ?: emptyList(),
            sourceFavoriteSeries = section("sourceFavoriteSeries", typeOf<Map<String, List<SeriesSummary>>>()) ?: emptyMap(),
            includesSourceFavoriteSeries = data.has("sourceFavoriteSeries"),
            sourceFavoriteSportsGenres = section("sourceFavoriteSportsGenres", typeOf<Map<String, List<String>>>()) ?: emptyMap(),
            includesSourceFavoriteSportsGenres = data.has("sourceFavoriteSportsGenres"),
            includesFavoriteMovies = data.has("favoriteMovies"),
            includesFavoriteSeries = data.has("favoriteSeries"),
            recentChannels = section("recentChannels", typeOf<List<RecentChannel>>()) ?: emptyList(),
            vodProgress = section("vodProgress", typeOf<List<VodPlaybackProgress>>()) ?: emptyList(),
            includesVodProgress = data.has("vodProgress"),
            remoteMappings = section("remoteMappings", typeOf<RemoteControlSettings>()),
            epgSources = section("epgSources", typeOf<List<String>>()) ?: emptyList(),
            playlistUserAgents = section("playlistUserAgents", typeOf<Map<String, String>>()) ?: emptyMap(),
            includesPlaylistUserAgents = data.has("playlistUserAgents"),
            multiPlaylistState = section("multiPlaylistState", typeOf<MultiPlaylistBackupState>()),
            managedConfigurationComplete = data.optBoolean("managedConfigurationComplete", false),
            excluded = decode(root.optJSONArray("excluded") ?: JSONArray(), typeOf<List<String>>()) as List<String>,
        )
    }

    companion object {
        private const val BACKUP_DIRECTORY = "backups"
        /**
         * Highest schemaVersion that parseBackup accepts; 1 is the lowest.
         */
        private const val CURRENT_SCHEMA_VERSION = 2
        /**
         * Key under which encode names a sealed subclass and decode looks it up.
         */
        private const val TYPE_KEY = "type"

        /** What a backup never holds, written into every file so a reader knows what is missing. */
        val EXCLUDED_BACKUP_FIELDS: List<String> = listOf("playlistPasswords", "parentalControlPin", "deviceActivation")

        @JvmStatic
        fun currentEpochMillis(): Long = System.currentTimeMillis()

        /**
         * Blank parts are dropped, so a device without a model reports only its manufacturer.
         */
        @JvmStatic
        fun defaultDeviceName(): String = listOf(Build.MANUFACTURER, Build.MODEL)
            .filter { !it.isNullOrBlank() }
            .joinToString(" ")

        /**
         * Data classes become objects keyed by their constructor parameters; a sealed type's
         * subclass is named under "type". Enums are written by name.
         */
        internal fun encode(value: Any?): Any = when (value) {
            // JSONObject.NULL is written as JSON null. Putting a plain null would remove the key
            // instead.
            null -> JSONObject.NULL
            is String, is Boolean, is Int, is Long, is Double -> value
            is Float -> value.toDouble()
            is Enum<*> -> value.name
            is Collection<*> -> JSONArray().apply { value.forEach { put(encode(it)) } }
            is Map<*, *> -> JSONObject().apply { value.forEach { (key, item) -> put(key.toString(), encode(item)) } }
            else -> {
                // Any other value is read as a class whose primary-constructor parameters each
                // have a property of the same name. Each property is read through its getter and
                // encoded recursively.
                val type = value::class
                val properties = type.memberProperties.associateBy { it.name }
                JSONObject().apply {
                    // Only direct supertypes are checked. A subclass of a sealed interface gets
                    // its simple name under the type key.
                    if (type.supertypes.any { (it.classifier as? KClass<*>)?.isSealed == true }) put(TYPE_KEY, type.simpleName)
                    // Keys follow constructor order. Properties that are not constructor
                    // parameters are never written.
                    type.primaryConstructor!!.parameters.forEach { parameter ->
                        put(parameter.name!!, encode(properties.getValue(parameter.name!!).getter.call(value)))
                    }
                }
            }
        }

        /**
         * Missing, null or unreadable fields are left out, so the constructor default applies;
         * a required field that cannot be read makes the whole value unreadable.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun decode(json: Any?, type: KType): Any? {
            // A JSON null and a missing key both decode to null.
            if (json == null || json == JSONObject.NULL) return null
            val kClass = type.jvmErasure
            // type!! throws for a star projection, so every type decoded here needs concrete
            // arguments.
            val arguments = type.arguments.map { it.type!! }
            return when {
                // toString accepts any JSON value, so the number 5 decodes to the string "5".
                kClass == String::class -> json.toString()
                // Numbers are read through Number because parsed JSON picks Integer, Long or
                // Double by size. A Long field saved as 12 comes back as an Integer and is
                // widened.
                kClass == Int::class -> (json as Number).toInt()
                kClass == Long::class -> (json as Number).toLong()
                kClass == Double::class -> (json as Number).toDouble()
                kClass == Float::class -> (json as Number).toFloat()
                // A value that is not a boolean fails the cast and throws.
                kClass == Boolean::class -> json as Boolean
                // An unknown enum name decodes to null, so an optional field keeps its default.
                kClass.java.isEnum -> kClass.java.enumConstants.firstOrNull { (it as Enum<*>).name == json }
                kClass == List::class || kClass == Set::class -> {
                    val array = json as JSONArray
                    // Items that are null or fail to decode are dropped, so one bad entry does not
                    // lose the list. For List<Int>, [1, "x", 3] gives [1, 3].
                    val items = (0 until array.length()).mapNotNull { runCatching { decode(array.get(it), arguments[0]) }.getOrNull() }
                    // For a set, duplicates collapse.
                    if (kClass == Set::class) items.toSet() else items
                }
                kClass == Map::class -> {
                    val objectJson = json as JSONObject
                    // Keys stay strings. Only values are decoded, with the second type argument,
                    // and entries whose value fails are dropped.
                    objectJson.keys().asSequence().mapNotNull { key ->
                        runCatching { decode(objectJson.get(key), arguments[1]) }.getOrNull()?.let { key to it }
                    }.toMap()
                }
                else -> {
                    val objectJson = json as JSONObject
                    // The subclass is picked by the simple name under the type key. A missing or
                    // unknown name throws.
                    val target = if (kClass.isSealed) {
                        kClass.sealedSubclasses.first { it.simpleName == objectJson.getString(TYPE_KEY) }
                    } else {
                        kClass
                    }
                    val constructor = target.primaryConstructor!!
                    // A value that is absent, null or unreadable is left out for a parameter with
                    // a default. Otherwise it is passed as null: a nullable parameter accepts
                    // that, a non-null one makes the call throw.
                    val values = constructor.parameters.mapNotNull { parameter ->
                        val decoded = runCatching { decode(objectJson.opt(parameter.name!!), parameter.type) }.getOrNull()
                        when {
                            decoded != null -> parameter to decoded
                            parameter.isOptional -> null
                            else -> parameter to null
                        }
                    }.toMap()
                    // callBy fills each omitted optional parameter with its default.
                    constructor.callBy(values)
                }
            }
        }
    }
}
