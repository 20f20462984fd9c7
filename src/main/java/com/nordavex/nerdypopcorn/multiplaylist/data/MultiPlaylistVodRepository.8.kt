package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import java.util.LinkedHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MultiPlaylistVodRepository(
    private val delegate: VodRepository,
    private val xtreamRepository: XtreamRepository,
) : VodRepository, MultiPlaylistVodCatalogState {

    @Volatile
    private var browseRowsReleasedForPlayback = false
    private val projectionMutex = Mutex()
    private val pageMutex = Mutex()
    private val mutableHomeState = MutableStateFlow(MultiPlaylistVodHomeState())
    private val requestedHomeContentType = MutableStateFlow<VodContentType?>(null)
    /**
     * Keyed caches of home rows per movie or series; cleared when playback starts.
     */
    private val movieHomeRowsCache = LinkedHashMap<HomeRowsCacheKey, VodHomeRows<MovieSummary>>()
    private val seriesHomeRowsCache = LinkedHashMap<HomeRowsCacheKey, VodHomeRows<SeriesSummary>>()
    private val moviePageSessions = LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<MovieSummary>>()
    private val seriesPageSessions = LinkedHashMap<AggregatePageSessionKey, AggregatePageSession<SeriesSummary>>()

    /**
     * Lock order is projectionMutex then pageMutex; taking them the other way round elsewhere
     * could deadlock. The delegate call runs after both locks are released, so a slow delegate
     * never blocks projection or paging.
     */
    override suspend fun prepareForPlayback(playlistId: String) {
        projectionMutex.withLock {
            // Set before the caches are cleared, so a projection that reads the flag sees browse
            // rows as released.
            browseRowsReleasedForPlayback = true
            requestedHomeContentType.value = null
            movieHomeRowsCache.clear()
            seriesHomeRowsCache.clear()
            publishHomeState(mutableHomeState.value.withoutPlaybackBrowseRows())
            pageMutex.withLock {
                moviePageSessions.clear()
                seriesPageSessions.clear()
            }
        }
        delegate.prepareForPlayback(playlistId)
    }

    override suspend fun refreshMoviesForPlaylistUpdate(playlistId: String?) {
        // With multi-playlist off, the delegate alone handles the refresh and the projection is
        // rebuilt without a type or forced rebuild.
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshMoviesForPlaylistUpdate(playlistId)
            refreshProjection("refresh_movies")
            return
        }
        refreshActiveSourcesSequentially(
            playlistId,
            "multi_vod_movie_refresh",
            PlaylistContentType.Movies,
        ) { delegate.refreshMoviesForPlaylistUpdate(it) }
        // Forced rebuild limited to movies, because every active source has just been refreshed
        // and cached movie rows are stale.
        refreshProjection(tag = "refresh_movies", type = VodContentType.Movie, forceRebuild = true)
    }

    override suspend fun refreshSeriesForPlaylistUpdate(playlistId: String?) {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshSeriesForPlaylistUpdate(playlistId)
            refreshProjection("refresh_series")
            return
        }
        refreshActiveSourcesSequentially(
            playlistId,
            "multi_vod_series_refresh",
            PlaylistContentType.TvShows,
        ) { delegate.refreshSeriesForPlaylistUpdate(it) }
        refreshProjection(tag = "refresh_series", type = VodContentType.Series, forceRebuild = true)
    }

    override suspend fun refreshVod() {
        if (!xtreamRepository.multiPlaylistEnabled.value) {
            delegate.refreshVod()
            refreshProjection("refresh")
            return
        }
        // Movies finish before series starts; the search index is scheduled once, after both
        // catalogs are ready, not per type.
        refreshMoviesForPlaylistUpdate()
        refreshSeriesForPlaylistUpdate()
        delegate.scheduleCatalogSearchIndex("multi_playlist_refresh_vod_catalogs_ready")
    }

}
