package com.nordavex.nerdypopcorn.multiepg

/**
 * One EPG cache partition to refresh for a playlist.
 *
 * - [playlistSourceId] is the playlist this target belongs to.
 * - [epgSource] is the EPG source to load.
 * - [cacheSourceId] is the cache partition the programme rows are stored under.
 * - [isLegacyCachePartition] marks the old provider/M3U partition.
 */
data class MultiEpgRefreshTarget(
    val playlistSourceId: String,
    val epgSource: PlaylistEpgSource,
    val cacheSourceId: String,
    val isLegacyCachePartition: Boolean
) {
    /** True when a global custom source is cached under its own shared partition. */
    val isSharedCustomPartition: Boolean
        get() = epgSource.isGlobalCustomEpgSource &&
            EpgCachePartitionKey.sharedEpgSourceIdOrNull(cacheSourceId) == epgSource.id

    /** The per-playlist cache partition ID for this source. */
    fun legacyPlaylistPartitionId(): String =
        EpgCachePartitionKey.legacyPlaylistCacheSourceId(playlistSourceId, epgSource.id)
}
