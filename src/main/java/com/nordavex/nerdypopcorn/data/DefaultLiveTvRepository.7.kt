package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import com.nordavex.nerdypopcorn.xtream.xtreamApiCredentialsFromM3uUrlOrNull
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

private const val TAG = "NerdyLiveTvRepository"

class DefaultLiveTvRepository(
    private val xtreamClient: XtreamClient,
    private val credentialRepository: CredentialRepository,
    private val probe: (String) -> Boolean,
    private val m3uPlaylistClient: M3uPlaylistClient? = null,
    private val settingsRepository: SettingsRepository? = null,
    private val channelLibraryRepository: ChannelLibraryRepository? = null,
    isXtreamUrlReachable: (String) -> Boolean = probe,
    cacheDirectory: File? = null,
    cacheMaxBytes: Long = DEFAULT_BODY_CACHE_BYTES,
) : LiveTvRepository {
    internal val categories = MutableStateFlow(emptyList<LiveCategory>())
    private val xtreamCacheIdentity = object : XtreamCacheIdentity {
        // An active Xtream source is keyed by its id, so editing its URL or username keeps the
        // same cache entry.
        override fun cacheKey(credentials: XtreamCredentials): String {
            val source = lastActiveSourceOrNull()
            return if (source != null && source.sourceType == PlaylistSourceType.Xtream) {
                "source:${source.id}"
            } else {
                listOf(
                    credentials.sourceType.name,
                    credentials.playlistUrl,
                    credentials.serverUrl,
                    credentials.username,
                ).joinToString("|") { it.trim().trimEnd('/').lowercase() }
            }
        }
    }
    private val _loadState = MutableStateFlow(LiveTvLoadState())
    val loadState: Flow<LiveTvLoadState> = _loadState.asStateFlow()
    private suspend fun refreshSourceInternal(source: XtreamSource, credentials: XtreamCredentials, category: String?, fullRefresh: Boolean) {
        if (source.sourceType == PlaylistSourceType.M3u) {
            val m3uCredentials = credentials.copy(
                serverUrl = source.playlistUrl.ifBlank { source.serverUrl },
                username = "",
                password = "",
                sourceType = PlaylistSourceType.M3u,
                playlistUrl = source.playlistUrl.ifBlank { source.serverUrl },
                epgUrl = source.epgUrl,
            )
            // Playlist URLs that carry Xtream credentials are tried through the Xtream API first.
            val apiCredentials = xtreamApiCredentialsFromM3uUrlOrNull(m3uCredentials)
            // When the playlist URL yields Xtream API credentials, the API path is tried first;
            // any failure or empty channel list falls through to the plain M3U loader below rather
            // than failing the refresh.
            if (apiCredentials != null) {
                val categoriesResult = xtreamClient.getLiveCategories(apiCredentials)
                val liveResult = xtreamClient.getLiveStreams(apiCredentials, category)
                val remoteCategories = categoriesResult.getOrNull()
                val remoteChannels = liveResult.getOrNull()
                // An empty channel list counts as failure here, unlike the Xtream branch, so an
                // M3U source never commits an empty catalog from the API path.
                if (remoteCategories != null && !remoteChannels.isNullOrEmpty()) {
                    val sortedCategories = withContext(Dispatchers.Default) {
                        sortCategories(remoteCategories)
                    }
                    val channels = remoteChannels.map { channel ->
                        channel.copy(
                            streamUrl = streamUrlCandidates(
                                serverUrl = apiCredentials.serverUrl,
                                username = apiCredentials.username,
                                password = apiCredentials.password,
                                streamId = channel.streamId,
                                containerExtension = channel.containerExtension,
                                allowedOutputFormats = source.allowedOutputFormats,
                                liveStreamFormat = source.liveStreamFormat,
                            ).first(),
                        )
                    }
                    commitRefreshedCatalog(source, sortedCategories, channels, category, fullRefresh)
                    channelLibraryRepository?.refreshRecentChannelData(source.id, channels)
                    _loadState.value = LiveTvLoadState(false, null)
                    Log.i(
                        TAG,
                        "m3u_xtream_adapter_live_ready source=${source.id} categories=${sortedCategories.size} channels=${channels.size} catchup=${channels.count { it.catchup != null }}",
                    )
                    return
                }
                Log.w(
                    TAG,
                    "m3u_xtream_adapter_live_fallback source=${source.id} categoriesReady=${remoteCategories != null} channels=${remoteChannels?.size ?: 0}",
                )
            }
            // With no M3U client configured, the refresh ends with a load-state error instead of
            // throwing.
            val result = m3uPlaylistClient?.loadLive(m3uCredentials)
                ?: Result.failure(IllegalStateException("M3U playlist loader is unavailable."))
            result.onSuccess { catalog ->
                commitRefreshedCatalog(
                    source,
                    catalog.categories.sortedWith(compareBy<LiveCategory> { it.name.lowercase() }.thenBy { it.id }),
                    catalog.channels,
                    null,
                    fullRefresh,
                )
                channelLibraryRepository?.refreshRecentChannelData(source.id, catalog.channels)
                _loadState.value = LiveTvLoadState(false, null)
            }
            result.exceptionOrNull()?.let { _loadState.value = LiveTvLoadState(false, it.message) }
            return
        }
        val categoriesResult = xtreamClient.getLiveCategories(credentials)
        val liveResult = xtreamClient.getLiveStreams(credentials, category)
        val remoteCategories = categoriesResult.getOrNull()
        val remoteChannels = liveResult.getOrNull()
        // The catalog is committed only when both calls succeed; if either fails, the previously
        // committed catalog stays in place.
        if (remoteCategories != null && remoteChannels != null) {
            val sortedCategories = withContext(Dispatchers.Default) { sortCategories(remoteCategories) }
            commitRefreshedCatalog(source, sortedCategories, remoteChannels, category, fullRefresh)
            channelLibraryRepository?.refreshRecentChannelData(source.id, remoteChannels)
        }
        // One call can fail while the other succeeds, so both errors are checked independently of
        // the commit above.
        val categoriesError = categoriesResult.exceptionOrNull()
        val channelsError = liveResult.exceptionOrNull()
        if (categoriesError != null || channelsError != null) {
            Log.w(
                TAG,
                "live_catalog_refresh_preserved source=${source.id} category=${category ?: "all"} categoryReady=${remoteCategories != null} channelsReady=${remoteChannels != null} reason=${(channelsError ?: categoriesError)?.message.orEmpty().take(160)}",
            )
        }
        // The channels error wins over the categories error when both exist, and a fully
        // successful refresh clears the error to null.
        _loadState.value = LiveTvLoadState(false, (channelsError ?: categoriesError)?.message)
    }
}
