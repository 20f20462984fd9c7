/*
 * Stores each playlist source's favourite channels, recents, live watch counts, and active and
 * previous live channels as JSON strings in one shared preferences file, under keys suffixed with
 * the source id. The top-level helpers do the pure list and map merging. The repository reads the
 * stored JSON, merges, writes it back, then republishes its state flows. Every mutating call runs
 * through locked, which does the work on the IO dispatcher while holding one lock and then calls
 * publishLocked, so the flows follow each write. The flows stay empty until setActiveSource is
 * given a non-blank key.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCatchupInfo
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.multiplaylist.data.combineMultiPlaylistFavorites
import com.nordavex.nerdypopcorn.multiplaylist.data.combineMultiPlaylistRecents
import com.nordavex.nerdypopcorn.multiplaylist.data.combineMultiPlaylistWatchCounts
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.data.toProviderSourceContext
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Upper bound on stored recents per source, also passed as the limit when recents of several
 * sources are combined.
 */
private const val CHANNEL_LIBRARY_MAX_RECENTS = 25

/**
 * Sorts by name case-insensitively with the root locale, then by streamId, then by id, so the
 * order is fixed even for equal names; for example "news" with streamId 2 comes before "News" with
 * streamId 5.
 */
fun favoriteChannelComparator(): Comparator<Channel> =
    compareBy<Channel>(
        { it.name.lowercase(Locale.ROOT) },
        { it.streamId }
    ).thenBy { it.id }

/**
 * Returns a new map with one more view for channelId and leaves the input map as it is.
 */
fun incrementLiveChannelWatchCount(current: Map<String, Int>, channelId: String): Map<String, Int> {
    // A blank id is not counted.
    if (channelId.isBlank()) return current
    // A negative stored count is first raised to 0, and the count stops at Int.MAX_VALUE instead
    // of wrapping: absent gives 1, -3 gives 1, 4 gives 5.
    val updatedCount = (current[channelId] ?: 0).coerceAtLeast(0).let { count ->
        if (count == Int.MAX_VALUE) Int.MAX_VALUE else count + 1
    }
    return current + (channelId to updatedCount)
}

/**
 * Joins the lists with existing first, so on a duplicate id the stored copy wins over the imported
 * one, then sorts with favoriteChannelComparator.
 */
fun mergeFavoriteChannels(existing: List<Channel>, imported: List<Channel>): List<Channel> {
    val seen = mutableSetOf<String>()
    val keptChannels = (existing + imported).filter { channel ->
        seen.add(channel.id)
    }
    return keptChannels.sortedWith(favoriteChannelComparator())
}

/**
 * Builds recents after a live playback from the played entry, then the optional replaced entry,
 * then the stored list, in that order.
 */
fun mergeLivePlaybackRecents(
    existing: List<RecentChannel>,
    active: RecentChannel,
    channel: RecentChannel?,
    maxCount: Int = CHANNEL_LIBRARY_MAX_RECENTS
): List<RecentChannel> {
    val seen = mutableSetOf<String>()
    // Duplicates are dropped before sorting, so the first copy in that order survives: the played
    // entry replaces any older recent of the same channel even when that one has a later time.
    val keptRecents = (listOf(active) + listOfNotNull(channel) + existing).filter { recent ->
        seen.add(recent.channel.id)
    }
    // Newest first, cut to maxCount; a maxCount of 0 or below still keeps one entry.
    return keptRecents
        .sortedByDescending { it.watchedAtEpochMillis }
        .take(maxCount.coerceAtLeast(1))
}

fun mergeRecentChannels(
    existing: List<RecentChannel>,
    imported: List<RecentChannel>,
    maxCount: Int = CHANNEL_LIBRARY_MAX_RECENTS
): List<RecentChannel> {
    val seen = mutableSetOf<String>()
    // Sorting before dropping duplicates keeps the newest copy of each channel, and the stable
    // sort lets the existing entry win on equal times. Example: existing A at 100, imported A at
    // 200 and B at 150 give A at 200, then B at 150.
    return (existing + imported)
        .sortedByDescending { it.watchedAtEpochMillis }
        .filter { recent ->
            seen.add(recent.channel.id)
        }
        .take(maxCount.coerceAtLeast(1))
}

/**
 * Keeps only channels that ownedBySourceOrNull resolves to exactly this source, unwrapped to the
 * channel it returns; channels resolving to another source are dropped.
 */
private fun List<Channel>.providerChannelsFor(sourceId: String): List<Channel> {
    return mapNotNull { channel ->
        channel.ownedBySourceOrNull(sourceId)
            ?.takeIf { owned -> owned.sourceId == sourceId }
            ?.channel
    }
}

/**
 * Same filter as providerChannelsFor but for recents, also passing the guide context through
 * toProviderSourceContext for this source; the watch time stays as it is.
 */
private fun List<RecentChannel>.providerRecentsFor(sourceId: String): List<RecentChannel> {
    return mapNotNull { recent ->
        recent.channel.ownedBySourceOrNull(sourceId)
            ?.takeIf { owned -> owned.sourceId == sourceId }
            ?.let { owned ->
                recent.copy(
                    channel = owned.channel,
                    guideContext = recent.guideContext?.toProviderSourceContext(sourceId)
                )
            }
    }
}

/**
 * Decides what the old active recent turns into when playedChannelId starts. The first constructor
 * argument is the replacement and the second is the current active recent; each is null when it
 * would be the played channel.
 */
fun resolveLivePlaybackRecentUpdate(
    channel: RecentChannel?,
    fallback: RecentChannel?,
    playedChannelId: String
): LivePlaybackRecentUpdate {
    // A recent that is the channel just played is ignored; the fallback is only used when the current one is.
    val current = channel?.takeIf { it.channel.id != playedChannelId }
    // Example: with A active and B previous, playing A gives (B, null), while playing C gives (A,
    // A).
    val replacement = current
        ?: fallback?.takeIf { it.channel.id != playedChannelId }
    return LivePlaybackRecentUpdate(replacement, current)
}

/**
 * True when there is no active recent or it is a different channel, so a first playback counts and
 * replaying the active channel does not.
 */
fun shouldIncrementLiveWatchCount(channel: RecentChannel?, playedChannelId: String): Boolean {
    return channel?.channel?.id != playedChannelId
}

/**
 * Favourite channels, recents, watch counts and the live channel to return to, stored per playlist
 * source in shared preferences. With multi-playlist on, the flows combine every active live source
 * with source-qualified channel ids; writes always land in the owning source.
 */
class SharedPreferencesChannelLibraryRepository(
    context: Context,
    private val projectActiveSources: Boolean = false,
    private val activeLiveSourceIds: () -> Set<String> = { emptySet() },
    private val multiPlaylistEnabled: () -> Boolean = { false },
) : ChannelLibraryRepository {
    // Only the application context is kept, not the context passed in.
    private val appContext = context.applicationContext
    // Opened on first use; every access to prefs runs inside withContext(Dispatchers.IO), so the
    // file is opened on an IO dispatcher thread.
    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    // Guards activeSourceKey and turns each read, merge, write and the following publish into one
    // step for concurrent callers.
    private val lock = Any()
    // Null until a non-blank key is set; while it is null every flow is published empty.
    private var activeSourceKey: String? = null

    // Backing flows are written only by publishLocked; callers see the read-only views below.
    private val _favoriteChannels = MutableStateFlow<List<Channel>>(emptyList())
    private val _recentChannels = MutableStateFlow<List<RecentChannel>>(emptyList())
    private val _liveChannelWatchCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val _activeLiveChannel = MutableStateFlow<Channel?>(null)
    private val _previousLiveChannel = MutableStateFlow<Channel?>(null)

    override val favoriteChannels: StateFlow<List<Channel>> = _favoriteChannels.asStateFlow()
    override val recentChannels: StateFlow<List<RecentChannel>> = _recentChannels.asStateFlow()
    override val liveChannelWatchCounts: StateFlow<Map<String, Int>> = _liveChannelWatchCounts.asStateFlow()
    override val activeLiveChannel: StateFlow<Channel?> = _activeLiveChannel.asStateFlow()
    override val previousLiveChannel: StateFlow<Channel?> = _previousLiveChannel.asStateFlow()

    // A blank key is stored as null, which empties every flow on the following publish.
    override suspend fun setActiveSource(sourceKey: String) = locked {
        activeSourceKey = sourceKey.takeIf { it.isNotBlank() }
    }

    // Merging into an empty list drops duplicate ids, keeping the first, and sorts; channels not
    // owned by sourceKey are left out.
    override suspend fun replaceFavoritesForSource(sourceKey: String, channels: List<Channel>) = locked {
        writeFavorites(sourceKey, mergeFavoriteChannels(emptyList(), channels.providerChannelsFor(sourceKey)))
    }

    // Stored favourites come first, so a channel that is already stored keeps its stored data.
    override suspend fun mergeFavoritesForSource(sourceKey: String, channels: List<Channel>) = locked {
        writeFavorites(sourceKey, mergeFavoriteChannels(readFavorites(sourceKey), channels.providerChannelsFor(sourceKey)))
    }

    // Reads the stored active channel for sourceKey directly, without publishing and without
    // resolving ownership.
    override suspend fun activeLiveChannelForSource(sourceKey: String): Channel? =
        withContext(Dispatchers.IO) { synchronized(lock) { readRecent(activeKey(sourceKey))?.channel } }

    override suspend fun previousLiveChannelForSource(sourceKey: String): Channel? =
        withContext(Dispatchers.IO) { synchronized(lock) { readRecent(previousKey(sourceKey))?.channel } }

    // Newest first, then merged into an empty list, which again keeps the newest copy per channel
    // and at most 25 entries.
    override suspend fun replaceRecentsForSource(sourceKey: String, recents: List<RecentChannel>) = locked {
        val sorted = recents.providerRecentsFor(sourceKey)
            .sortedWith(SharedPreferencesChannelLibraryRepositoryReplaceRecentsForSourceLambdaInlinedSortedByDescendingClosure29x1())
        writeRecents(sourceKey, mergeRecentChannels(emptyList(), sorted))
    }

    // The newest copy of each channel wins across the stored and given recents, and the result is
    // capped at 25.
    override suspend fun mergeRecentsForSource(sourceKey: String, recents: List<RecentChannel>) = locked {
        writeRecents(sourceKey, mergeRecentChannels(readRecents(sourceKey), recents.providerRecentsFor(sourceKey)))
    }

    // Removes every key of the source in one edit; if it is the active source, the flows then
    // publish empty values.
    override suspend fun clearForSource(sourceKey: String) = locked {
        prefs.edit()
            .remove(favoritesKey(sourceKey))
            .remove(recentsKey(sourceKey))
            .remove(watchCountsKey(sourceKey))
            .remove(activeKey(sourceKey))
            .remove(previousKey(sourceKey))
            .apply()
    }

    // Drops the recents list and the previous channel but keeps the active channel, favourites and
    // watch counts.
    override suspend fun clearRecentForSource(sourceKey: String) = locked {
        prefs.edit()
            .remove(recentsKey(sourceKey))
            .remove(previousKey(sourceKey))
            .apply()
    }

    override suspend fun addRecent(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long,
        guideContext: LiveGuideContext?,
    ) = locked {
        // When ownedBySourceOrNull returns null nothing is written, but locked still republishes.
        val owned = channel.ownedBySourceOrNull(sourceKey) ?: return@locked
        // Stored under the owning source, which may differ from sourceKey, with the guide context
        // rewritten for that source.
        val recent = RecentChannel(owned.channel, watchedAtMillis, guideContext?.toProviderSourceContext(owned.sourceId))
        // The new entry replaces an older stored entry of the same channel; a stored entry with a
        // later time would be kept instead.
        writeRecents(owned.sourceId, mergeRecentChannels(readRecents(owned.sourceId), listOf(recent)))
    }

    /**
     * The played channel becomes the active one; the channel it replaces becomes the previous
     * channel and a recent, and the watch count rises unless the same channel is played again.
     */
    override suspend fun recordLiveChannelPlayback(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long,
        guideContext: LiveGuideContext?,
    ) = locked {
        val owned = channel.ownedBySourceOrNull(sourceKey) ?: return@locked
        val sourceId = owned.sourceId
        val played = RecentChannel(owned.channel, watchedAtMillis, guideContext?.toProviderSourceContext(sourceId))
        // Read before the editor overwrites the active key, because both the recents update and
        // the count decision depend on the old active channel.
        val current = readRecent(activeKey(sourceId))
        // Uses the old active and previous entries to decide what to keep; the cases are traced at
        // resolveLivePlaybackRecentUpdate.
        val update = resolveLivePlaybackRecentUpdate(current, readRecent(previousKey(sourceId)), owned.channel.id)
        val counts = readWatchCounts(sourceId)
        // One editor writes the active channel, recents, previous channel and count together in a
        // single apply.
        val editor = prefs.edit()
            .putString(activeKey(sourceId), recentToJson(played).toString())
            .putString(recentsKey(sourceId), recentsToJson(mergeLivePlaybackRecents(readRecents(sourceId), played, update.recentsCandidate)))
        // When the update gives no previous entry, the stored previous channel is left unchanged.
        update.previousForStorage?.let { editor.putString(previousKey(sourceId), recentToJson(it).toString()) }
        // Example: with A active, playing A again leaves the counts as they are, while playing C
        // raises C's count, say from 2 to 3.
        if (shouldIncrementLiveWatchCount(current, owned.channel.id)) {
            editor.putString(watchCountsKey(sourceId), watchCountsToJson(incrementLiveChannelWatchCount(counts, owned.channel.id)))
        }
        editor.apply()
    }

    /**
     * Keeps the channel playback returns to without counting a new view.
     */
    override suspend fun rememberLivePlaybackReturn(
        sourceKey: String,
        channel: Channel,
        watchedAtMillis: Long,
        guideContext: LiveGuideContext?,
    ) = locked {
        val owned = channel.ownedBySourceOrNull(sourceKey) ?: return@locked
        val recent = RecentChannel(owned.channel, watchedAtMillis, guideContext?.toProviderSourceContext(owned.sourceId))
        // Overwrites the active channel and adds a recent, but leaves the previous channel and
        // watch counts untouched, unlike recordLiveChannelPlayback.
        prefs.edit()
            .putString(activeKey(owned.sourceId), recentToJson(recent).toString())
            .putString(recentsKey(owned.sourceId), recentsToJson(mergeRecentChannels(readRecents(owned.sourceId), listOf(recent))))
            .apply()
    }

    /**
     * Replaces the stored copies of channels with their current catalog data, so renamed channels
     * or new logos show in favourites and recents.
     */
    override suspend fun refreshRecentChannelData(sourceKey: String, channels: List<Channel>) = locked {
        // Catalog channels owned by sourceKey, keyed by the id of the channel that ownership
        // resolution returns, which is the form the write methods store.
        val byId = channels.providerChannelsFor(sourceKey).associateBy { it.id }
        // When nothing matches, no keys are rewritten, though the flows are still republished.
        if (byId.isEmpty()) return@locked
        // Swaps in the catalog channel while keeping the watch time and guide context; ids missing
        // from the catalog keep their stored copy.
        fun RecentChannel.refreshed() = byId[channel.id]?.let { copy(channel = it) } ?: this
        val editor = prefs.edit()
            .putString(recentsKey(sourceKey), recentsToJson(readRecents(sourceKey).map { it.refreshed() }))
            .putString(favoritesKey(sourceKey), channelsToJson(readFavorites(sourceKey).map { byId[it.id] ?: it }))
        // The active and previous entries are rewritten only when they exist, so a refresh does
        // not create them.
        readRecent(activeKey(sourceKey))?.let { editor.putString(activeKey(sourceKey), recentToJson(it.refreshed()).toString()) }
        readRecent(previousKey(sourceKey))?.let { editor.putString(previousKey(sourceKey), recentToJson(it.refreshed()).toString()) }
        editor.apply()
    }

    override suspend fun removeRecent(sourceKey: String, channelId: String) = locked {
        // A source-qualified id names its own source; a raw id belongs to sourceKey.
        val key = QualifiedChannelKey.decodeOrNull(channelId)
        val sourceId = key?.sourceId ?: sourceKey
        val rawChannelId = key?.channelId ?: channelId
        // Removes every stored entry of that channel from the source's recents; the active and
        // previous channels stay.
        writeRecents(sourceId, readRecents(sourceId).filterNot { it.channel.id == rawChannelId })
    }

    // Removes the channel from the owning source's favourites if its id is there; otherwise it
    // adds the channel at its sorted position.
    override suspend fun toggleFavorite(sourceKey: String, channel: Channel) = locked {
        val owned = channel.ownedBySourceOrNull(sourceKey) ?: return@locked
        val current = readFavorites(owned.sourceId)
        val updated = if (current.any { it.id == owned.channel.id }) {
            current.filterNot { it.id == owned.channel.id }
        } else {
            mergeFavoriteChannels(current, listOf(owned.channel))
        }
        writeFavorites(owned.sourceId, updated)
    }

    /** Runs a read-modify-write on the IO dispatcher under the lock, then republishes the flows. */
    private suspend fun locked(block: () -> Unit) {
        withContext(Dispatchers.IO) {
            // Publishing inside the same synchronized block means no other call through this lock
            // can change the stored data between the write and the read-back.
            synchronized(lock) {
                block()
                // apply updates the in-memory preferences at once and writes to disk later, so
                // publishLocked already reads the new values.
                publishLocked()
            }
        }
    }

    // The caller must hold lock. Everything is read back from preferences rather than tracked, so
    // each publish reflects the whole stored state.
    private fun publishLocked() {
        val source = activeSourceKey
        if (source == null) {
            _favoriteChannels.value = emptyList()
            _recentChannels.value = emptyList()
            _liveChannelWatchCounts.value = emptyMap()
            _activeLiveChannel.value = null
            _previousLiveChannel.value = null
            return
        }
        // Combines sources only when the constructor flag and the runtime switch are both on.
        if (projectActiveSources && multiPlaylistEnabled()) {
            // Blank ids are dropped, and if none remain the active source alone is used; this list
            // fixes the order for combining.
            val order = (activeLiveSourceIds().filter { it.isNotBlank() }.ifEmpty { listOf(source) })
            // Each source's data is read separately and handed to the combine helpers with the
            // same order; recents use the same limit of 25.
            _favoriteChannels.value = combineMultiPlaylistFavorites(order.associateWith(::readFavorites), order)
            _recentChannels.value = combineMultiPlaylistRecents(order.associateWith(::readRecents), order, CHANNEL_LIBRARY_MAX_RECENTS)
            _liveChannelWatchCounts.value = combineMultiPlaylistWatchCounts(order.associateWith(::readWatchCounts), order)
            // The active and previous channels come from the active source only, passed through
            // projectForSource for it.
            _activeLiveChannel.value = readRecent(activeKey(source))?.channel?.projectForSource(source)
            _previousLiveChannel.value = readRecent(previousKey(source))?.channel?.projectForSource(source)
        } else {
            // Without combining, the active source's stored values are published as read.
            _favoriteChannels.value = readFavorites(source)
            _recentChannels.value = readRecents(source)
            _liveChannelWatchCounts.value = readWatchCounts(source)
            _activeLiveChannel.value = readRecent(activeKey(source))?.channel
            _previousLiveChannel.value = readRecent(previousKey(source))?.channel
        }
    }

    // Each write is its own edit with an asynchronous apply.
    private fun writeFavorites(sourceId: String, channels: List<Channel>) {
        prefs.edit().putString(favoritesKey(sourceId), channelsToJson(channels)).apply()
    }

    private fun writeRecents(sourceId: String, recents: List<RecentChannel>) {
        prefs.edit().putString(recentsKey(sourceId), recentsToJson(recents)).apply()
    }

    private fun readFavorites(sourceId: String): List<Channel> = readArray(favoritesKey(sourceId)) { it.toChannel() }

    private fun readRecents(sourceId: String): List<RecentChannel> = readArray(recentsKey(sourceId)) { it.toRecent() }

    // A missing key, or JSON that does not parse into a recent, reads as null.
    private fun readRecent(key: String): RecentChannel? =
        prefs.getString(key, null)?.let { raw -> runCatching { JSONObject(raw).toRecent() }.getOrNull() }

    private fun readWatchCounts(sourceId: String): Map<String, Int> {
        val raw = prefs.getString(watchCountsKey(sourceId), null) ?: return emptyMap()
        return runCatching {
            val json = JSONObject(raw)
            // Values that are not numbers read as 0 through optInt; unparsable JSON gives an empty
            // map.
            json.keys().asSequence().associateWith { key -> json.optInt(key, 0) }
        }.getOrDefault(emptyMap())
    }

    // Stored data that cannot be parsed reads as empty, so the next write replaces it.
    private fun <T> readArray(key: String, parse: (JSONObject) -> T?): List<T> {
        val raw = prefs.getString(key, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { index -> array.optJSONObject(index)?.let(parse) }
        }.getOrDefault(emptyList())
    }

    private fun channelsToJson(channels: List<Channel>): String = JSONArray(channels.map { it.toJson() }).toString()

    private fun recentsToJson(recents: List<RecentChannel>): String = JSONArray(recents.map(::recentToJson)).toString()

    // Entries are put in ascending channel id order, so equal counts always serialize the same
    // way.
    private fun watchCountsToJson(counts: Map<String, Int>): String = JSONObject().apply {
        counts.entries
            .sortedWith(SharedPreferencesChannelLibraryRepositoryToWatchCountsJsonLambdaInlinedSortedByClosure78x1())
            .forEach { (channelId, count) -> put(channelId, count) }
    }.toString()

    // putOpt skips null values, so absent optional fields are left out of the JSON; categoryType
    // is stored by its enum name.
    private fun recentToJson(recent: RecentChannel): JSONObject = JSONObject()
        .put("channel", recent.channel.toJson())
        .put("watchedAtEpochMillis", recent.watchedAtEpochMillis)
        .putOpt(
            "guideContext",
            recent.guideContext?.let { context ->
                JSONObject()
                    .putOpt("sourceId", context.sourceId)
                    .putOpt("categoryId", context.categoryId)
                    .putOpt("categoryName", context.categoryName)
                    .put("categoryType", context.categoryType.name)
                    .put("capturedAtEpochMillis", context.capturedAtEpochMillis)
            },
        )

    private fun JSONObject.toRecent(): RecentChannel? {
        // A recent without a readable channel is dropped.
        val channel = optJSONObject("channel")?.toChannel() ?: return null
        // An unknown or missing categoryType drops the guide context but keeps the recent.
        val context = optJSONObject("guideContext")?.let { json ->
            val type = json.text("categoryType")
                ?.let { name -> LiveGuideContextType.entries.firstOrNull { it.name == name } }
                ?: return@let null
            LiveGuideContext(
                sourceId = json.text("sourceId"),
                categoryId = json.text("categoryId"),
                categoryName = json.text("categoryName"),
                categoryType = type,
                capturedAtEpochMillis = json.optLong("capturedAtEpochMillis", 0L),
            )
        }
        // A missing watch time reads as 0.
        return RecentChannel(channel, optLong("watchedAtEpochMillis", 0L), context)
    }

    // hasCatchup is stored separately, so catchup info with both fields null still reads back as
    // present.
    private fun Channel.toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("streamId", streamId)
        .putOpt("categoryId", categoryId)
        .put("name", name)
        .putOpt("logoUrl", logoUrl)
        .putOpt("epgChannelId", epgChannelId)
        .putOpt("containerExtension", containerExtension)
        .putOpt("streamUrl", streamUrl)
        .putOpt("catchupDurationDays", catchup?.durationDays)
        .putOpt("catchupSource", catchup?.source)
        .put("hasCatchup", catchup != null)

    private fun JSONObject.toChannel(): Channel? {
        // A missing or blank id or name makes the whole channel unreadable; streamId defaults to
        // 0.
        val id = text("id") ?: return null
        return Channel(
            id = id,
            streamId = optInt("streamId", 0),
            categoryId = text("categoryId"),
            name = text("name") ?: return null,
            logoUrl = text("logoUrl"),
            epgChannelId = text("epgChannelId"),
            containerExtension = text("containerExtension"),
            streamUrl = text("streamUrl"),
            catchup = if (optBoolean("hasCatchup", false)) {
                // The duration stays null when it is missing or JSON null, rather than reading as
                // 0.
                LiveCatchupInfo(
                    durationDays = if (isNull("catchupDurationDays")) null else optInt("catchupDurationDays"),
                    source = text("catchupSource"),
                )
            } else {
                null
            },
        )
    }

    // Missing keys, JSON null and blank strings all read as null.
    private fun JSONObject.text(name: String): String? =
        if (isNull(name)) null else optString(name).takeIf { it.isNotBlank() }

    // Each source gets its own keys by suffixing its id, so each source's data is stored apart.
    private fun favoritesKey(sourceId: String) = "favorites_$sourceId"

    private fun recentsKey(sourceId: String) = "recents_$sourceId"

    private fun watchCountsKey(sourceId: String) = "watch_counts_$sourceId"

    private fun activeKey(sourceId: String) = "active_live_$sourceId"

    private fun previousKey(sourceId: String) = "previous_live_$sourceId"

    private companion object {
        /**
         * A single preferences file holds the data of all sources.
         */
        const val PREFS_NAME = "nerdy_popcorn_channel_library"
    }
}
