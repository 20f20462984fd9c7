/*
 * Builds a playback request for one movie when invoked and reports the outcome through shared
 * Compose state. The request comes from the saved progress when that progress is in progress, and
 * from the movie detail otherwise. On success the action state returns to Idle, and the request
 * goes to startVodPlaybackWithSnapshot together with both play callbacks and the screen's see-all,
 * sort, filter, focus and detail state. On failure only the action state changes, to an Error with
 * a classified message.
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
 * Resumes an in-progress movie or starts it from the beginning, then hands the request
 * to the snapshot-aware playback starter.
 */
internal class VodLibraryScreenVodLibraryScreenClosure37x1x1(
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
        // Chooses where the request comes from: a null progress, or one whose isInProgress is
        // false, skips the let and reaches the elvis. For example, a movie with no in-progress
        // entry is requested through createMoviePlaybackRequest from the movie detail instead of
        // being resumed.
        val request = progress
            ?.takeIf(VodPlaybackProgress.Movie::isInProgress)
            ?.let { item ->
                vodRepository.createPlaybackRequest(item.toContinueWatchingItem())
            }
            ?: vodRepository.createMoviePlaybackRequest(movie = movie)

        // Idle replaces the earlier action state before the hand-off, so the screen no longer
        // shows the start as pending while the playback and navigation callbacks run.
        request.onSuccess { playbackRequest ->
            vodActionState.value = VodActionState.Idle
            // The arguments are positional, so their order must follow the parameter list of
            // startVodPlaybackWithSnapshot, with the playback request last.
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
                playbackRequest
            )
        }

        // A failed request takes no snapshot and calls no play callback. It shows an error titled
        // for movies, whose message the classifier derives from the throwable in the Vod area,
        // with the generic sentence passed as the raw message.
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
