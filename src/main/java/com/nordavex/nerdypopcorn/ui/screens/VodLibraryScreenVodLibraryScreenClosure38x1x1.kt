/*
 * Builds a playback request for a movie and publishes the result through shared Compose state. The
 * request resumes from saved progress when that progress is in progress, and otherwise starts from
 * the movie detail. On success the action state is reset to Idle, and the request goes to
 * startVodPlaybackWithSnapshot with both play callbacks and the screen's see-all, sort, filter,
 * focus and detail state. On failure only an Error action state is set.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toContinueWatchingItem
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest

import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import kotlinx.coroutines.CoroutineScope

/**
 * Same as the plain movie start, but passes the flag that the snapshot-aware
 * playback starter takes as its last argument.
 */
internal class VodLibraryScreenVodLibraryScreenClosure38x1x1(
    private val progress: VodPlaybackProgress.Movie?,
    private val vodRepository: VodRepository,
    private val movie: MovieDetail,
    private val vodActionState: MutableState<VodActionState>,
    private val onNavigationSnapshotChanged: (VodNavigationSnapshot?) -> Unit,
    private val onPlayVodWithPlayerPicker: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val onPlayVod: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val seeAllCategory: VodCategory?,
    private val seeAllGridState: LazyGridState,
    private val contentType: VodContentType,
    private val focusedMetadataRequest: MutableState<FocusedVodMetadataRequest?>,
    private val vodReturnContext: MutableState<VodReturnContext?>,
    private val pageSortOption: MutableState<VodSortOption>,
    private val focusedCategoryId: MutableState<String?>,
    private val seeAllSortOption: MutableState<VodSortOption>,
    private val seeAllGenreFilter: MutableState<String?>,
    private val seeAllQualityFilter: MutableState<String?>,
    private val seeAllDecadeFilter: MutableState<String?>,
    private val seeAllFocusedItemStableKey: MutableState<String?>,
    private val detailState: MutableState<VodDetailState>,
    private val detailSelectedSeasonNumber: MutableState<Int?>,
    private val detailSelectedEpisodeId: MutableState<Int?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null progress, or one that is not in progress, skips the resume branch. Only an
        // in-progress entry is converted with toContinueWatchingItem and sent to
        // createPlaybackRequest; every other case falls through to createMoviePlaybackRequest.
        val request = progress
            ?.takeIf(VodPlaybackProgress.Movie::isInProgress)
            ?.let { item ->
                vodRepository.createPlaybackRequest(item.toContinueWatchingItem())
            }
            ?: vodRepository.createMoviePlaybackRequest(movie = movie)

        // Idle replaces whatever action state was set before the hand-off, so the start no longer
        // reads as pending once playback begins.
        request.onSuccess { playbackRequest ->
            vodActionState.value = VodActionState.Idle
            // The arguments are positional and must keep the order of
            // startVodPlaybackWithSnapshot's parameters: the playback request comes second to last
            // and the literal true comes last.
            startVodPlaybackWithSnapshot(
                onNavigationSnapshotChanged,
                onPlayVodWithPlayerPicker,
                onPlayVod,
                seeAllCategory,
                seeAllGridState,
                contentType,
                focusedMetadataRequest,
                vodReturnContext,
                pageSortOption,
                focusedCategoryId,
                seeAllSortOption,
                seeAllGenreFilter,
                seeAllQualityFilter,
                seeAllDecadeFilter,
                seeAllFocusedItemStableKey,
                detailState,
                detailSelectedSeasonNumber,
                detailSelectedEpisodeId,
                playbackRequest,
                true
            )
        }

        // On failure no snapshot is taken and no play callback runs. The Error title names a
        // movie, and its message comes from classifying the throwable in the Vod area, with the
        // generic sentence given as the raw message.
        request.onFailure { error ->
            vodActionState.value = VodActionState.Error(
                title = "Movie failed to load",
                message = NerdyErrorClassifier.classify(
                    throwable = error,
                    area = NerdyErrorArea.Vod,
                    rawMessage = "Unable to start this movie."
                ).toDisplayMessage()
            )
        }
    }
}
